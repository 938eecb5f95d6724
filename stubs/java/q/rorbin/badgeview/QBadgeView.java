// Stand-in for q.rorbin.badgeview (BadgeView library): a red circle with a number, drawn over the
// top-right corner of its target view (in the overlay of the target's parent). Hidden at 0.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class QBadgeView extends View {

    /** The badge currently drawn on each target, so binding a new one replaces the old one. */
    private static final Map<View, WeakReference<QBadgeView>> BOUND = new WeakHashMap<>();

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View.OnLayoutChangeListener relayout = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            place();
        }
    };
    private View target;
    private String text = "";

    public QBadgeView(Context context) {
        super(context);
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    public void bindTarget(View target) {
        WeakReference<QBadgeView> old = BOUND.put(target, new WeakReference<>(this));
        if (old != null && old.get() != null) {
            old.get().unbind();
        }
        this.target = target;
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(relayout);
        place();
    }

    public void setBadgeNumber(int number) {
        text = number == 0 ? "" : String.valueOf(number);
        setVisibility(number == 0 ? GONE : VISIBLE);
        place();
        invalidate();
    }

    private void unbind() {
        target.removeOnLayoutChangeListener(relayout);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            parent.getOverlay().remove(this);
        }
    }

    /** Sizes the badge to its text and lays it out on the target's top-right corner. */
    private void place() {
        if (target == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (18 * density);
        int width = Math.max(height, (int) (textPaint.measureText(text) + 8 * density));
        int right = target.getRight();
        int top = target.getTop();
        layout(right - width, top, right, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, circlePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
