package com.commonlibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.commonlibrary.R;

/**
 * 类描述：加载中对话框：一个转圈和一行文字。
 */
public class ProgressDialog extends Dialog {
    private final TextView mLoadText;

    public ProgressDialog(Context context) {
        super(context, R.style.LibProgressDialog);
        setContentView(R.layout.lib_dialog_progress);
        mLoadText = (TextView) findViewById(R.id.lib_progress_text);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Makes a dialog with the text and shows it.
     *
     * @param cancelable whether the back key closes it
     */
    public static ProgressDialog show(Context context, String loadText, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setLoadText(loadText);
        dialog.show();
        return dialog;
    }

    /** Sets the text under the spinner; an empty text hides the line. */
    public void setLoadText(String loadText) {
        mLoadText.setText(loadText);
        mLoadText.setVisibility(TextUtils.isEmpty(loadText) ? View.GONE : View.VISIBLE);
    }
}
