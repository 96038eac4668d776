/*
 * Shows the user's saved weekly work time and lets them open the editor or delete the setting.
 * initView registers for events, hides both panels and calls getData. On a status-1 reply getData
 * reveals one panel: item2 when no weekdays are stored, or item1 with the days and hours
 * otherwise. getData also stores setting_id, which cancelTime sends to delete the setting, and the
 * activity closes once the server reports status 1. An event with code 11 repeats the
 * hide-and-fetch cycle.
 */
package com.norlero.education.ui.me.time;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.WorkTimeEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.view.DateLinearLayout;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.Subscribe;

public class WorkTimeActivity extends BaseActivity {

    /**
     * Id of the loaded setting and the value cancelTime posts. It stays null until a getData reply
     * with weekdays arrives.
     */
    private String setting_id;
    @BindView(R.id.worktime_date)
    DateLinearLayout worktimeDate;
    @BindView(R.id.worktime_timestart)
    TextView worktimeTimestart;
    @BindView(R.id.worktime_timeend)
    TextView worktimeTimeend;
    @BindView(R.id.worktime_time_change)
    TextView worktimeTimeChange;
    @BindView(R.id.worktime_set)
    TextView worktimeSet;
    @BindView(R.id.worktime_item1)
    LinearLayout worktimeItem1;
    @BindView(R.id.worktime_item2)
    LinearLayout worktimeItem2;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_time;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroy; without it onEventMainThread
        // never receives events.
        EventBusUtils.register(this);
        setTitleTxt("工作时间");
        // Both panels start hidden so neither shows before the reply decides which one fits.
        worktimeItem2.setVisibility(View.GONE);
        worktimeItem1.setVisibility(View.GONE);
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event bus from holding and calling into a destroyed activity.
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        // work time was changed elsewhere, reload it
        if (eventBusEvent.getCode() == 11) {
            worktimeItem2.setVisibility(View.GONE);
            worktimeItem1.setVisibility(View.GONE);
            getData();
        }
    }

    @OnClick({R.id.worktime_set, R.id.worktime_time_cancel, R.id.worktime_time_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.worktime_time_change:
            case R.id.worktime_set:
                // The change and set views share one destination, so both cases fall through to
                // the same start call.
                PageSwitchUtil.start(mContext, SetWorkTimeActivity.class);
                break;
            case R.id.worktime_time_cancel:
                cancelTime();
                break;
        }
    }

    private void cancelTime() {
        HttpParams params = new HttpParams();
        params.put("setting_id", setting_id);
        HttpRequestUtil.post(mContext, "http://www.edu-service.example/api/setting/delete", mContext.hashCode(), params,
                new JsonCallback<ResponseBean<Void>>() {

            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    // The server message is shown whatever the status. Only status 1 counts as a
                    // completed delete, and finish() then leaves the screen.
                    ToastUtil.show(body.msg);
                    if (body.status == 1) {
                        finish();
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                // An error reply may carry no parsed body, so the message is shown only when one
                // exists.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    private void getData() {
        HttpParams params = new HttpParams();
        HttpRequestUtil.get(mContext, "http://www.edu-service.example/api/setting/get_work_time", mContext.hashCode(),
                params, new JsonCallback<ResponseBean<WorkTimeEntity>>() {

            @Override
            public void onSuccess(Response<ResponseBean<WorkTimeEntity>> response) {
                ResponseBean<WorkTimeEntity> body = response.body();
                if (body != null) {
                    // Any other status is ignored without feedback, leaving both panels hidden.
                    if (body.status == 1) {
                        WorkTimeEntity result = body.data;
                        String week = result.getWeek();
                        // A missing or empty week string means no work time is set, so the
                        // empty-state panel item2 is shown instead of the details.
                        if (week == null || week.equals("")) {
                            worktimeItem2.setVisibility(View.VISIBLE);
                            worktimeItem1.setVisibility(View.GONE);
                        } else {
                            // Commas are stripped before setChoose; for example "1,3,5" becomes
                            // "135".
                            week = week.replaceAll(",", "");
                            worktimeDate.setChoose(week);
                            worktimeTimestart.setText(result.getStart_time());
                            worktimeTimeend.setText(result.getEnd_time());

                            worktimeItem1.setVisibility(View.VISIBLE);
                            worktimeItem2.setVisibility(View.GONE);

                            // Assigned only in this branch, so an earlier id survives a later
                            // reply that has no weekdays.
                            setting_id = result.getSetting_id();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<WorkTimeEntity>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
