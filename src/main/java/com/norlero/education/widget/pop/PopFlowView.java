/*
 * A full-screen popup showing a three-column grid of text labels. initData copies the labels into
 * mData, which the adapter shows. Tapping a label reports its text and index through
 * Callback.onItem and then dismisses; tapping the shade only dismisses. Every dismissal calls
 * Callback.onDismiss, while Callback.onShow comes only from the one-argument showAsDropDown.
 */
package com.norlero.education.widget.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norlero.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉弹窗：一组文字标签排成网格（如班级名），点一个标签回调它的文字和位置后关闭。
 */
public class PopFlowView extends PopupWindow {
    private final Callback mCallback;
    private final List<String> mData = new ArrayList<>();
    private final BaseQuickAdapter<String, BaseViewHolder> mAdapter;

    public PopFlowView(Context context, Callback callback) {
        // The last argument makes the popup focusable, so it receives key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.pop_flow_view, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mCallback = callback;
        // A transparent background together with outside touch lets touches outside the window
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        View root = getContentView();
        RecyclerView recyclerView = root.findViewById(R.id.pop_flow_list);
        // Three labels per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pop_flow, mData) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.item_pop_flow_title, item);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCallback != null) {
                    // parent is always 0, as there is only one group, and position indexes mData.
                    mCallback.onItem(0, mData.get(position), position);
                }
                // The popup closes after every pick, which also triggers onDismiss.
                dismiss();
            }
        });
        recyclerView.setAdapter(mAdapter);
        // 点到标签以外的空白处也关闭
        root.findViewById(R.id.pop_flow_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs on every dismissal, whether it comes from a label, the shade, back or an outside
        // touch.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCallback != null) {
                    mCallback.onDismiss();
                }
            }
        });
    }

    /**
     * 标签文字，按列表顺序排列；回调的 clickPosition 就是这里的下标
     */
    public void initData(List<String> data) {
        // Copies the given list, so later changes to the caller's list do not reach the popup;
        // null empties it.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only this one-argument form reports onShow; the other show methods inherited from
        // PopupWindow do not.
        super.showAsDropDown(anchor);
        if (mCallback != null) {
            mCallback.onShow();
        }
    }

    public interface Callback {
        void onShow();

        void onDismiss();

        /**
         * @param parent        标签所在的组（只有一组，为 0）
         * @param title         标签文字
         * @param clickPosition 标签在 initData 列表中的位置
         */
        void onItem(int parent, String title, int clickPosition);
    }
}
