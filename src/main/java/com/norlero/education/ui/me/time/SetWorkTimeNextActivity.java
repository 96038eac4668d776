/*
 * Collects a start and end time of day for the days chosen on the previous screen and posts all
 * three to the server. The day list arrives in the "time" extra and is kept in a field. The start
 * and end rows each open an hours-and-minutes picker whose result is written into a text view. The
 * save button runs upData, which reads the two texts back, checks them and sends the request. On a
 * success status it posts an event and runs the base class's back action.
 */
package com.norlero.education.ui.me.time;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.DateUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TimePickerDialog.TimePickerDialog;
import com.commonlibrary.widget.TimePickerDialog.data.Type;
import com.commonlibrary.widget.TimePickerDialog.listener.OnDateSetListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

/**
 * 设置工作时间
 */

public class SetWorkTimeNextActivity extends BaseActivity {
    @BindView(R.id.setworktime_next_start_text)
    TextView setworktimeNextStartText;
    @BindView(R.id.setworktime_next_start)
    LinearLayout setworktimeNextStart;
    @BindView(R.id.setworktime_next_end_text)
    TextView setworktimeNextEndText;
    @BindView(R.id.setworktime_next_end)
    LinearLayout setworktimeNextEnd;
    @BindView(R.id.setworktime_next_set)
    Button setworktimeNextSet;
    /**
     * Comma-separated day numbers from SetWorkTimeActivity, such as "0,1,3". It is null if the
     * activity starts without that extra, and it is sent unchanged as the week parameter.
     */
    private String time;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_set_work_time_next;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        time = intent.getStringExtra("time");
        setTitleTxt("工作时段");
    }

    @OnClick({R.id.setworktime_next_end, R.id.setworktime_next_set, R.id.setworktime_next_start})
    public void onViewClicked(View view) {
        // The picked times are held only in the two text views, and upData reads them from there.
        switch (view.getId()) {
            case R.id.setworktime_next_end:
                // A new picker is built on each tap and opened at the current time in HOURS_MINS
                // mode. Its millisecond result is formatted by DateUtil.getDateTofen and written
                // into the end text.
                TimePickerDialog mDialogAll1 = new TimePickerDialog.Builder()
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                String dateTofen = DateUtil.getDateTofen(millseconds);
                                setworktimeNextEndText.setText(dateTofen);
                            }
                        })
                        .setCancelStringId("取消")
                        .setSureStringId("保存")
                        .setTitleStringId("选择时间")
                        .setYearText("年")
                        .setMonthText("月")
                        .setDayText("日")
                        .setCyclic(false)
                        .setCurrentMillseconds(System.currentTimeMillis())
                        .setThemeColor(0xffeeeeee)
                        .setType(Type.HOURS_MINS)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_gray))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_black))
                        .setWheelItemTextSize(15)
                        .build();

                mDialogAll1.show(getSupportFragmentManager(), "all");
                break;
            case R.id.setworktime_next_set:
                upData();
                break;
            case R.id.setworktime_next_start:
                // This start-time picker matches the end picker apart from its confirm label and
                // theme color. Both dialogs use the fragment tag "all".
                TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                String dateTofen = DateUtil.getDateTofen(millseconds);
                                setworktimeNextStartText.setText(dateTofen);
                            }
                        })
                        .setCancelStringId("取消")
                        .setSureStringId("确定")
                        .setTitleStringId("选择时间")
                        .setYearText("年")
                        .setMonthText("月")
                        .setWheelItemTextSize(R.color.text_color_black)
                        .setDayText("日")
                        .setCyclic(false)
                        .setCurrentMillseconds(System.currentTimeMillis())
                        .setThemeColor(getResources().getColor(R.color.white))
                        .setType(Type.HOURS_MINS)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_gray))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_black))
                        .setWheelItemTextSize(15)
                        .build();


                mDialogAll.show(getSupportFragmentManager(), "all");
                break;
        }
    }

    private void upData() {
        String startTime = setworktimeNextStartText.getText().toString().trim();
        String endTime = setworktimeNextEndText.getText().toString().trim();

        // Empty text on either side means that time was never picked.
        if (startTime.equals("") || endTime.equals("")) {
            ToastUtil.show("请选择时间");
            return;
        }
        // Removing the colon turns each time into a plain integer, so "08:30" becomes 830 and
        // "17:00" becomes 1700, and 830 < 1700 passes. Integer.parseInt throws
        // NumberFormatException if anything but digits remains.
        int parseInt1 = Integer.parseInt(startTime.replace(":", ""));
        int parseInt2 = Integer.parseInt(endTime.replace(":", ""));
        // A start that is equal to or later than the end is rejected.
        if (parseInt1 >= parseInt2) {
            ToastUtil.show("开始时间必须小于结束时间");
            return;
        }
        // The request carries the week, start_time, end_time and type parameters, with type fixed
        // to work_time.
        final HttpParams httpParams = new HttpParams();
        httpParams.put("week", time);
        httpParams.put("start_time", startTime);
        httpParams.put("end_time", endTime);
        httpParams.put("type", "work_time");

        // The reply is handled in the JsonCallback. The context's hash code is passed as the tag
        // argument.
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/setting/save", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    // The server message is shown whatever the status. Only status 1 sends event
                    // code 11 with a null payload over EventBus and then runs the back action.
                    ToastUtil.show(body.msg);
                    if (body.status == 1) {
                        EventBusUtils.sendEvent(new EventBusEvent<>(11, null));
                        actionBackClickEvent();
                    }
                }

            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                // An error response may have no parsed body, so the message is shown only when one
                // exists.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
