/*
 * Draws a three-part ring: a full circle in the done colour, then from 12 o'clock clockwise a seen
 * arc followed directly by an unseen arc. setProportion clamps both angles so together they never
 * pass a full turn, then invalidates. onDraw sizes the ring from the current bounds each time.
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
 * 三段比例圆环：整环为已完成的部分，从12点起顺时针先是已查看未完成的弧，再接未查看的弧
 */
public class RoundProportionView1 extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSeenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnseenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mSeen;
    private float mUnseen;

    public RoundProportionView1(Context context) {
        this(context, null);
    }

    public RoundProportionView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.proportion_done));
        mSeenPaint.setStyle(Paint.Style.STROKE);
        mSeenPaint.setColor(ContextCompat.getColor(context, R.color.proportion_seen));
        mUnseenPaint.setStyle(Paint.Style.STROKE);
        mUnseenPaint.setColor(ContextCompat.getColor(context, R.color.proportion_unseen));
    }

    /**
     * @param seen   已查看未完成部分的角度
     * @param unseen 未查看部分的角度
     */
    public void setProportion(float seen, float unseen) {
        // Seen is clamped to 0..360 first, and unseen only to what is left. For example, seen 300
        // and unseen 100 keep 300 and 60, so the arcs never overlap or wrap past 12 o'clock.
        mSeen = Math.max(0, Math.min(360, seen));
        mUnseen = Math.max(0, Math.min(360 - mSeen, unseen));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero-size view draws nothing.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the shorter side, and the rect is inset by half a stroke so the
        // ring stays inside the centred square.
        float stroke = size / 10;
        mRingPaint.setStrokeWidth(stroke);
        mSeenPaint.setStrokeWidth(stroke);
        mUnseenPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        canvas.drawArc(mRect, -90, mSeen, false, mSeenPaint);
        // The unseen arc starts where the seen one ends; with seen 90 it starts at -90 + 90 = 0,
        // which is 3 o'clock.
        canvas.drawArc(mRect, -90 + mSeen, mUnseen, false, mUnseenPaint);
    }
}
