/*
 * Shows notice read statistics for one class and user over a date range. The header holds total,
 * unread and read counts and a circular proportion view; below it is a sectioned list of unread
 * notices, then read ones. initView sets the default range, builds the list and header through
 * initRecycler, then calls getData, which sends class_id, uid and the range to the server and
 * hands the parsed result to setUI. Both date labels open one shared picker, with mTimeType
 * recording which bound it edits, and every picked date reloads the data, as does an EventBus
 * event with code 105. setId must be called before the view is created, because getData reads
 * class_id and mId, which stay 0 otherwise.
 */
package com.norlero.education.ui.me;

import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.NoticeSectionMultipleItemAdapter;
import com.norlero.education.base.BaseFragment;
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
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TimePickerDialog.TimePickerDialog;
import com.commonlibrary.widget.TimePickerDialog.data.Type;
import com.commonlibrary.widget.TimePickerDialog.listener.OnDateSetListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MyFkl2Fragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Header circle whose proportion setUI sets in degrees, derived from the unread probability.
     */
    private RoundProportionView rpv_completion;
    private NoticeSectionMultipleItemAdapter mAdapter;
    private TextView workwcl_time_start;
    private TextView workwcl_time_end;
    /**
     * Which bound the shared date picker edits: 0 for start, 1 for end. Each label's click
     * listener sets it just before calling showTimeDialog.
     */
    private int mTimeType = 0;
    /**
     * Class and user ids sent with every request; only setId fills them, and both stay 0 until
     * then.
     */
    private int class_id;
    private int mId;
    private static final String CLASS_ID = "class_id";
    private static final String BEAN = "bean";
    /**
     * Range bounds as date strings. initView takes the start from DateUtil.getPreMonthFirst and
     * the end from today; a picked date replaces either one with DateUtil.getDateTo3String of the
     * chosen time.
     */
    private String mStartTime;
    private String mEndTime;
    private TextView tv_total_num; // 通知次数
    private TextView tv_useUpPeople;
    private TextView tv_unread;

    @Override
    public int getLayoutRes() {
        // Inflates fragment_my_fkl1, from which only R.id.recyclerView is bound; every other
        // widget comes from the header layout.
        return R.layout.fragment_my_fkl1;
    }

    @Override
    protected void initView(View view) {
        String endTime = DateUtil.getCurrentDate();
        DateUtil.getInstance();
        String startTime = DateUtil.getPreMonthFirst();
        mStartTime = startTime;
        mEndTime = endTime;
        // initRecycler must run before getData, because setUI writes into the header views and
        // adapter that it creates.
        initRecycler();
        getData();
        // Registered here and unregistered in onDestroyView, so the subscription lasts as long as
        // the fragment's view.
        EventBusUtils.register(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent event) {
        switch (event.getCode()) {
            // Event code 105 reloads the statistics with the current range; other codes are
            // ignored.
            case 105:
                getData();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no data, and setUI supplies the full list. Section titles and notice rows
        // share this adapter.
        mAdapter = new NoticeSectionMultipleItemAdapter(R.layout.item_work_wcl_title, null);
        View headerView = getLayoutInflater().inflate(R.layout.noticewcl_header, null);
        // The header holds the date labels, counts and circle, so it scrolls with the list rather
        // than staying fixed.
        mAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(mAdapter);

        workwcl_time_start = headerView.findViewById(R.id.workwcl_time_start);
        workwcl_time_end = headerView.findViewById(R.id.workwcl_time_end);
        tv_total_num = headerView.findViewById(R.id.tv_total_num);
        tv_unread = headerView.findViewById(R.id.workwcl_t1);
        tv_useUpPeople = headerView.findViewById(R.id.workwcl_t2);
        rpv_completion = headerView.findViewById(R.id.workwcl_bl);


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter reports the position within its data, excluding the header, so
                // the position indexes getData directly.
                List<NoticeSectionMultipleItem> data = mAdapter.getData();
                NoticeSectionMultipleItem noticeSectionMultipleItem = data.get(position);
                // Only type 2 entries, the notice rows built in setUI, open the detail screen;
                // tapping a section title does nothing.
                if (noticeSectionMultipleItem.getItemType() == 2) {
                    NoticeDetailActivity.newInstance(mContext, noticeSectionMultipleItem.getListBean().getNotice_id(), "", 0, "", false);
                }
            }
        });

        workwcl_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        // mTimeType, set by whichever label was tapped, picks the bound to update,
                        // and each pick reloads at once with the new range.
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
                .setCyclic(false)     //是否循环
                .setMinMillseconds(DateUtil.getStringToDate("1970-01-01", getString(R.string.data_format)))
                .setMaxMillseconds(DateUtil.getStringToDate("2099-12-31", getString(R.string.data_format)))
                .setCurrentMillseconds(DateUtil.getStringToDate(DateUtil.getDateTo3String(System.currentTimeMillis()), getString(R.string.data_format)))
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(-1)
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(Color.parseColor("#60333333"))
                .setWheelItemTextSelectorColor(Color.parseColor("#333333"))
                .setWheelItemTextSize(15)
                .build();
        mDialogAll.show(getChildFragmentManager(), "all");
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Values are read at call time, so a reload uses whatever setId and the picker last
        // stored.
        httpParams.put("class_id", class_id);
        httpParams.put("uid", mId);
        httpParams.put("start_time", mStartTime);
        httpParams.put("end_time", mEndTime);
        HttpRequestUtil.get(mContext, "http://www.school-app.example/api/notice/noticeRate", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<NoticeWclEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<NoticeWclEntity>> response) {
                        ResponseBean<NoticeWclEntity> body = response.body();
                        // A null body is ignored, and the screen keeps its previous content.
                        if (body != null) {
                            NoticeWclEntity data = body.data;
                            setUI(data);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<NoticeWclEntity>> response) {
                        super.onError(response);
                        // Closes any loading dialog, and shows the server's msg only when the
                        // error response still carries a body.
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    private void setUI(NoticeWclEntity data) {
        // A response without data leaves the header and list unchanged.
        if (data == null) {
            return;
        }
        tv_unread.setText("未查看：" + data.getNoSeeListCount() + "次");
        tv_useUpPeople.setText("已查看：" + data.getSeeListCount() + "次");
        tv_total_num.setText("通知次数\n" + data.getAllCount() + "次");

        // Scales the unread probability to degrees of a full circle: 0.25 gives 90 and 1 gives
        // 360.
        float Proportion = data.getNoSeeListCountProbability() * 360;
        rpv_completion.setProportion(Proportion);
        List<NoticeSectionMultipleItem> dataNew = new ArrayList<>();
        // Both section titles are always added with their counts, even when their lists are null
        // or empty, so an empty result still shows two headings.
        dataNew.add(new NoticeSectionMultipleItem(true, "未查看通知", data.getNoSeeListCount()));
        if (data.getNoSeeList() != null && data.getNoSeeList().size() > 0) {
            List<NoticeEntity.ListBean> listBeans = data.getNoSeeList();
            for (NoticeEntity.ListBean listBean : listBeans) {
                dataNew.add(new NoticeSectionMultipleItem(2, listBean));
            }
        }
        dataNew.add(new NoticeSectionMultipleItem(true, "已查看通知", data.getSeeListCount()));
        if (data.getSeeList() != null && data.getSeeList().size() > 0) {
            List<NoticeEntity.ListBean> listBeans = data.getSeeList();
            for (NoticeEntity.ListBean listBean : listBeans) {
                dataNew.add(new NoticeSectionMultipleItem(2, listBean));
            }
        }
        // Replaces the whole list, dropping rows from the previous range.
        mAdapter.setNewData(dataNew);
    }


    /**
     * Stores the class and user ids for later requests; it does not start a load itself.
     */
    public void setId(int app_classes, int uid) {
        class_id = app_classes;
        mId = uid;
    }
}
