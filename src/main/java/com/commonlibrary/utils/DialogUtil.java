package com.commonlibrary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain confirm dialogs.
 */
public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Shows a dialog with a title, a message and the buttons 确定 (confirm) and 取消 (cancel).
     * Each button closes the dialog and calls the matching method of the control; dismissing the
     * dialog otherwise (back key, outside touch) counts as cancel.
     */
    public static void setNormalDialog(Context context, String title, String message, final DialogInterfaceControl control) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (control != null) {
                            control.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (control != null) {
                            control.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (control != null) {
                            control.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
