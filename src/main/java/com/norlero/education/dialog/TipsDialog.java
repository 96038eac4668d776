/*
 * Shows a short tip in a centred dialog that closes itself on a timer. onStart posts
 * mDismissRunnable on the title view with a 1.5 s delay, and onStop removes it. Each showing
 * therefore gets its own full delay, and a tip closed early never leaves a stale dismiss waiting.
 */
package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;

/**
 * Centred one-line tip ("提交成功" unless set) that closes itself 1.5 seconds after it shows, or
 * earlier on a touch outside or Back.
 */
public class TipsDialog extends CenterDialog {
    private static final long SHOW_MILLIS = 1500;

    private CharSequence mTitle;
    private TextView mTvTitle;
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The delayed run can arrive after the dialog has already closed, so it only dismisses
            // while the dialog is still showing.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public TipsDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected View createView() {
        View view = View.inflate(mContext, R.layout.dialog_tips, null);
        mTvTitle = view.findViewById(R.id.dialog_tips_title);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // Until the view exists, a title is only kept in mTitle. A null title leaves the text the
        // view already has.
        if (isViewCreated() && mTitle != null) {
            mTvTitle.setText(mTitle);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        setUiBeforShow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tip relies on createView having set mTvTitle before onStart runs, since the timer is
        // posted on that view.
        mTvTitle.postDelayed(mDismissRunnable, SHOW_MILLIS);
    }

    @Override
    protected void onStop() {
        mTvTitle.removeCallbacks(mDismissRunnable);
        super.onStop();
    }
}
