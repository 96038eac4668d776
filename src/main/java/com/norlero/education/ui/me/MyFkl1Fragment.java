/*
 * Shows one user's homework completion for a class over a chosen date range. A header holds
 * counts, a ring chart and start/end date pickers, and it sits above a sectioned list of unviewed
 * and viewed-but-unfinished tasks. setId supplies the class and user ids; initView then sets the
 * default range, builds the list and header, fetches, and subscribes to EventBus. Each date pick
 * and each event with code 105 calls getData again, and its response passes through setUI to
 * replace the header figures and the whole list. Tapping a task entry opens its detail screen.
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
import com.norlero.education.adapter.WorkSectionMultipleItemAdapter;
import com.norlero.education.base.BaseFragment;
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

public class MyFkl1Fragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Both dates are kept as the strings DateUtil produces and are sent unchanged as the
     * start_time and end_time parameters.
     */
    private String mStartTime;//开始时间
    private String mEndTime;//结束时间
    /**
     * class_id and mId stay 0 unless setId runs before the view is built, because initView fires
     * the first request.
     */
    private int class_id;//班级id
    private int mId;//用户id

    private static final String CLASS_ID = "class_id";
    /**
     * A value of 0 makes the date dialog edit the start date and 1 the end date. Each click
     * listener sets it just before opening the dialog, and the dialog callback reads it.
     */
    private int mTimeType = 0;//时间类型
    private static final String BEAN = "bean";

    private WorkSectionMultipleItemAdapter mAdapter;

    /**
     * These header views are assigned in initRecycler rather than by ButterKnife, and setUI writes
     * into them, so initRecycler must run first.
     */
    private TextView tv_useUpPeople;
    private TextView tv_read_uncom;
    private TextView tv_total_num;
    private TextView tv_unread;//未查看
    private RoundProportionView1 rpv_completion;
    private TextView workwcl_time_start;
    private TextView workwcl_time_end;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_my_fkl1;
    }

    @Override
    protected void initView(View v) {
        String currentDate = DateUtil.getCurrentDate();
        DateUtil.getInstance();
        // The range runs from DateUtil.getPreMonthFirst() to today's date. It must be set before
        // initRecycler, which copies both strings into the header labels.
        mStartTime = DateUtil.getPreMonthFirst();
        mEndTime = currentDate;
        initRecycler();

        //网络请求
        getData();
        // This registration pairs with the unregister in onDestroyView, so the bus stops
        // delivering once the views are gone.
        EventBusUtils.register(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent event) {
        // Only code 105 triggers a refetch; every other event is ignored.
        if (event.getCode() == 105) {
            getData();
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
        // The adapter starts with no rows; setUI later supplies the full list through setNewData.
        mAdapter = new WorkSectionMultipleItemAdapter(R.layout.item_work_wcl_title, null);
        // The header is inflated without a parent and added to the adapter, so it scrolls with the
        // list.
        View headerView = getLayoutInflater().inflate(R.layout.workwcl_header, null);
        workwcl_time_start = (TextView) headerView.findViewById(R.id.workwcl_time_start);
        workwcl_time_end = (TextView) headerView.findViewById(R.id.workwcl_time_end);
        rpv_completion = (RoundProportionView1) headerView.findViewById(R.id.workwcl_bl);
        tv_total_num = (TextView) headerView.findViewById(R.id.tv_total_num);
        tv_unread = (TextView) headerView.findViewById(R.id.workwcl_t1);
        tv_useUpPeople = (TextView) headerView.findViewById(R.id.workwcl_t2);
        tv_read_uncom = (TextView) headerView.findViewById(R.id.workwcl_t3);
        mAdapter.addHeaderView(headerView);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<WorkSectionMultipleItem> data = mAdapter.getData();
                WorkSectionMultipleItem item = data.get(position);
                // Only rows that setUI creates with type 2, each wrapping a task bean, open the
                // detail screen with that bean's task id.
                if (item.getItemType() == 2) {
                    NoticeDetailActivity.newInstance(mContext, item.getListBean().getTask_id(), "work_par", 0, "",false);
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


    /**
     * 选择时间
     */
    private void showTimeDialog() {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked day goes to whichever bound the opening click chose. Its
                        // label is updated, and then the data is refetched with the new range.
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
                .setThemeColor(Color.WHITE)
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(Color.parseColor("#60333333"))
                .setWheelItemTextSelectorColor(Color.parseColor("#333333"))
                .setWheelItemTextSize(15)
                .build();
        // The dialog is shown through the child fragment manager, so it belongs to this fragment.
        mDialogAll.show(getChildFragmentManager(), "all");
    }

    /**
     * 网络请求数据
     */
    private void getData() {
        HttpParams params = new HttpParams();
        // Each request sends the current ids and both bounds, so changing either date re-queries
        // the whole range.
        params.put("class_id", class_id);
        params.put("uid", mId);
        params.put("start_time", mStartTime);
        params.put("end_time", mEndTime);
        HttpRequestUtil.get(mContext, "http://www.api-host.example/api/task/countUserTask", mContext.hashCode(), params, new JsonCallback<ResponseBean<WorkWclEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkWclEntity>> response) {
                ResponseBean<WorkWclEntity> body = response.body();
                // A null body does nothing. A body with null data reaches setUI, which returns
                // early and leaves the previous figures on screen.
                if (body != null) {
                    WorkWclEntity data = body.data;
                    setUI(data);
                }
            }

            @Override
            public void onError(Response<ResponseBean<WorkWclEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * 设置UI
     *
     * @param data
     */
    private void setUI(WorkWclEntity data) {
        if (data == null) {
            return;
        }

        tv_unread.setText("未查看：" + data.getNoUpPeopleNoSeeCount() + "次");
        tv_useUpPeople.setText("已完成：" + data.getUpPeopleCount() + "次");
        tv_read_uncom.setText("已查看未完成：" + data.getNoUpPeopleSeeCount() + "次");
        tv_total_num.setText("作业次数\n" + data.getAllCount() + "次");
        //设置圆弧比例
        float blue = data.getNoUpPeopleSeeProbability() * 360;
        float green = data.getNoUpPeopleNoSeeProbability() * 360;
        rpv_completion.setProportion(blue, green);

        // Rows go in this order: the unviewed title with its count, then its tasks, then the
        // viewed-but-unfinished title with its count, then its tasks. Both titles are added even
        // when their lists are null or empty.
        List<WorkSectionMultipleItem> datas = new ArrayList<>();
        datas.add(new WorkSectionMultipleItem(true, "未查看作业", data.getNoUpPeopleNoSeeCount()));
        if (data.getNoUpPeopleNoSeeList() != null && data.getNoUpPeopleNoSeeList().size() > 0) {
            List<WorkListEntity.ListBean> listBeans = data.getNoUpPeopleNoSeeList();
            for (WorkListEntity.ListBean listBean : listBeans) {
                datas.add(new WorkSectionMultipleItem(2, listBean));
            }
        }
        datas.add(new WorkSectionMultipleItem(true, "已查看未完成作业", data.getNoUpPeopleSeeCount()));
        if (data.getNoUpPeopleSeeList() != null && data.getNoUpPeopleSeeList().size() > 0) {
            List<WorkListEntity.ListBean> listBeans = data.getNoUpPeopleSeeList();
            for (WorkListEntity.ListBean listBean : listBeans) {
                datas.add(new WorkSectionMultipleItem(2, listBean));
            }
        }
        // setNewData replaces all earlier rows, so repeated fetches do not pile up entries.
        mAdapter.setNewData(datas);
    }


    /**
     * The first request uses these ids only if this is called before the view is created. A later
     * call takes effect on the next getData.
     */
    public void setId(int class_id, int id) {
        this.class_id = class_id;
        this.mId = id;
    }
}
