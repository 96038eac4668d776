/*
 * Shows one user's homework completion figures for a class over a date range, fetched from the
 * countUserTask endpoint. initView reads the user id and class id from the intent and sets the
 * range from the first day of the current month to today. It then builds the list with its header
 * and calls getData. Tapping either date label opens a picker, and each confirmed date triggers a
 * new request. setUI fills the header counts and the ring, then lays out two sections, unseen
 * tasks and seen-but-unfinished tasks, each as a header row followed by its task rows.
 */
package com.norlero.education.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.WorkSectionMultipleItemAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.WorkListEntity;
import com.norlero.education.entity.WorkSectionMultipleItem;
import com.norlero.education.entity.WorkWclEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.view.RoundProportionView1;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.DateUtil;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.widget.TimePickerDialog.TimePickerDialog;
import com.commonlibrary.widget.TimePickerDialog.data.Type;
import com.commonlibrary.widget.TimePickerDialog.listener.OnDateSetListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkWclActivity extends BaseActivity {
    /**
     * Intent extra key under which newInstance stores the user id; initView reads it into mId,
     * which getData sends as uid.
     */
    private static final String BEAN = "bean";
    private int mId;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private TextView workwcl_time_start, workwcl_time_end, tv_unread, tv_useUpPeople, tv_read_uncom;
    private RoundProportionView1 rpv_completion;
    private TextView tv_total_num;
    private String mStartTime, mEndTime;
    private WorkSectionMultipleItemAdapter mAdapter;
    /**
     * Set by the two header click listeners just before the picker opens and read when a date is
     * confirmed; any value other than 0 updates the end date.
     */
    private int mTimeType=0;//时间选择,0开始时间,1结束时间,
    private static final String CLASS_ID="class_id";
    private int class_id;

    /**
     * Packs the user id and class id as int extras; initView reads both back with 0 as the default
     * when an extra is absent.
     */
    public static void newInstance(Context context, int uid, int class_id) {
        Intent intent = new Intent(context, WorkWclActivity.class);
        intent.putExtra(BEAN, uid);
        intent.putExtra(CLASS_ID, class_id);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_wcl;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mId = getIntent().getIntExtra(BEAN, 0);
        class_id=getIntent().getIntExtra(CLASS_ID, 0);
        String currentDate = DateUtil.getCurrentDate();
        // Appending "-01" to the current year-month string gives the first day of the current
        // month as the default start of the range.
        mStartTime=DateUtil.getCurrentDateYM()+"-01";
        mEndTime=currentDate;
        setTitleTxt("作业完成率");
        initRecycler();
        getData();
    }

    private void initRecycler(){
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with no rows; setUI supplies them through setNewData. The header
        // holding the date labels and summary views is added once here and stays above every
        // reload.
        mAdapter = new WorkSectionMultipleItemAdapter(R.layout.item_work_wcl_title, null);
        View view = getLayoutInflater().inflate(R.layout.workwcl_header, null);
        workwcl_time_start = view.findViewById(R.id.workwcl_time_start);
        workwcl_time_end = view.findViewById(R.id.workwcl_time_end);
        rpv_completion = view.findViewById(R.id.workwcl_bl);
        tv_total_num = view.findViewById(R.id.tv_total_num);

        tv_unread = view.findViewById(R.id.workwcl_t1);
        tv_useUpPeople = view.findViewById(R.id.workwcl_t2);
        tv_read_uncom = view.findViewById(R.id.workwcl_t3);
        mAdapter.addHeaderView(view);
        recyclerView.setAdapter(mAdapter);

        // Only rows of item type 2, the task rows built in setUI, open the notice detail for their
        // task id; section header rows do nothing when tapped.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<WorkSectionMultipleItem> data = mAdapter.getData();
                WorkSectionMultipleItem item = data.get(position);
                if(item.getItemType()==2){
                    NoticeDetailActivity.newInstance(mContext,item.getListBean().getTask_id(),"work",0,"",false);
                }
            }
        });
        workwcl_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeType=0;
                showTimeDialog();
            }
        });
        workwcl_time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeType=1;
                showTimeDialog();
            }
        });
        // The labels show the default range before any response arrives, so they match what the
        // first getData call sends.
        workwcl_time_start.setText(mStartTime);
        workwcl_time_end.setText(mEndTime);
    }

    /**
     * A new year-month-day picker is built on every tap. On confirm, the formatted date replaces
     * the bound chosen by mTimeType, updates its label and refetches with the new range.
     */
    private void showTimeDialog() {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        if(mTimeType==0){
                            mStartTime=DateUtil.getDateTo3String(millseconds);
                            workwcl_time_start.setText(mStartTime);
                        }else{
                            mEndTime=DateUtil.getDateTo3String(millseconds);
                            workwcl_time_end.setText(mEndTime);
                        }
                        getData();
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(DateUtil.getStringToDate("1970-01-01",getString(R.string.data_format)))//最小日期
                .setMaxMillseconds(DateUtil.getStringToDate("2099-12-31",getString(R.string.data_format)))//最大日期
                .setCurrentMillseconds(DateUtil.getStringToDate(DateUtil.getDateTo3String(System.currentTimeMillis()),getString(R.string.data_format)))
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(0xFFFFFFFF)
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(Color.parseColor("#60333333"))
                .setWheelItemTextSelectorColor(Color.parseColor("#333333"))
                .setWheelItemTextSize(15)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "all");
    }

    /**
     * Sends class_id, uid and the current range, with the request tagged by the context's
     * hashCode. A non-null body's data goes to setUI, which ignores null data, so a response
     * without data leaves the screen as it was.
     */
    private void getData() {
        HttpParams httpParams=new HttpParams();
        httpParams.put("class_id",class_id);
        httpParams.put("uid",mId);
        httpParams.put("start_time",mStartTime);
        httpParams.put("end_time",mEndTime);
        HttpRequestUtil.get(mContext, "http://www.edu-server.example/api/task/countUserTask", mContext.hashCode(),httpParams, new JsonCallback<ResponseBean<WorkWclEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkWclEntity>> response) {
                ResponseBean<WorkWclEntity> body = response.body();
                if (body != null) {
                    WorkWclEntity data = body.data;
                    setUI(data);
                }
            }
            @Override
            public void onError(Response<ResponseBean<WorkWclEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // The server message is shown only when the error response still carries a parsed
                // body.
                if(response.body()!=null)ToastUtil.show(response.body().msg);
            }
        });
    }
    private void setUI(WorkWclEntity data){
        if(data==null)return;
        tv_unread.setText("未查看："+data.getNoUpPeopleNoSeeCount()+"次");//未看
        tv_useUpPeople.setText("已完成："+data.getUpPeopleCount()+"次");//已提交
        tv_read_uncom.setText("已查看未完成："+data.getNoUpPeopleSeeCount()+"次");//已看未提交

        tv_total_num.setText("作业次数\n"+data.getAllCount()+"次");
        // The probabilities are scaled to degrees for the ring: a value of 0.25 becomes 90.
        float Proportion = data.getNoUpPeopleSeeProbability()*360;

        float Proportion1 =data.getNoUpPeopleNoSeeProbability()*360;//未查看
        // The first argument is the seen-but-unfinished angle and the second the unseen angle,
        // matching the two values computed above.
        rpv_completion.setProportion(Proportion,Proportion1 );
        // Each section header row is added with its count even when its task list is null or
        // empty, so both sections always appear.
        List<WorkSectionMultipleItem> list=new ArrayList<>();
        //未看
        list.add(new WorkSectionMultipleItem(true, "未查看作业",data.getNoUpPeopleNoSeeCount()));
        if(data.getNoUpPeopleNoSeeList()!=null&&data.getNoUpPeopleNoSeeList().size()>0){
            List<WorkListEntity.ListBean> listBeans = data.getNoUpPeopleNoSeeList();
            for (WorkListEntity.ListBean bean : listBeans){
                list.add(new WorkSectionMultipleItem(2, bean));
            }
        }
        //已查看未完成
        list.add(new WorkSectionMultipleItem(true, "已查看未完成作业",data.getNoUpPeopleSeeCount()));
        if(data.getNoUpPeopleSeeList()!=null&&data.getNoUpPeopleSeeList().size()>0){
            List<WorkListEntity.ListBean> listBeans = data.getNoUpPeopleSeeList();
            for (WorkListEntity.ListBean bean : listBeans){
                list.add(new WorkSectionMultipleItem(2, bean));
            }
        }
        // Replaces every previous row, so changing the date range never leaves stale tasks in the
        // list.
        mAdapter.setNewData(list);
    }

}
