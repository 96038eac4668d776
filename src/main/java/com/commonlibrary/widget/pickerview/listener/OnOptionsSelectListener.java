package com.commonlibrary.widget.pickerview.listener;

import android.view.View;

/**
 * 类描述：OptionsPickerView 的选择回调。
 * Told of the chosen row of each column when the submit button is pressed; a column that the
 * picker does not show reports 0.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
