/*
 * Shows a student's report for one exam subject: their own score, plus the class average, maximum
 * and minimum. Two static launchers put a user id, a result id and a title into the intent.
 * initView reads them back, applies the title if there is one, sets a font on the score view and
 * fetches the report. On success the report's own title replaces the intent's title and the four
 * views are filled. On error the server status and message are toasted.
 */
package com.norlero.education.ui.index.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ResultReportEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

/**
 * 成绩详情 学生
 */
public class ResultDetailActivity extends BaseActivity {

    /**
     * Intent extra keys shared by both launchers and initView. BEAN carries the user id as an int.
     */
    private static final String BEAN = "bean";
    private static final String ACHIEVEMENT_ID = "achievement_id";

    @BindView(R.id.tv_grade)
    TextView tv_grade;
    @BindView(R.id.tv_avg)
    TextView tv_avg;
    @BindView(R.id.tv_max)
    TextView tv_max;
    @BindView(R.id.tv_min)
    TextView tv_min;
    private int mId; //用户id
    private int achievement_id;//成绩id

    public static void newInstance(Context context, int mId, int achievement_id,String subject_name) {
        Intent intent = new Intent(context, ResultDetailActivity.class);
        intent.putExtra(BEAN, mId);
        intent.putExtra(ACHIEVEMENT_ID, achievement_id);
        intent.putExtra("title",subject_name);
        PageSwitchUtil.start(context, intent);
    }

    /**
     * 通知
     * @param context
     * @param achievement_id
     */
    public static void newInstance(Context context,int achievement_id) {
        // Notification entry point. The user id is sent as 0 and the title as an empty string, so
        // the title bar stays blank until the fetched report supplies its title.
        Intent intent = new Intent(context, ResultDetailActivity.class);
        intent.putExtra(BEAN, 0);
        intent.putExtra(ACHIEVEMENT_ID, achievement_id);
        intent.putExtra("title","");
        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP finishes any activities
        // above an existing instance of this screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_result_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Missing extras fall back to 0 for both ids, and both are sent to the server as they are.
        mId = getIntent().getIntExtra(BEAN, 0);
        achievement_id = getIntent().getIntExtra(ACHIEVEMENT_ID, 0);
        String title=getIntent().getStringExtra("title");
        // A null title, for example a null subject name passed to the first launcher, leaves the
        // title bar unchanged.
        if(title!=null)
        {
            setTitleTxt(title);
        }

        // The font is loaded from the app's assets each time the screen is created and is applied
        // only to the score view.
        Typeface mtf = Typeface.createFromAsset(getAssets(), "liujian_mao_cao.ttf");
        tv_grade.setTypeface(mtf);
        getData();
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", mId);
        httpParams.put("achievement_id", achievement_id);
        // The loading dialog opened here is closed in both callbacks.
        showWaitLoadingDialog();
        HttpRequestUtil.get(mContext, "http://www.api-host.example/api/achievement/getMyReport", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ResultReportEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ResultReportEntity>> response) {
                closeLoadingDialog();
                // Posts an event with code 111111 on every successful response, before the body is
                // checked, so it is sent even when no report data came back.
                EventBusUtils.sendEvent(new EventBusEvent(111111));
                if(null != response.body() && null != response.body().data){
                    ResultReportEntity data = response.body().data;
                    setTitleTxt(data.getTitle());
                    tv_grade.setText(data.getMy_score());
                    // Appending an empty string turns each getter's value into a String before it
                    // reaches setText.
                    tv_avg.setText(data.getAvg()+"");
                    tv_max.setText(data.getMax()+"");
                    tv_min.setText(data.getMin()+"");
                }
            }

            @Override
            public void onError(Response<ResponseBean<ResultReportEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // A toast appears only when the error response has a parsed body. It joins status
                // and message with spaces.
                if (response.body() != null) {
                    ToastUtil.show(response.body().status+"   "+response.body().msg);
                }
            }
        });
    }
}
