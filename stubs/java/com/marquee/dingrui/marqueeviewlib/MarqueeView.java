// Stand-in for com.marquee.dingrui.marqueeviewlib (MarqueeView library): a view that draws its text
// and scrolls it from right to left, one frame every 16 ms while it is attached and rolling.
// Sizes are scaled by the screen: text size in sp, distance and speed (per frame) in dp.
package com.marquee.dingrui.marqueeviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MarqueeView extends View {

    /** Copies follow each other at the text distance; any other type waits until the text has left. */
    private static final int REPEAT_CONTINUOUS = 2;
    private static final int FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
            handler.postDelayed(this, FRAME_MS);
        }
    };
    private String content = "";
    private float distance;
    private float speed;
    private int repeatType = REPEAT_CONTINUOUS;
    /** x of the first copy; NaN until the text starts at the right edge. */
    private float offset = Float.NaN;
    private boolean rolling = true;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        setTextSize(14);
        setTextSpeed(1);
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        offset = Float.NaN;
        requestLayout();
        invalidate();
    }

    public void setTextDistance(int dp) {
        distance = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setTextSpeed(float dpPerFrame) {
        speed = dpPerFrame * getResources().getDisplayMetrics().density;
    }

    public void setTextColor(int colorResId) {
        paint.setColor(ContextCompat.getColor(getContext(), colorResId));
        invalidate();
    }

    public void setRepetType(int repeatType) {
        this.repeatType = repeatType;
        invalidate();
    }

    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void stopRoll() {
        rolling = false;
        handler.removeCallbacks(frame);
    }

    public void continueRoll() {
        rolling = true;
        handler.removeCallbacks(frame);
        if (isAttachedToWindow()) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rolling) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    /** From the start of one copy of the text to the start of the next. */
    private float period() {
        float gap = repeatType == REPEAT_CONTINUOUS ? distance : getWidth();
        return Math.max(1, paint.measureText(content) + gap);
    }

    private void step() {
        if (Float.isNaN(offset)) {
            offset = getWidth();
        }
        offset -= speed;
        float period = period();
        while (offset <= -period) {
            offset += period;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textWidth = (int) Math.ceil(paint.measureText(content)) + getPaddingLeft() + getPaddingRight();
        int textHeight = (int) Math.ceil(Math.max(metrics.descent - metrics.ascent, paint.getTextSize()))
                + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? textWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(textHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (content.isEmpty()) {
            return;
        }
        float start = Float.isNaN(offset) ? getWidth() : offset;
        float textWidth = paint.measureText(content);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (float x = start; x < getWidth(); x += period()) {
            if (x + textWidth > 0) {
                canvas.drawText(content, x, baseline, paint);
            }
        }
    }
}
