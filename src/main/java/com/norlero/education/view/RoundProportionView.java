/*
 * Draws a ring fitted to a square, with a full circle in the done colour and, over it, an arc in
 * the undone colour that starts at 12 o'clock and runs clockwise, plus one optional line of
 * centred text. setProportion and setText store a value and invalidate. onDraw recomputes every
 * size from the current bounds, so the ring scales with the view.
 */
package com.norlero.education.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.norlero.education.R;

/**
 * 比例圆环：整环为已查看/已完成的部分，从12点起顺时针的弧为未查看/未完成的部分，可在环中写一行字
 */
public class RoundProportionView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * 弧的角度，0 到 360
     */
    private float mProportion;
    /**
     * Never null, because setText turns null into an empty string, which onDraw treats as no text.
     */
    private String mText = "";

    public RoundProportionView(Context context) {
        this(context, null);
    }

    public RoundProportionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.proportion_done));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(ContextCompat.getColor(context, R.color.proportion_undone));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.text_color_black));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param proportion 未完成部分的角度，如 0.25 的比例传 90
     */
    public void setProportion(float proportion) {
        // Stored as given and clamped to 0..360 only when drawn, so 400 draws a full arc and -10
        // draws none.
        mProportion = proportion;
        invalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the shorter side, and a zero-size view (before layout) draws nothing.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of that side, so 200 px gives a 20 px stroke.
        float stroke = size / 10;
        mRingPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeWidth(stroke);
        // The rect is inset by half a stroke so the stroke's outer edge touches the square, and
        // the square is centred along the longer side.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        // Canvas angles grow clockwise from 3 o'clock, so -90 is 12 o'clock; the arc is painted
        // after the full ring so it covers it.
        canvas.drawArc(mRect, -90, Math.max(0, Math.min(360, mProportion)), false, mArcPaint);
        if (mText.length() > 0) {
            mTextPaint.setTextSize(size / 9);
            // Text size is a ninth of the side, and the baseline is shifted so the midpoint
            // between ascent and descent lands on the view's vertical centre.
            float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(mText, getWidth() / 2f, y, mTextPaint);
        }
    }
}
