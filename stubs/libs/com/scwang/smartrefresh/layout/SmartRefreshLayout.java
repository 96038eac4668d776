// Stand-in for the SmartRefreshLayout library (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayDeque;

/**
 * Wraps one content view (its child in the layout XML). Pulling the content down when it is
 * scrolled to its top shows a header above it; released past the header's height, the layout
 * refreshes: the header stays with a spinner and the listener's onRefresh is called until
 * finishRefresh. Pulling up when the content is scrolled to its bottom does the same with a
 * footer, onLoadmore and finishLoadmore. Both are on until switched off with setEnableRefresh and
 * setEnableLoadmore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = -1;

    /** Finger travel beyond the start of a drag moves the content by this much. */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private OnRefreshLoadmoreListener mListener;

    private final Indicator mHeader;
    private final Indicator mFooter;
    private final int mIndicatorHeight;
    private final int mTouchSlop;

    private int mState = STATE_NONE;
    /** How far the content is moved: down when positive, up when negative. */
    private int mSpinner;
    private ValueAnimator mAnimator;

    private float mTouchY;
    private float mDragStartY;
    private int mDrag = DRAG_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attributes reach only ViewGroup. The library's SmartRefreshLayout reads its own srl
        // attributes from the layout XML, such as srlEnableRefresh and srlEnableLoadmore. This
        // stub reads none of them, so refresh and load-more stay on unless switched off in code.
        super(context, attrs, defStyleAttr);
        mIndicatorHeight = DensityUtil.dp2px(60);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new Indicator(context, "下拉可以刷新", "释放立即刷新", "正在刷新...");
        mFooter = new Indicator(context, "上拉加载更多", "释放立即加载", "正在加载...");
        addView(mHeader, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
        addView(mFooter, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
    }

    // ---- RefreshLayout ----

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mState = STATE_NONE;
            mHeader.show(Indicator.PULL);
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (mState == STATE_LOADING) {
            mState = STATE_NONE;
            mFooter.show(Indicator.PULL);
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != STATE_NONE || mDrag != DRAG_NONE) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (!mEnableLoadmore || mState != STATE_NONE || mDrag != DRAG_NONE) {
            return false;
        }
        startLoadmore();
        return true;
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        mHeader.show(Indicator.WORKING);
        animateSpinner(mIndicatorHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        mState = STATE_LOADING;
        mFooter.show(Indicator.WORKING);
        animateSpinner(-mIndicatorHeight);
        if (mListener != null) {
            mListener.onLoadmore(this);
        }
    }

    // ---- moving the content ----

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mSpinner == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContentView();
        if (!isEnabled() || content == null || mState != STATE_NONE) {
            return super.dispatchTouchEvent(e);
        }
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = y;
                mDrag = DRAG_NONE;
                super.dispatchTouchEvent(e);
                // Kept, so the moves that may start a pull come here even when no child takes
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == DRAG_NONE) {
                    float dy = y - mTouchY;
                    View target = findScrollTarget(content);
                    if (dy > mTouchSlop && mEnableRefresh && !target.canScrollVertically(-1)) {
                        mDrag = DRAG_DOWN;
                    } else if (dy < -mTouchSlop && mEnableLoadmore && !target.canScrollVertically(1)) {
                        mDrag = DRAG_UP;
                    } else {
                        return super.dispatchTouchEvent(e);
                    }
                    mDragStartY = y;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                        mAnimator = null;
                    }
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                int spinner = (int) ((y - mDragStartY) * DRAG_RATE);
                if (mDrag == DRAG_DOWN) {
                    spinner = Math.max(0, spinner);
                    mHeader.show(spinner >= mIndicatorHeight ? Indicator.RELEASE : Indicator.PULL);
                } else {
                    spinner = Math.min(0, spinner);
                    mFooter.show(-spinner >= mIndicatorHeight ? Indicator.RELEASE : Indicator.PULL);
                }
                moveSpinner(spinner);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrag == DRAG_NONE) {
                    return super.dispatchTouchEvent(e);
                }
                int drag = mDrag;
                mDrag = DRAG_NONE;
                if (e.getActionMasked() == MotionEvent.ACTION_UP && drag == DRAG_DOWN && mSpinner >= mIndicatorHeight) {
                    startRefresh();
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP && drag == DRAG_UP && -mSpinner >= mIndicatorHeight) {
                    startLoadmore();
                } else {
                    animateSpinner(0);
                }
                return true;
            default:
                return mDrag != DRAG_NONE || super.dispatchTouchEvent(e);
        }
    }

    /**
     * The content, or the first scrolling view inside it when the content itself does not
     * scroll, whose scroll position decides whether a pull may start.
     */
    private static View findScrollTarget(View content) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getVisibility() == VISIBLE && isScrollingView(view)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    private static boolean isScrollingView(View view) {
        return view instanceof ScrollingView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof WebView;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader || child == mFooter || child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int indicatorWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int indicatorHeight = MeasureSpec.makeMeasureSpec(mIndicatorHeight, MeasureSpec.EXACTLY);
        mHeader.measure(indicatorWidth, indicatorHeight);
        mFooter.measure(indicatorWidth, indicatorHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader || child == mFooter || child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        mHeader.layout(left, top - mHeader.getMeasuredHeight(), left + mHeader.getMeasuredWidth(), top);
        mFooter.layout(left, bottom, left + mFooter.getMeasuredWidth(), bottom + mFooter.getMeasuredHeight());
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setTranslationY(mSpinner);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The header or footer: a spinner shown while working and a line of text for each stage.
     */
    private static class Indicator extends LinearLayout {

        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int WORKING = 2;

        private final String[] texts;
        private final ProgressBar progress;
        private final TextView text;

        Indicator(Context context, String pull, String release, String working) {
            super(context);
            texts = new String[]{pull, release, working};
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            int size = DensityUtil.dp2px(20);
            LayoutParams progressParams = new LayoutParams(size, size);
            progressParams.rightMargin = DensityUtil.dp2px(8);
            addView(progress, progressParams);
            text = new TextView(context);
            text.setTextColor(Color.GRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            show(PULL);
        }

        void show(int stage) {
            text.setText(texts[stage]);
            progress.setVisibility(stage == WORKING ? VISIBLE : GONE);
        }
    }
}
