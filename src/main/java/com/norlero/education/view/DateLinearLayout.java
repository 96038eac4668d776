/*
 * Builds seven equal-width day labels in code, Monday first, and keeps them in an array indexed by
 * day number rather than by position. setChoose redraws every label from a string of digits.
 * Chosen days get a filled circle in COLOR_CHOSEN with white text, and the others COLOR_NORMAL
 * text with no background.
 */
package com.norlero.education.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一周七天的一排日期（一 二 三 四 五 六 日），选中的工作日高亮。
 * 日期编号同 setting/save 的 week：0 周日，1 到 6 周一到周六。
 */
public class DateLinearLayout extends LinearLayout {
    private static final String[] DAY_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    /** 显示顺序：周一在前，周日在最后 */
    private static final int[] ORDER = {1, 2, 3, 4, 5, 6, 0};
    private static final int COLOR_CHOSEN = Color.parseColor("#F88647");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    /**
     * Indexed by day number, so mDays[0] is Sunday, the last label on screen.
     */
    private final TextView[] mDays = new TextView[7];

    public DateLinearLayout(Context context) {
        this(context, null);
    }

    public DateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = dp(32);
        for (int day : ORDER) {
            TextView tv = new TextView(context);
            tv.setText(DAY_NAMES[day]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Width 0 with weight 1 splits the row evenly; the height is a fixed 32 dp.
            LayoutParams lp = new LayoutParams(0, size, 1);
            lp.leftMargin = dp(2);
            lp.rightMargin = dp(2);
            addView(tv, lp);
            mDays[day] = tv;
        }
        // Starts with no day chosen, so every label is drawn in the normal style.
        setChoose("");
    }

    /**
     * @param week 选中的日期编号连在一起，如 "135" 是周一、三、五；其他字符不计
     */
    public void setChoose(String week) {
        for (int day = 0; day < 7; day++) {
            // Looks for the digit character, so day 6 looks for '6' and "06" selects Sunday and
            // Saturday. Every call resets all seven days, so days missing from the string are
            // cleared.
            boolean chosen = week != null && week.indexOf((char) ('0' + day)) >= 0;
            TextView tv = mDays[day];
            tv.setSelected(chosen);
            if (chosen) {
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(COLOR_CHOSEN);
                tv.setBackground(bg);
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackground(null);
                tv.setTextColor(COLOR_NORMAL);
            }
        }
    }

    private int dp(int value) {
        // The cast truncates: 2 dp at density 2.75 gives 5.5, then 5 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
