/*
 * Custom view that strokes an arc over the angle last passed to setAngle, which redraws it.
 * CircleAngleAnimation calls setAngle on each frame.
 */
package tw.com.belsanex.cpemcca.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import tw.com.belsanex.cpemcca.R;

/**
 * Ring around the record button. It draws an arc from the top, clockwise, over the current angle
 * (0 to 360 degrees).
 */
public class CircleAnimeView extends View {

    private static final float STROKE_WIDTH = 12f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float angle = 0;

    public CircleAnimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(ContextCompat.getColor(context, R.color.colorMain));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc, so insetting by half its width keeps it inside the
        // view; a 200 px view gives a box from 6 to 194.
        float half = STROKE_WIDTH / 2;
        float size = Math.min(getWidth(), getHeight());
        rect.set(half, half, size - half, size - half);
        // 0 degrees is three o'clock, hence -90. Passing false draws no lines to the centre.
        canvas.drawArc(rect, -90, angle, false, paint);
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }
}
