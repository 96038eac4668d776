package com.commonlibrary.utils;

/**
 * The two answers of a confirm dialog from {@link DialogUtil}.
 */
public interface DialogInterfaceControl {
    void onConfirm();

    void onCancel();
}
