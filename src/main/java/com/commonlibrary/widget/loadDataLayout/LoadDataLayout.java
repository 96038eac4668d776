package com.commonlibrary.widget.loadDataLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：加载状态布局：包住页面内容，按状态显示加载中、空数据、加载失败或内容本身。
 * The children given in XML are the content. It starts in {@link #SUCCESS} (the content shows).
 * A tap on the empty or error view calls the {@link OnReloadListener} with that status.
 */
public class LoadDataLayout extends FrameLayout {
    /** A spinner with "加载中…". */
    public static final int LOADING = 10;
    /** The content. */
    public static final int SUCCESS = 11;
    /** "暂无数据". */
    public static final int EMPTY = 12;
    /** "加载失败，点击重试". */
    public static final int ERROR = 13;

    /** Told of a tap on the empty or error view. */
    public interface OnReloadListener {
        /**
         * @param v      the tapped status view
         * @param status {@link #EMPTY} or {@link #ERROR}
         */
        void onReload(View v, int status);
    }

    private final List<View> mContentViews = new ArrayList<>();
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private int mStatus = SUCCESS;
    private OnReloadListener mOnReloadListener;

    public LoadDataLayout(Context context) {
        this(context, null);
    }

    public LoadDataLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) mContentViews.add(getChildAt(i));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mLoadingView = inflater.inflate(R.layout.lib_load_loading, this, false);
        mEmptyView = inflater.inflate(R.layout.lib_load_empty, this, false);
        mErrorView = inflater.inflate(R.layout.lib_load_error, this, false);
        addView(mLoadingView);
        addView(mEmptyView);
        addView(mErrorView);
        mEmptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnReloadListener != null) mOnReloadListener.onReload(v, EMPTY);
            }
        });
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnReloadListener != null) mOnReloadListener.onReload(v, ERROR);
            }
        });
        show();
    }

    /**
     * Shows the view of the status: {@link #LOADING}, {@link #SUCCESS}, {@link #EMPTY} or
     * {@link #ERROR}.
     */
    public void setStatus(int status) {
        if (status != LOADING && status != SUCCESS && status != EMPTY && status != ERROR) {
            throw new IllegalArgumentException("Unknown status " + status);
        }
        mStatus = status;
        show();
    }

    public void setOnReloadListener(OnReloadListener listener) {
        mOnReloadListener = listener;
    }

    private void show() {
        if (mLoadingView == null) return;
        for (View content : mContentViews) content.setVisibility(mStatus == SUCCESS ? VISIBLE : GONE);
        mLoadingView.setVisibility(mStatus == LOADING ? VISIBLE : GONE);
        mEmptyView.setVisibility(mStatus == EMPTY ? VISIBLE : GONE);
        mErrorView.setVisibility(mStatus == ERROR ? VISIBLE : GONE);
    }
}
