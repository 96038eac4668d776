// Stand-in for the BaseRecyclerViewAdapterHelper library (not served here): only the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more row of BaseQuickAdapter and its state: waiting, loading (spinner), failed (tap to
 * retry) or at the end. The row is built in code: a frame holding one child per shown state.
 */
class LoadMoreView {

    static final int STATUS_DEFAULT = 1;
    static final int STATUS_LOADING = 2;
    static final int STATUS_FAIL = 3;
    static final int STATUS_END = 4;

    private static final int CHILD_LOADING = 0;
    private static final int CHILD_FAIL = 1;
    private static final int CHILD_END = 2;

    private int status = STATUS_DEFAULT;

    int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    View create(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 40)));

        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.HORIZONTAL);
        loading.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loading.addView(progress, new LinearLayout.LayoutParams(dp(context, 20), dp(context, 20)));
        TextView loadingText = newText(context, "正在加载中...");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(context, 8);
        loading.addView(loadingText, textParams);
        root.addView(loading, CHILD_LOADING, matchParent());

        root.addView(newText(context, "加载失败，请点我重试"), CHILD_FAIL, matchParent());
        root.addView(newText(context, "没有更多数据"), CHILD_END, matchParent());
        bind(root);
        return root;
    }

    /**
     * Shows the child of the current state. The waiting state shows the spinner too, since the
     * row is only seen just before it asks for the next page.
     */
    void bind(View itemView) {
        ViewGroup root = (ViewGroup) itemView;
        root.getChildAt(CHILD_LOADING).setVisibility(
                status == STATUS_LOADING || status == STATUS_DEFAULT ? View.VISIBLE : View.GONE);
        root.getChildAt(CHILD_FAIL).setVisibility(status == STATUS_FAIL ? View.VISIBLE : View.GONE);
        root.getChildAt(CHILD_END).setVisibility(status == STATUS_END ? View.VISIBLE : View.GONE);
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
