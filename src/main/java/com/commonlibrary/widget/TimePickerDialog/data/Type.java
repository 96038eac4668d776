package com.commonlibrary.widget.TimePickerDialog.data;

/**
 * 类描述：TimePickerDialog 显示哪些列。
 */
public enum Type {
    /** Year, month, day, hour and minute. */
    ALL,
    /** Year, month and day. */
    YEAR_MONTH_DAY,
    /** Hour and minute of the current day. */
    HOURS_MINS
}
