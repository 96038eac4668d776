package com.norlero.education.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 三段比例圆环：底环为橙色（其余部分，如已完成），从 12 点方向顺时针先画蓝色一段，再接着画绿色一段。
 */
public class RoundProportionView1 extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGreenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mBlue;
    private float mGreen;

    public RoundProportionView1(Context context) {
        this(context, null);
    }

    public RoundProportionView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        init(mRingPaint, stroke, Color.parseColor("#F88647"));
        init(mBluePaint, stroke, Color.parseColor("#2F80ED"));
        init(mGreenPaint, stroke, Color.parseColor("#27AE60"));
    }

    private static void init(Paint paint, float stroke, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
    }

    /**
     * @param blue  蓝色圆弧的角度
     * @param green 绿色圆弧的角度，接在蓝色之后；两段合计不超过 360
     */
    public void setProportion(float blue, float green) {
        mBlue = Math.max(0, Math.min(360, blue));
        mGreen = Math.max(0, Math.min(360 - mBlue, green));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        if (mBlue > 0) {
            canvas.drawArc(mOval, -90, mBlue, false, mBluePaint);
        }
        if (mGreen > 0) {
            canvas.drawArc(mOval, -90 + mBlue, mGreen, false, mGreenPaint);
        }
    }
}
