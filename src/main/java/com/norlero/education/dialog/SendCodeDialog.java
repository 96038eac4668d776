/*
 * Shows a dialog that slides up from the bottom, lists strings in a RecyclerView and reports the
 * position of the tapped row to a registered listener before it closes. setData refills the list
 * that onCreateView hands to the adapter. setOnclickListener stores the callback, which the item
 * click handler reads only when a row is tapped. A footer row with a cancel control closes the
 * dialog without any callback, and touches outside the dialog are ignored.
 */
package com.norlero.education.dialog;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norlero.education.R;
import com.norlero.education.adapter.SendCodeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SendCodeDialog extends BottomBaseDialog<SendCodeDialog> {
    private DiscussInfoListener listener;
    /**
     * The same list instance lasts for the dialog's life: setData clears and refills it rather
     * than replacing it, so the adapter built in onCreateView keeps reading this object.
     */
    private ArrayList<String> mDataLists = new ArrayList<>();

    public SendCodeDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_sendcode, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        SendCodeAdapter mAdapter = new SendCodeAdapter(R.layout.item_sendcodedialog, mDataLists);
        // The cancel footer is added to the adapter after the data rows, so it sits below the last
        // string.
        View inflate = getLayoutInflater().inflate(R.layout.footer_sendcodedialog, null);
        inflate.findViewById(R.id.dialog_sendcodedialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAdapter.addFooterView(inflate);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener registered a tap does nothing and the dialog stays open. With
                // no header added, position is the index into mDataLists, so tapping the third row
                // passes 2.
                if (listener != null) {
                    listener.onClick(position);
                    dismiss();
                }
            }
        });
        return view;
    }

    /**
     * Passing null makes addAll throw after the list has already been cleared.
     */
    public void setData(List<String> data) {
        mDataLists.clear();
        mDataLists.addAll(data);
    }

    @Override
    public void setUiBeforShow() {
        // Runs before the dialog is shown, so a touch outside it does not dismiss it.
        this.setCanceledOnTouchOutside(false);
    }

    public void setOnclickListener(DiscussInfoListener listener) {
        this.listener = listener;
    }

    public interface DiscussInfoListener {
        void onClick(int index);
    }
}
