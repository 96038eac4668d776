/*
 * Shows and edits a class's daily time table as a list of rows. On start it reads the saved class
 * and the class list, then sets up the list with a header, an edit footer and row click handlers.
 * It then posts the class id to the server and fills the adapter from the reply. Users whose
 * identity ID is 1 get an edit toggle and a class picker: in edit mode they can pick start and end
 * times, add or delete rows, and save the whole list as JSON. The handlers share class_id,
 * curPosition, mIsEdit and the adapter's data.
 */
package com.norlero.education.ui.index.time_table;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.TimeTableAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.dialog.HourMinuteDialog;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.entity.TimeTableInfoEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 课程表
 */
public class TimeTableActivity extends BaseActivity {
    /**
     * Minimum row count for users with identity ID 1; setData pads shorter lists with empty rows
     * up to this count.
     */
    private static final int MAX_SIZE = 5;
    @BindView(R.id.tv_ActionBar_right)
    TextView tv_ActionBar_right;
    @BindView(R.id.classtabledetail_select)
    LinearLayout classtabledetail_select;
    @BindView(R.id.tv_current_class)
    TextView tv_current_class;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyView;
    private TimeTableAdapter mTimeTableAdapter;
    /**
     * True while rows can be edited; chooseTime does nothing unless it is set, and setEdit keeps
     * the footer and button text in step with it.
     */
    private boolean mIsEdit;
    private View mFooterView;
    private HourMinuteDialog mHourMinuteDialog;
    private int mIdentityID;
    /**
     * Index of the current class in mClassData, or -1 when the saved class is not in the list, so
     * any pick in the dialog then counts as a change.
     */
    private int curPosition = -1;
    /**
     * Class names in the same order as mClassList, so a position picked in the dialog indexes both
     * lists alike.
     */
    private List<String> mClassData = new ArrayList<>();
    private List<ClassesEntity.ListBean> mClassList;
    /**
     * Id sent with both the load and save requests; it stays 0 when no class is saved.
     */
    private int class_id;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_time_table;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showActionBar(false);
        // Identity ID 1 gets the edit button and class picker; any other value sees a plain title
        // and rows that cannot be edited.
        mIdentityID = LoginManger.getIdentityID();
        if (mIdentityID == 1) {
            tv_ActionBar_right.setVisibility(View.VISIBLE);
            classtabledetail_select.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
        } else {
            tv_ActionBar_right.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            classtabledetail_select.setVisibility(View.GONE);
        }
        // Order matters: class_id must be read before getData sends it, and the adapter must exist
        // before the reply reaches setData.
        initClassData();
        initRecyler();
        getData();
    }

    private void initClassData() {
        ClassesEntity.ListBean classInfo = spUtils.getClassInfo();
        if (classInfo != null) {
            class_id = classInfo.getClass_id();
            tv_current_class.setText(classInfo.getClass_name());
            mClassList = spUtils.getMyClassList();
            // Builds the name list while noting where the saved class falls; if it is the third
            // entry, curPosition becomes 2, because mClassData holds two names at that moment.
            for (ClassesEntity.ListBean listBean : mClassList) {
                if (listBean.getClass_id() == class_id) {
                    curPosition = mClassData.size();
                }
                mClassData.add(listBean.getClass_name());
            }
        }
    }

    @OnClick({R.id.img_back, R.id.tv_ActionBar_right, R.id.classtabledetail_select})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finishCurrentAty(mContext);
                break;
            case R.id.tv_ActionBar_right:
                // The button is also hidden for other identities; this check keeps edit mode to
                // identity ID 1.
                if (mIdentityID == 1) {
                    mIsEdit = !mIsEdit;
                    setEdit(mIsEdit);
                }
                break;
            case R.id.classtabledetail_select:
                ClassChooseDialog classChooseDialog = new ClassChooseDialog(mContext);
                classChooseDialog.setData(mClassData);
                classChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
                    @Override
                    public void onClick(String str, int position) {
                        // Picking the class already shown does nothing; a new pick takes class_id
                        // from the same index in mClassList, leaves edit mode and reloads rows for
                        // that class.
                        if (curPosition != position) {
                            curPosition = position;
                            tv_current_class.setText(str);
                            class_id = mClassList.get(position).getClass_id();
                            mIsEdit = false;
                            setEdit(mIsEdit);
                            getData();
                        }
                    }
                });
                classChooseDialog.show();
                break;
        }
    }

    /**
     * 初始化RecylerView
     */
    private void initRecyler() {
        mRecyView.setLayoutManager(new LinearLayoutManager(this));
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_time_table, mRecyView, false);
        // Holds the add-row and confirm buttons; it is kept in a field because setEdit attaches it
        // only in edit mode.
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.footer_time_table, mRecyView, false);
        // Starts with no data; getData supplies the rows later.
        mTimeTableAdapter = new TimeTableAdapter(R.layout.item_time_table, null);
        mTimeTableAdapter.addHeaderView(headerView);
        mRecyView.setAdapter(mTimeTableAdapter);
        mTimeTableAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // 0 selects the start time and 1 the end time in chooseTime.
                    case R.id.tv_start_time:
                        chooseTime(position, 0);
                        break;
                    case R.id.tv_end_time:
                        chooseTime(position, 1);
                        break;
                    case R.id.img_time_table_delete:
                        // Removes the row from the adapter only; the server sees the change on the
                        // next save.
                        mTimeTableAdapter.remove(position);
                        break;
                }
            }
        });
        TextView tv_add_option = (TextView) mFooterView.findViewById(R.id.tv_add_option);
        TextView tv_confirm = (TextView) mFooterView.findViewById(R.id.tv_confirm);
        tv_add_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends a blank row at the end of the list.
                mTimeTableAdapter.addData(new TimeTableInfoEntity.ListBean("", null, null));
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void chooseTime(final int position, final int posStartEnd) {
        // Taps on time fields are ignored outside edit mode.
        if (mIsEdit) {
            mHourMinuteDialog = new HourMinuteDialog(mContext)
                    .setOnItemChoose(new HourMinuteDialog.OnItemChoose() {
                        @Override
                        public void onItemChoose(String hour, String minute) {
                            String time = hour + ":" + minute;
                            List<TimeTableInfoEntity.ListBean> data = mTimeTableAdapter.getData();
                            TimeTableInfoEntity.ListBean listBean = data.get(position);
                            if (posStartEnd == 0) {     //开始时间
                                String end_time = listBean.getEnd_time();
                                if (StringUtil.isEmpty(end_time)) {
                                    listBean.setBegin_time(time);
                                } else {
                                    // Stored times are read as HH:mm, and dropping the colon gives
                                    // a number: an end of 10:00 becomes 1000, and a pick of 09:45
                                    // becomes 945, which is smaller, so it is accepted.
                                    end_time = end_time.substring(0, 2) + end_time.substring(3, 5);
                                    boolean compare = compareDate(hour + minute, end_time);
                                    if (compare) {
                                        listBean.setBegin_time(time);
                                    } else {
                                        // A start equal to the end also lands here, since
                                        // compareDate needs the end to be strictly greater.
                                        showToast("开始时间必须小于结束时间");
                                    }
                                }
                            } else { //结束时间
                                String begin_time = listBean.getBegin_time();
                                if (StringUtil.isEmpty(begin_time)) {
                                    listBean.setEnd_time(time);
                                } else {
                                    begin_time = begin_time.substring(0, 2) + begin_time.substring(3, 5);
                                    boolean compare = compareDate(begin_time, hour + minute);
                                    if (compare) {
                                        listBean.setEnd_time(time);
                                    } else {
                                        showToast("结束时间必须大于开始时间");
                                    }
                                }
                            }
                            // Runs even when the pick was rejected, redrawing the row with its old
                            // value.
                            mTimeTableAdapter.setData(position, listBean);
                        }

                        @Override
                        public void onClick(int pos) {
                        }

                    });
            mHourMinuteDialog.show();
        }
    }


    /**
     * 拿数据
     */
    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("class_id", class_id, new boolean[0]);
        HttpRequestUtil.post(mContext, "http://www.edu-app.example/api/schedule/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<TimeTableInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<TimeTableInfoEntity>> response) {
                ResponseBean<TimeTableInfoEntity> body = response.body();
                if (body != null) {
                    TimeTableInfoEntity data = body.data;
                    // The reply's list is passed on as is, and setData may pad it in place.
                    List<TimeTableInfoEntity.ListBean> list = data.getList();
                    setData(list);
                    // Posts an event with code 111111 once the rows are in the adapter.
                    EventBusUtils.sendEvent(new EventBusEvent(111111));
                }
            }

            @Override
            public void onError(Response<ResponseBean<TimeTableInfoEntity>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    private void setData(List<TimeTableInfoEntity.ListBean> list) {
        // For identity ID 1 there are at least MAX_SIZE rows: 2 rows from the server gain 3 empty
        // ones, and a null list becomes 5 empty rows; longer lists are shown unchanged.
        if (mIdentityID == 1) {
            if (list != null && list.size() < MAX_SIZE) {
                int size = MAX_SIZE - list.size();
                for (int j = 0; j < size; j++) {
                    list.add(new TimeTableInfoEntity.ListBean());
                }
            } else if (list == null) {
                list = new ArrayList<>();
                for (int j = 0; j < MAX_SIZE; j++) {
                    list.add(new TimeTableInfoEntity.ListBean());
                }
            }

            mTimeTableAdapter.setNewData(list);
        } else if (list != null) {
            List<TimeTableInfoEntity.ListBean> listBeans = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                TimeTableInfoEntity.ListBean listBean = list.get(i);
                String begin_time1 = listBean.getBegin_time();
                if (begin_time1 != null && !begin_time1.equals("")) {
                    listBeans.add(listBean);
                }

            }
            mTimeTableAdapter.setNewData(listBeans);
        }
    }


    /**
     * 保存数据
     */
    private void save() {
        List<TimeTableInfoEntity.ListBean> data = mTimeTableAdapter.getData();
        // Stops the save at the first row that has a begin time but no end time; a row whose begin
        // time is null passes this check.
        for (TimeTableInfoEntity.ListBean listBean : data) {
            String begin_time = listBean.getBegin_time();
            String end_time = listBean.getEnd_time();
            if (begin_time != null && end_time == null) {
                showToast("结束时间必须大于开始时间");
                return;
            }
        }

        Gson gson = new Gson();
        // Every row in the adapter, empty padding rows included, is sent as one JSON array.
        String content = gson.toJson(data);

        HttpParams httpParams = new HttpParams();
        httpParams.put("class_id", class_id, new boolean[0]);
        httpParams.put("content", content, new boolean[0]);
        HttpRequestUtil.get(mContext, "http://www.edu-app.example/api/schedule/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<TimeTableInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<TimeTableInfoEntity>> response) {
                ResponseBean<TimeTableInfoEntity> body = response.body();
                if (body != null) {
                    ToastUtil.show("保存成功");
                    // Flips the edit flag and repeats setEdit's steps, so a save made in edit mode
                    // returns to view mode.
                    mIsEdit = !mIsEdit;
                    tv_ActionBar_right.setText(mIsEdit ? "取消" : "编辑");
                    mTimeTableAdapter.setmIsEdit(mIsEdit);
                    if (mIsEdit) {
                        mTimeTableAdapter.addFooterView(mFooterView);
                    } else {
                        mTimeTableAdapter.removeFooterView(mFooterView);
                    }
                    mTimeTableAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<ResponseBean<TimeTableInfoEntity>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * 比较时间大小
     *
     * @return end_time 大于 begin_time返回true，否则false
     */
    private boolean compareDate(String begin_time, String end_time) {
        // Both strings must be digits only, such as "0830" and "1000"; parseInt throws otherwise.
        int begin = Integer.parseInt(begin_time);
        int end = Integer.parseInt(end_time);
        if (end > begin) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置edit
     */
    private void setEdit(boolean isEdit) {
        // The header button reads Cancel while editing and Edit otherwise, and the footer with add
        // and confirm appears only in edit mode.
        tv_ActionBar_right.setText(isEdit ? "取消" : "编辑");
        mTimeTableAdapter.setmIsEdit(isEdit);
        if (isEdit) {
            mTimeTableAdapter.addFooterView(mFooterView);
        } else {
            mTimeTableAdapter.removeFooterView(mFooterView);
        }
        mTimeTableAdapter.notifyDataSetChanged();
    }

}
