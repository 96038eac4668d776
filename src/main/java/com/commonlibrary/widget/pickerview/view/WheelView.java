/*
 * Draws a column of text rows around a fixed middle band and turns touches into a scroll position,
 * mOffset. Dragging moves mOffset directly, while flings and snaps run on an OverScroller whose
 * position computeScroll copies into mOffset frame by frame. When the scroller stops,
 * computeScroll snaps to the nearest row if needed and then reports the resting row through
 * notifySelected. A cyclic wheel lets mOffset run without bounds and wraps rows with floorMod; a
 * plain wheel keeps it between the first and last row.
 */
package com.commonlibrary.widget.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：滚轮，OptionsPickerView 和 TimePickerDialog 的一列。
 * Shows a few rows of text with the selected one in the middle between two divider lines. It
 * scrolls by dragging and flinging and always comes to rest on one row; a tap on a row above or
 * below the middle scrolls that row into the middle.
 */
public class WheelView extends View {

    /** Told of the row that is in the middle once the wheel has come to rest. */
    public interface OnItemSelectedListener {
        /**
         * index is always within 0..size-1, also on a cyclic wheel.
         */
        void onItemSelected(WheelView wheel, int index);
    }

    /** Rows shown above and below the middle one. */
    private static final int HALF_ROWS = 2;

    /**
     * A private copy, filled by setItems.
     */
    private final List<String> mItems = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * Obtained on the first touch event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;

    private int mTextColorCenter = 0xff333333;
    private int mTextColorOut = 0xffaaaaaa;
    private int mItemHeight;
    private boolean mCyclic;
    private OnItemSelectedListener mListener;

    /** The scroll position in pixels: row i is in the middle when it is i * mItemHeight. */
    private int mOffset;
    /**
     * -1 while there are no rows; otherwise the row last reported, or the row set by
     * setCurrentItem.
     */
    private int mSelected = -1;
    private float mDownY;
    private float mLastY;
    /**
     * Becomes true once the finger has moved more than the touch slop; a gesture that never does
     * is handled as a tap.
     */
    private boolean mDragging;
    /**
     * True while a snap from scrollToOffset runs, so computeScroll does not start another snap. A
     * fling clears it, so a fling that ends between rows still gets snapped.
     */
    private boolean mSettling;

