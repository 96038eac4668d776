// Stand-in for the SwitchButton library (not served here): only the members this app calls.
package com.suke.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch: a rounded track with a round thumb that slides right and turns the track
 * green when checked. A tap toggles it. The listener hears of every change of state, whether
 * from a tap or from {@link #setChecked}.
 */
public class SwitchButton extends View implements Checkable {
    private static final int CHECKED_COLOR = 0xff51d367;
    private static final int UNCHECKED_COLOR = 0xffdddddd;
    private static final int THUMB_COLOR = 0xffffffff;
    private static final long ANIMATION_MILLIS = 200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final float mDensity;
    private boolean mChecked;
    /** Thumb position: 0 at the left (unchecked) to 1 at the right (checked). */
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attributes reach only View. The library's SwitchButton reads its own sb_ attributes
        // from them, such as sb_checked and the colors. This stub ignores them, so it always
        // starts unchecked and draws with the fixed colors above.
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        setClickable(true);
        setSaveEnabled(true);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        animateThumb();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    private void animateThumb() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = mChecked ? 1f : 0f;
        if (!isAttachedToWindow() || getWidth() == 0) {
            mProgress = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(ANIMATION_MILLIS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (52 * mDensity) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (32 * mDensity) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float trackHeight = Math.min(height, width / 1.6f);
        top += (height - trackHeight) / 2;
        float radius = trackHeight / 2;
        mTrack.set(left, top, left + width, top + trackHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ColorUtils.blendARGB(UNCHECKED_COLOR, CHECKED_COLOR, mProgress));
        if (!isEnabled()) {
            mPaint.setAlpha(128);
        }
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        float inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        float thumbRadius = radius - inset;
        float thumbX = left + radius + (width - 2 * radius) * mProgress;
        mPaint.setColor(THUMB_COLOR);
        canvas.drawCircle(thumbX, top + radius, thumbRadius, mPaint);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putBoolean("checked", mChecked);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("super"));
            mChecked = bundle.getBoolean("checked");
            mProgress = mChecked ? 1f : 0f;
            invalidate();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /** Told each time the switch turns on or off. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
