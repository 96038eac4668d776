package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonlibrary.widget.pickerview.view.WheelView;
import com.norlero.education.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet that picks a date and a time on three wheels: the date (today and the 365 days
 * after it), the hour and the minute, starting at the current time. Confirm reports the three
 * labels shown, e.g. "2019年05月10日", "08时", "05分", and the picked moment as a Date (seconds
 * 0). The left button (its text set with {@link #setCancelText(String)}) reports position 0 to
 * {@link OnItemChoose#onClick(int)}. Both close the sheet. The wheels keep their positions when
 * the same dialog is shown again.
 */
public class TimingChooseDialog extends BottomBaseDialog<TimingChooseDialog> {
    private static final int DAYS = 366;

    private OnItemChoose listener;
    private CharSequence mTitle;
    private String mCancelText;
    private final List<Date> mDays = new ArrayList<>();
    private final List<String> mDayLabels = new ArrayList<>();
    private final List<String> mHourLabels = new ArrayList<>();
    private final List<String> mMinuteLabels = new ArrayList<>();
    private TextView mTvTitle;
    private TextView mTvCancel;
    private WheelView mWheelDay;
    private WheelView mWheelHour;
    private WheelView mWheelMinute;

    public TimingChooseDialog(Context context) {
        super(context);
        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dialog_date_format), Locale.getDefault());
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < DAYS; i++) {
            mDays.add(day.getTime());
            mDayLabels.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        String hourSuffix = context.getString(R.string.dialog_hour_suffix);
        for (int i = 0; i < 24; i++) {
            mHourLabels.add(String.format(Locale.US, "%02d", i) + hourSuffix);
        }
        String minuteSuffix = context.getString(R.string.dialog_minute_suffix);
        for (int i = 0; i < 60; i++) {
            mMinuteLabels.add(String.format(Locale.US, "%02d", i) + minuteSuffix);
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_timingchoose, null);
        mTvTitle = view.findViewById(R.id.dialog_timingchoose_title);
        mTvCancel = view.findViewById(R.id.dialog_timingchoose_cancel);
        LinearLayout wheels = view.findViewById(R.id.dialog_timingchoose_wheels);
        mWheelDay = addWheel(wheels, mDayLabels, 2);
        mWheelHour = addWheel(wheels, mHourLabels, 1);
        mWheelMinute = addWheel(wheels, mMinuteLabels, 1);
        mWheelHour.setCyclic(true);
        mWheelMinute.setCyclic(true);
        Calendar now = Calendar.getInstance();
        mWheelHour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        mWheelMinute.setCurrentItem(now.get(Calendar.MINUTE));
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(0);
                }
            }
        });
        view.findViewById(R.id.dialog_timingchoose_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener == null) {
                    return;
                }
                int day = Math.max(0, mWheelDay.getCurrentItem());
                int hour = Math.max(0, mWheelHour.getCurrentItem());
                int minute = Math.max(0, mWheelMinute.getCurrentItem());
                Calendar picked = Calendar.getInstance();
                picked.setTime(mDays.get(day));
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                listener.onItemChoose(mDayLabels.get(day), mHourLabels.get(hour), mMinuteLabels.get(minute),
                        picked.getTime());
            }
        });
        return view;
    }

    private WheelView addWheel(LinearLayout wheels, List<String> items, int weight) {
        WheelView wheel = new WheelView(mContext);
        wheel.setTextSize(16);
        wheel.setItems(items);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    @Override
    public void setUiBeforShow() {
        refresh();
    }

    /** The title in the bar; "选择时间" unless set. */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        refresh();
    }

    /** The text of the left button, e.g. "取消" or "不定时"; "取消" unless set. */
    public void setCancelText(String cancelText) {
        mCancelText = cancelText;
        refresh();
    }

    /** Sets the listener and returns this dialog, for chaining after the constructor. */
    public TimingChooseDialog setOnItemChoose(OnItemChoose listener) {
        this.listener = listener;
        return this;
    }

    private void refresh() {
        if (mTvTitle == null) {
            return;
        }
        if (mTitle == null) {
            mTvTitle.setText(R.string.dialog_choose_time);
        } else {
            mTvTitle.setText(mTitle);
        }
        if (mCancelText == null) {
            mTvCancel.setText(R.string.dialog_cancel);
        } else {
            mTvCancel.setText(mCancelText);
        }
    }

    public interface OnItemChoose {
        /**
         * date, hour and minute are the labels shown ("2019年05月10日", "08时", "05分");
         * currentDate is the picked moment.
         */
        void onItemChoose(String date, String hour, String minute, Date currentDate);

        /** pos is 0: the left (cancel) button. */
        void onClick(int pos);
    }
}
