/*
 * The constructor fills 24 hour and 60 minute labels, where each label's list index equals its
 * value. onCreateView adds the two wheels side by side with addWheel, makes them cyclic and moves
 * them to the current time. Confirm maps each wheel's current index back to its label list.
 * Without a listener, both buttons only close the sheet.
 */
package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonlibrary.widget.pickerview.view.WheelView;
import com.norlero.education.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet that picks a time of day on an hour wheel (00-23) and a minute wheel (00-59),
 * starting at the current time. Confirm reports the two-digit hour and minute, e.g. "08" and
 * "05"; cancel reports position 0 to {@link OnItemChoose#onClick(int)}. Both close the sheet.
 */
public class HourMinuteDialog extends BottomBaseDialog<HourMinuteDialog> {
    private OnItemChoose listener;
    private final List<String> mHours = new ArrayList<>();
    private final List<String> mMinutes = new ArrayList<>();
    private WheelView mWheelHour;
    private WheelView mWheelMinute;

    public HourMinuteDialog(Context context) {
        super(context);
        for (int i = 0; i < 24; i++) {
            // "%02d" pads to two digits, e.g. 8 becomes "08". Locale.US keeps the digits ASCII
            // whatever the device language.
            mHours.add(String.format(Locale.US, "%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            mMinutes.add(String.format(Locale.US, "%02d", i));
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_hourminute, null);
        TextView tvTitle = view.findViewById(R.id.dialog_hourminute_title);
        tvTitle.setText(R.string.dialog_choose_time);
        LinearLayout wheels = view.findViewById(R.id.dialog_hourminute_wheels);
        mWheelHour = addWheel(wheels, mHours);
        mWheelMinute = addWheel(wheels, mMinutes);
        // Cyclic wheels let scrolling past 23 or 59 continue at 00.
        mWheelHour.setCyclic(true);
        mWheelMinute.setCyclic(true);
        // HOUR_OF_DAY (0-23) and MINUTE (0-59) are used directly as list indexes, e.g. 14:07
        // selects "14" and "07".
        Calendar now = Calendar.getInstance();
        mWheelHour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        mWheelMinute.setCurrentItem(now.get(Calendar.MINUTE));
        view.findViewById(R.id.dialog_hourminute_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed before the callback, so the listener acts after it is gone.
                dismiss();
                if (listener != null) {
                    listener.onClick(0);
                }
            }
        });
        view.findViewById(R.id.dialog_hourminute_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Math.max clamps a negative current item to 0, so get never receives a
                    // negative index; -1 would report "00".
                    listener.onItemChoose(mHours.get(Math.max(0, mWheelHour.getCurrentItem())),
                            mMinutes.get(Math.max(0, mWheelMinute.getCurrentItem())));
                }
            }
        });
        return view;
    }

    private WheelView addWheel(LinearLayout wheels, List<String> items) {
        WheelView wheel = new WheelView(mContext);
        wheel.setItems(items);
        // Zero width with weight 1 gives each added wheel an equal share of the row.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    @Override
    public void setUiBeforShow() {
    }

    /** Sets the listener and returns this dialog, for chaining after the constructor. */
    public HourMinuteDialog setOnItemChoose(OnItemChoose listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemChoose {
        /** hour "00"-"23" and minute "00"-"59", both two digits. */
        void onItemChoose(String hour, String minute);

        /** pos is 0: the cancel button. */
        void onClick(int pos);
    }
}
