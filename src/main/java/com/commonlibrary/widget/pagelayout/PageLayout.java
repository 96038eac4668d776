package com.commonlibrary.widget.pagelayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.commonlibrary.R;

/**
 * 类描述：页面状态布局：在代码里包住一个已有的 View，显示加载中、空数据、加载失败或这个 View。
 * Made by {@link Builder}: the target view is taken out of its parent and put back inside the
 * PageLayout, which takes its place and its layout params. It starts showing the target; a tap on
 * the error view calls the {@link OnRetryClickListener}.
 */
public class PageLayout extends FrameLayout {

    /** Told of a tap on the error view. */
    public interface OnRetryClickListener {
        void onRetry();
    }

    private View mContent;
    private final View mLoadingView;
    private final View mEmptyView;
    private final View mErrorView;
    private OnRetryClickListener mOnRetryClickListener;

    private PageLayout(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        mLoadingView = inflater.inflate(R.layout.lib_load_loading, this, false);
        mEmptyView = inflater.inflate(R.layout.lib_load_empty, this, false);
        mErrorView = inflater.inflate(R.layout.lib_load_error, this, false);
        addView(mLoadingView);
        addView(mEmptyView);
        addView(mErrorView);
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryClickListener != null) mOnRetryClickListener.onRetry();
            }
        });
    }

    private void wrap(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(this, index, params);
        }
        addView(target, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = target;
        hide();
    }

    public void showLoading() {
        showOnly(mLoadingView);
    }

    public void showEmpty() {
        showOnly(mEmptyView);
    }

    public void showError() {
        showOnly(mErrorView);
    }

    /** Hides the status views and shows the wrapped view. */
    public void hide() {
        showOnly(mContent);
    }

    private void showOnly(View shown) {
        View[] views = {mContent, mLoadingView, mEmptyView, mErrorView};
        for (View view : views) {
            if (view != null) view.setVisibility(view == shown ? VISIBLE : GONE);
        }
    }

    /** 构建器。 */
    public static class Builder {
        private final PageLayout mPageLayout;

        public Builder(Context context) {
            mPageLayout = new PageLayout(context);
        }

        /** The view to wrap; it must already be in its parent if the PageLayout is to take its place. */
        public Builder initPage(View target) {
            mPageLayout.wrap(target);
            return this;
        }

        public Builder setOnRetryListener(OnRetryClickListener listener) {
            mPageLayout.mOnRetryClickListener = listener;
            return this;
        }

        public PageLayout create() {
            return mPageLayout;
        }
    }
}