    public WheelView(Context context) {
        super(context);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(0xffe5e5e5);
        // About one dp, and at least one pixel.
        mDividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        // Also sets mItemHeight, which the scroll and draw code divides by.
        setTextSize(17);
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) mItems.addAll(items);
        mScroller.forceFinished(true);
        mSettling = false;
        // Keeps the previous row where it still exists: row 5 with three new rows becomes 2. With
        // no rows, index is 0 and mSelected becomes -1.
        int index = Math.max(0, Math.min(mSelected, mItems.size() - 1));
        mOffset = index * mItemHeight;
        mSelected = mItems.isEmpty() ? -1 : index;
        requestLayout();
        invalidate();
    }

    public String getItem(int index) {
        // List.get throws for an index outside the rows.
        return mItems.get(index);
    }

    /** Puts row index in the middle at once; no listener is told. */
    public void setCurrentItem(int index) {
        if (mItems.isEmpty()) return;
        // An index out of range is pulled in: 10 with four rows gives 3, and -2 gives 0.
        index = Math.max(0, Math.min(index, mItems.size() - 1));
        mScroller.forceFinished(true);
        mSettling = false;
        mOffset = index * mItemHeight;
        mSelected = index;
        invalidate();
    }

    /** The row in the middle, or -1 while the wheel has no rows. */
    public int getCurrentItem() {
        // Changes only when the wheel comes to rest or through setCurrentItem, not while it
        // scrolls.
        return mSelected;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /** Text size in sp; the row height follows it. */
    public void setTextSize(float sp) {
        // Remembers the row so it stays in the middle after the row height changes.
        int index = Math.max(mSelected, 0);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        // For example, 17 sp at a scaled density of 2 is 34 px of text, and 74.8 rounded up gives
        // rows of 75 px; the height is never 0.
        mItemHeight = Math.max(1, (int) Math.ceil(mTextPaint.getTextSize() * 2.2f));
        mOffset = index * mItemHeight;
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        mTextColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : mItems) widest = Math.max(widest, mTextPaint.measureText(item));
        // Adds half a row of extra width as a margin around the widest text.
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + mItemHeight / 2;
        // Five rows tall while HALF_ROWS is 2.
        int height = mItemHeight * (HALF_ROWS * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mItems.size();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float half = mItemHeight / 2f;
        // The dividers sit half a row above and below the middle, and they are drawn even when
        // there are no rows.
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mDividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mDividerPaint);
        if (n == 0 || mItemHeight == 0) return;

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this shift puts the middle of the glyphs at
        // y instead of the baseline.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // floorDiv keeps frac within 0..mItemHeight-1 for negative offsets too: an offset of -30
        // with rows of 75 gives base -1 and frac 45.
        int base = floorDiv(mOffset, mItemHeight);
        int frac = mOffset - base * mItemHeight;
        // Draws one extra row on each side, so a row sliding in at an edge is drawn too.
        for (int i = -HALF_ROWS - 1; i <= HALF_ROWS + 1; i++) {
            int row = base + i;
            if (mCyclic) {
                // With four rows, row -1 becomes 3.
                row = floorMod(row, n);
            } else if (row < 0 || row >= n) {
                continue;
            }
            float y = centerY + i * mItemHeight - frac;
            float distance = Math.abs(y - centerY);
            // A row takes the centre colour only while its middle is less than half a row from the
            // centre, which is between the dividers.
            mTextPaint.setColor(distance < half ? mTextColorCenter : mTextColorOut);
            // Rows fade a little towards the top and bottom edges.
            float fade = 1f - Math.min(1f, distance / (mItemHeight * (HALF_ROWS + 1f)));
            // Scales the colour's own alpha by fade, never below a quarter; a row two rows away
            // gets a fade of 1 - 2/3, about 0.33.
            mTextPaint.setAlpha((int) (Math.max(0.25f, fade) * android.graphics.Color.alpha(mTextPaint.getColor())));
            canvas.drawText(mItems.get(row), centerX, y + baselineShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touches pass on to other views.
        if (mItems.isEmpty() || !isEnabled()) return false;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mDownY = mLastY = event.getY();
                mDragging = false;
                // Stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // mLastY follows every move, so when dragging starts the offset moves only by the
                // latest step and does not jump by the slop.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    // Moving the finger down raises y and lowers mOffset, which brings earlier
                    // rows to the middle.
                    mOffset = clamp(mOffset - Math.round(y - mLastY));
                    invalidate();
                }
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                boolean dragged = mDragging;
                mDragging = false;
                if (dragged) {
                    // Velocity in pixels per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // A cyclic wheel gets bounds far out, so its fling does not stop at an
                        // end.
                        int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                        int max = mCyclic ? Integer.MAX_VALUE / 2 : (mItems.size() - 1) * mItemHeight;
                        // The velocity is negated because mOffset grows as the finger moves up.
                        mScroller.fling(0, mOffset, 0, -velocity, 0, 0, min, max);
                        mSettling = false;
                        postInvalidateOnAnimation();
                    } else {
                        settle();
                    }
                } else {
                    // A tap: the tapped row scrolls into the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // A tap is counted in rows from the middle: a tap 1.4 rows below rounds to 1,
                    // the next row. A tap within half a row of the middle only snaps.
                    int rows = Math.round((event.getY() - centerY) / mItemHeight);
                    scrollToOffset(clamp(nearestRowOffset(mOffset) + rows * mItemHeight));
                    // Lets click listeners and accessibility see the tap.
                    performClick();
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest row.
                settle();
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its position becomes mOffset and another frame is asked for.
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (!mDragging && !mSettling && mOffset != nearestRowOffset(mOffset)) {
            // A fling has ended between two rows.
            settle();
        } else if (!mDragging) {
            // At rest this runs on each computeScroll, but notifySelected reports only a changed
            // row.
            mSettling = false;
            notifySelected();
        }
    }

    private void settle() {
        mDragging = false;
        scrollToOffset(nearestRowOffset(mOffset));
    }

    private void scrollToOffset(int target) {
        mScroller.forceFinished(true);
        mSettling = true;
        // A 200 ms animation from the current offset to the target.
        mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
        postInvalidateOnAnimation();
    }

    private int nearestRowOffset(int offset) {
        // Rounds half up: an offset of 110 with rows of 75 is 1.47 rows and gives 75, while -40 is
        // -0.53 rows and gives -75.
        return Math.round(offset / (float) mItemHeight) * mItemHeight;
    }

    private int clamp(int offset) {
        if (mCyclic) return offset;
        // The bounds are 0 to (n - 1) rows; with no rows both bounds are 0.
        return Math.max(0, Math.min(offset, (mItems.size() - 1) * mItemHeight));
    }

    private void notifySelected() {
        if (mItems.isEmpty() || mItemHeight == 0) return;
        int row = Math.round(mOffset / (float) mItemHeight);
        // A cyclic offset may be many turns away, so its row is wrapped; a plain wheel's row is
        // clamped.
        row = mCyclic ? floorMod(row, mItems.size()) : Math.max(0, Math.min(row, mItems.size() - 1));
        // setCurrentItem already stores mSelected, which is why it causes no callback.
        if (row != mSelected) {
            mSelected = row;
            if (mListener != null) mListener.onItemSelected(this, row);
        }
    }

    // Math.floorDiv and Math.floorMod came to Android only with API 24.
    private static int floorDiv(int a, int b) {
        // For example, -7 / 3 truncates to -2 and leaves a remainder of -1 with the signs
        // differing, so the result is -3; floorMod(-7, 3) is then -7 + 9 = 2.
        int q = a / b;
        return (a % b != 0 && (a < 0) != (b < 0)) ? q - 1 : q;
    }

    private static int floorMod(int a, int b) {
        return a - floorDiv(a, b) * b;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
