/*
 * Shows notice feedback statistics for a user id and class id passed in through newInstance, over
 * a date range that starts on the first of the current month and ends today. A header view holds
 * the two date fields, the count texts and a proportion view. The list below is rebuilt by setUI
 * from each response as two sections, each a header item followed by type-2 rows. Picking a date
 * changes the start or end bound according to mTimeType and reloads the data through getData.
 * Tapping a type-2 row opens NoticeDetailActivity.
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
import com.norlero.education.adapter.NoticeSectionMultipleItemAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.NoticeEntity;
import com.norlero.education.entity.NoticeSectionMultipleItem;
import com.norlero.education.entity.NoticeWclEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.view.RoundProportionView;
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

public class NoticeWclActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private static final String BEAN = "bean";
    private static final String CLASS_ID = "class_id";
    private TextView workwcl_time_start;
    private TextView workwcl_time_end;
    private TextView tv_total_num;
    private TextView tv_unread;
    private TextView tv_useUpPeople;
    private RoundProportionView rpv_completion;
    private NoticeSectionMultipleItemAdapter mAdapter;
    /**
     * Read from the BEAN extra and sent as the uid parameter.
     */
    private int mId;
    private int class_id;
    private int mTimeType = 0;//0 开始时间 1 结束时间
    private String mStartTime;
    private String mEndTime;

    /**
     * Packs both ints as extras under BEAN and CLASS_ID, which initView reads back with a default
     * of 0.
     */
    public static void newInstance(Context mContext, int bean, int class_id) {
        Intent intent = new Intent(mContext, NoticeWclActivity.class);
        intent.putExtra(BEAN, bean);
        intent.putExtra(CLASS_ID, class_id);
        PageSwitchUtil.start(mContext, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_wcl;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mId = getIntent().getIntExtra(BEAN, 0);
        class_id = getIntent().getIntExtra(CLASS_ID, 0);
        String currentDate = DateUtil.getCurrentDate();
        // The start bound is the current year-month with the day fixed at 01, and the end bound is
        // the current date.
        mStartTime = DateUtil.getCurrentDateYM() + "-01";
        mEndTime = currentDate;
        setTitleTxt("通知反馈率");
        // initRecycler must run before getData, because setUI writes into the header views it
        // looks up.
        initRecycler();
        getData();
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts without data; setUI supplies the list after each response.
        mAdapter = new NoticeSectionMultipleItemAdapter(R.layout.item_work_wcl_title, null);
        // The header is inflated without a parent and added before setAdapter; its child views are
        // then kept in fields for setUI.
        View inflate = getLayoutInflater().inflate(R.layout.noticewcl_header, null);
        mAdapter.addHeaderView(inflate);
        recyclerView.setAdapter(mAdapter);

        workwcl_time_start = inflate.findViewById(R.id.workwcl_time_start);
        workwcl_time_end = inflate.findViewById(R.id.workwcl_time_end);
        tv_total_num = inflate.findViewById(R.id.tv_total_num);
        tv_unread = inflate.findViewById(R.id.workwcl_t1);
        tv_useUpPeople = inflate.findViewById(R.id.workwcl_t2);
        rpv_completion = inflate.findViewById(R.id.workwcl_bl);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<NoticeSectionMultipleItem> data = mAdapter.getData();
                NoticeSectionMultipleItem noticeSectionMultipleItem = data.get(position);
                // Only rows of item type 2 open the detail screen; taps on section headers do
                // nothing.
                if (noticeSectionMultipleItem.getItemType() == 2) {
                    NoticeDetailActivity.newInstance(mContext, noticeSectionMultipleItem.getListBean().getNotice_id(), "", 0, "", false);
                }
            }
        });
        workwcl_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which bound the dialog edits, and onDateSet reads it to choose the
                // field.
                mTimeType = 0;
                showTimeDialog();
            }
        });
        workwcl_time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeType = 1;
                showTimeDialog();
            }
        });
        workwcl_time_start.setText(mStartTime);
        workwcl_time_end.setText(mEndTime);
    }

    private void showTimeDialog() {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The chosen bound is stored and shown in its field, and the statistics
                        // are reloaded at once.
                        if (mTimeType == 0) {
                            mStartTime = DateUtil.getDateTo3String(millseconds);
                            workwcl_time_start.setText(mStartTime);
                        } else {
                            mEndTime = DateUtil.getDateTo3String(millseconds);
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
                .setMinMillseconds(DateUtil.getStringToDate("1970-01-01", getString(R.string.data_format)))
                .setMaxMillseconds(DateUtil.getStringToDate("2099-12-31", getString(R.string.data_format)))
                .setCurrentMillseconds(DateUtil.getStringToDate(DateUtil.getDateTo3String(System.currentTimeMillis()), getString(R.string.data_format)))
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(0xffffffff)
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(Color.parseColor("#60333333"))
                .setWheelItemTextSelectorColor(Color.parseColor("#333333"))
                .setWheelItemTextSize(15)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "all");
    }

    /**
     * 通知统计
     */
    private void getData() {
        String url = "http://www.school.example/api/notice/noticeRate";
        HttpParams httpParams = new HttpParams();
        // The class id, user id and both date bounds are sent as query parameters on a GET
        // request.
        httpParams.put("class_id", class_id);
        httpParams.put("uid", mId);
        httpParams.put("start_time", mStartTime);
        httpParams.put("end_time", mEndTime);
        HttpRequestUtil.get(mContext, url, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<NoticeWclEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<NoticeWclEntity>> response) {
                ResponseBean<NoticeWclEntity> body = response.body();
                if (body != null) {
                    NoticeWclEntity data = body.data;
                    setUI(data);
                }
            }

            @Override
            public void onError(Response<ResponseBean<NoticeWclEntity>> response) {
                super.onError(response);
                // On failure, the loading dialog is closed and the server message is shown when a
                // body exists.
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    private void setUI(NoticeWclEntity entity) {
        // A null payload leaves the previous statistics on screen.
        if (entity == null) {
            return;
        }
        tv_unread.setText("未查看：" + entity.getNoSeeListCount() + "次");
        tv_useUpPeople.setText("已查看：" + entity.getSeeListCount() + "次");
        tv_total_num.setText("通知次数\n" + entity.getAllCount() + "次");
        // The unseen ratio is scaled by 360 before it is passed to the proportion view; for
        // example, 0.25 becomes 90.
        float Proportion = entity.getNoSeeListCountProbability() * 360;
        rpv_completion.setProportion(Proportion);

        // Builds a flat list of a header item with its title and count, then each unseen notice as
        // a type-2 row, then the second header and the seen notices; both headers are added even
        // when their lists are empty.
        List<NoticeSectionMultipleItem> mDataList = new ArrayList<>();
        NoticeSectionMultipleItem headItem = new NoticeSectionMultipleItem(true, "未查看通知", entity.getNoSeeListCount());
        mDataList.add(headItem);

        if (entity.getNoSeeList() != null && entity.getNoSeeList().size() > 0) {
            List<NoticeEntity.ListBean> noSeeList = entity.getNoSeeList();
            for (NoticeEntity.ListBean listBean : noSeeList) {
                NoticeSectionMultipleItem bean = new NoticeSectionMultipleItem(2, listBean);
                mDataList.add(bean);
            }
        }
        NoticeSectionMultipleItem headItem2 = new NoticeSectionMultipleItem(true, "已查看通知", entity.getSeeListCount());
        mDataList.add(headItem2);

        if (entity.getSeeList() != null && entity.getSeeList().size() > 0) {
            List<NoticeEntity.ListBean> seeList = entity.getSeeList();
            for (NoticeEntity.ListBean bean : seeList) {
                NoticeSectionMultipleItem item = new NoticeSectionMultipleItem(2, bean);
                mDataList.add(item);
            }
        }
        // Replaces any earlier content, so each date change rebuilds the whole list.
        mAdapter.setNewData(mDataList);

    }

}
