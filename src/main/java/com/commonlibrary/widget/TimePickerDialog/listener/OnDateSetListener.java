package com.commonlibrary.widget.TimePickerDialog.listener;

import com.commonlibrary.widget.TimePickerDialog.TimePickerDialog;

/**
 * 类描述：TimePickerDialog 的确定回调。
 */
public interface OnDateSetListener {
    /**
     * @param millseconds the chosen moment in milliseconds since 1970 (local time zone, seconds
     *                    and milliseconds 0; the fields that the dialog's type does not show are
     *                    those of its current time)
     */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
