/*
 * Shows the timetable for the class stored in the signed-in user's profile. initView reads the
 * launch extra and loads the class id and class names from stored preferences. It then sets up an
 * empty list adapter and requests the timetable. The response is padded to at least twelve rows
 * and handed to the adapter, and an event bus event is posted once a response body arrives.
 * initClassData must run before getData, because the request sends the class_id field that it
 * fills.
 */
package com.norlero.education.ui.parent.class_table;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassTableDetailAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ClassTableEntity;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ClassTableParActivity extends BaseActivity {
    private final static String FROM_TYPE = "from_type";
    /**
     * Minimum number of rows the timetable list shows; setData pads shorter lists with empty
     * entries up to this count.
     */
    private final static int MAX_SIZE = 12;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private List<String> mClassData = new ArrayList<>();
    private String mCurSubject;
    private int class_id;
    private boolean mIsEdit;
    private List<ClassesEntity.ListBean> mClassList;
    private ClassTableDetailAdapter mAdapter;
    private int mFromType = 0;
    private int curPosition = 0;

    /**
     * Starts this screen through PageSwitchUtil with fromType stored under the FROM_TYPE extra;
     * initView reads it back, defaulting to 0 when the extra is absent.
     */
    public static void newInstance(Context context, int fromType) {
        Intent intent = new Intent(context, ClassTableParActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_table_par;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("课程表");
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);
        initClassData();
        initRecyler();

        getData();
    }

    /**
     * Copies the class id and the class names of the stored class list into fields; when no user
     * info is stored, class_id stays 0 and that 0 is what getData sends.
     */
    private void initClassData() {
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo != null) {
            class_id = userInfo.getApp_classes();
            mClassList = spUtils.getMyClassList();
            for (ClassesEntity.ListBean listBean : mClassList) {
                mClassData.add(listBean.getClass_name());
            }
        }
    }

    /**
     * 初始化列表
     */
    private void initRecyler() {

        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; rows arrive only when setData calls setNewData after
        // the request returns.
        mAdapter = new ClassTableDetailAdapter(R.layout.item_classtabledetail, null);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取课程表
     */
    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("class_id", class_id);

        HttpRequestUtil.post(mContext, "http://www.classapp.example/api/course/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassTableEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassTableEntity>> response) {
                ResponseBean<ClassTableEntity> body = response.body();
                // Only a non-null body leads to setData; a null data field still reaches setData
                // as a null list, which it turns into twelve empty rows, and the event with code
                // 111111 is posted even then.
                if (body != null) {
                    ClassTableEntity data = body.data;
                    List<ClassTableEntity.ListBean> list = data != null ? data.getList() : null;
                    setData(list);
                    EventBusUtils.sendEvent(new EventBusEvent<>(111111));
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassTableEntity>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }

            }
        });

    }

    /**
     * 设置课程数据，不足的行用空项补齐
     */
    private void setData(List<ClassTableEntity.ListBean> list) {
        // Three cases: a non-null list shorter than MAX_SIZE is padded in place, e.g. 9 entries
        // gain 3 empty ListBean objects to make 12; a null list becomes a new list of 12 empty
        // entries; a list of 12 or more passes through unchanged.
        if (list != null && list.size() < MAX_SIZE) {
            int size = MAX_SIZE - list.size();
            for (int i = 0; i < size; i++) {
                list.add(new ClassTableEntity.ListBean());
            }
        } else if (list == null) {
            list = new ArrayList<>();

            for (int i = 0; i < MAX_SIZE; i++) {
                list.add(new ClassTableEntity.ListBean());
            }
        }
        mAdapter.setNewData(list);

    }

}
