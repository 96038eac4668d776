/*
 * Shows and edits the weekly timetable of one class. getData fetches rows for class_id, setData
 * pads them to twelve, and the adapter displays them; tapping a cell stores its position in the
 * adapter's select string and arms the action-bar button. The button either opens
 * ClassTableBjActivity for the selected cell or uploads the table through save, and
 * onActivityResult writes the edited text into the cell and saves at once. class_id,
 * mAdapter.select, mCurSubject and mIsEdit are shared by these paths, so a result is applied to
 * whatever cell select names when it arrives.
 */
package com.norlero.education.ui.index.class_table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassTableDetailAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.entity.ClassTableEntity;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ClassTableDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the caller's type; initView reads it into mFromType, with 0 as the
     * default.
     */
    private final static String FROM_TYPE = "from_type";
    @BindView(R.id.tv_current_class)
    TextView tv_current_class;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_ActionBar_right)
    TextView tvActionBarRight;
    private ClassTableDetailAdapter mAdapter;
    private List<String> mClassData = new ArrayList<>();
    private List<ClassesEntity.ListBean> mClassList;
    /**
     * Minimum number of rows the table shows; shorter server lists are padded up to it.
     */
    private static final int MAX_SIZE = 12;
    private int mFromType = 0;
    /**
     * Filled from the tapped cell's getter and sent to the editor as its initial text.
     */
    private String mCurSubject; // 当前编辑的科目
    /**
     * Class whose timetable is shown. It is taken from the saved class info, left at 0 when none
     * is saved, and replaced when another class is picked in the dialog. Both requests send it.
     */
    private int class_id;
    /**
     * Chooses what the action-bar button does: true opens the editor for the selected cell, false
     * saves the whole table.
     */
    private boolean mIsEdit;

    /**
     * Starts this screen with fromType in the FROM_TYPE extra via PageSwitchUtil.
     */
    public static void newInstance(Context context, int fromType) {
        Intent intent = new Intent(context, ClassTableDetailActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_table_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showActionBar(false);
        // initClassData must run before getData because the request sends class_id; the right
        // button stays hidden until a cell is tapped.
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);
        initClassData();
        tvActionBarRight.setVisibility(View.GONE);
        initRecyler();
        getData();
    }

    /**
     * 初始化班级数据
     */
    private void initClassData() {
        ClassesEntity.ListBean classInfo = spUtils.getClassInfo();
        // With no saved class, class_id stays 0 and mClassData stays empty, so the class dialog
        // gets an empty list.
        if (classInfo != null) {
            class_id = classInfo.getClass_id();
            tv_current_class.setText(classInfo.getClass_name());
            mClassList = spUtils.getMyClassList();
            // mClassData is built in the same order as mClassList, so a dialog position indexes
            // straight into mClassList.
            for (ClassesEntity.ListBean listBean : mClassList) {
                mClassData.add(listBean.getClass_name());
            }
        }
    }

    private void initRecyler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no rows; setData supplies them after the request returns.
        mAdapter = new ClassTableDetailAdapter(R.layout.item_classtabledetail, null);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Every tap first resets the button to an orange "保存" with mIsEdit false. Only a
                // tap that selects a new cell then calls setActionBarRight, which turns it into a
                // black "编辑" with mIsEdit true. Tapping the selected cell again clears the
                // selection and leaves the button in save mode.
                mIsEdit = false;
                tvActionBarRight.setText("保存");
                tvActionBarRight.setTextColor(getResources().getColor(R.color.text_color_orange));
                List<ClassTableEntity.ListBean> data = mAdapter.getData();
                ClassTableEntity.ListBean listBean = data.get(position);
                switch (view.getId()) {
                    case R.id.on1:
                        // select holds "row,column", with columns 0 to 6 standing for on1 to on7
                        // and getOne to getSeven. Tapping on3 in row 4 stores "4,2", and tapping
                        // it again stores "".
                        if (mAdapter.select.equals(position + "," + 0)) {
                            mAdapter.select = "";
                        } else {
                            mAdapter.select = position + "," + 0;
                            setActionBarRight();

                            mCurSubject = listBean.getOne();
                        }

                        break;
                    case R.id.on2:
                        if (mAdapter.select.equals(position + "," + 1)) {
                            mAdapter.select = "";
                        } else {
                            mAdapter.select = position + "," + 1;
                            setActionBarRight();
                            mCurSubject = listBean.getTwo();
                        }

                        break;
                    case R.id.on3:
                        if (mAdapter.select.equals(position + "," + 2)) {
                            mAdapter.select = "";
                        } else {
                            mAdapter.select = position + "," + 2;
                            setActionBarRight();
                            mCurSubject = listBean.getThree();
                        }

                        break;
                    case R.id.on4:
                        if (mAdapter.select.equals(position + "," + 3)) {
                            mAdapter.select = "";
                        } else {
                            mAdapter.select = position + "," + 3;
                            setActionBarRight();
                            mCurSubject = listBean.getFour();
                        }

                        break;
                    case R.id.on5:
                        if (mAdapter.select.equals(position + "," + 4)) {
                            mAdapter.select = "";
                        } else {
                            mAdapter.select = position + "," + 4;
                            setActionBarRight();
                            mCurSubject = listBean.getFive();
                        }

                        break;
                    case R.id.on6:
                        if (mAdapter.select.equals(position + "," + 5)) {
                            mAdapter.select = "";
                        } else {
                            mAdapter.select = position + "," + 5;
                            setActionBarRight();
                            mCurSubject = listBean.getSix();
                        }

                        break;
                    case R.id.on7:
                        if (mAdapter.select.equals(position + "," + 6)) {
                            mAdapter.select = "";
                        } else {
                            mAdapter.select = position + "," + 6;
                            setActionBarRight();
                            mCurSubject = listBean.getSeven();
                        }
                        break;
                    default:
                        break;
                }
                // Redraws all rows after select has changed.
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Called only when a cell becomes selected; it is the one place that sets mIsEdit to true.
     */
    private void setActionBarRight() {
        tvActionBarRight.setVisibility(View.VISIBLE);
        tvActionBarRight.setText("编辑");
        tvActionBarRight.setTextColor(getResources().getColor(R.color.text_color_black));
        mIsEdit = true;
    }

    /**
     * Posts class_id and hands the returned list to setData; on error, the server message is
     * toasted when a body exists.
     */
    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("class_id", class_id);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/course/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassTableEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassTableEntity>> response) {
                ResponseBean<ClassTableEntity> body = response.body();
                if (body != null) {
                    ClassTableEntity data = body.data;
                    List<ClassTableEntity.ListBean> list = data.getList();
                    setData(list);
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
     * Pads the list to MAX_SIZE with empty rows. Eight rows from the server gain four blank ones,
     * null becomes twelve blank rows, and twelve or more are shown unchanged. The server's list is
     * extended in place.
     */
    private void setData(List<ClassTableEntity.ListBean> list) {
        if (list != null && list.size() < MAX_SIZE) {
            int size = MAX_SIZE - list.size();
            for (int i = 0; i < size; i++) {
                list.add(new ClassTableEntity.ListBean());
            }
        } else if (list == null) {
            list = new ArrayList<ClassTableEntity.ListBean>();
            for (int i = 0; i < MAX_SIZE; i++) {
                list.add(new ClassTableEntity.ListBean());
            }
        }
        mAdapter.setNewData(list);

    }

    /**
     * Serializes every adapter row, blank padding rows included, to JSON with Gson and sends it as
     * "content" together with class_id.
     */
    private void save() {
        List<ClassTableEntity.ListBean> data = mAdapter.getData();
        Gson gson = new Gson();
        String content = gson.toJson(data);
        HttpParams httpParams = new HttpParams();
        httpParams.put("class_id", class_id);
        httpParams.put("content", content);
        HttpRequestUtil.get(mContext, "http://www.school-app.example/api/course/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassTableEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassTableEntity>> response) {
                ResponseBean<ClassTableEntity> body = response.body();
                if (body != null) {
                    ToastUtil.show("保存成功");
                    // After a successful save, the button stays hidden until the next cell tap.
                    tvActionBarRight.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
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


    @OnClick({R.id.img_back, R.id.classtabledetail_select, R.id.tv_ActionBar_right})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.classtabledetail_select:
                ClassChooseDialog classChooseDialog = new ClassChooseDialog(mContext);
                classChooseDialog.setData(mClassData);
                classChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
                    @Override
                    public void onClick(String content, int position) {
                        // Picking the class already shown does nothing; picking another class
                        // resets edit mode and reloads that class's timetable.
                        if (class_id != mClassList.get(position).getClass_id()){
                            tv_current_class.setText(content);
                            class_id = mClassList.get(position).getClass_id();
                            mIsEdit = false;
                            getData();
                        }
                    }
                });
                classChooseDialog.show();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_ActionBar_right:
                // In edit mode, the selected cell's text goes to the editor under request code 10;
                // otherwise the button saves.
                if (mIsEdit) {
                    intent = new Intent(this, ClassTableBjActivity.class);
                    intent.putExtra("INTENT_CLASS_TABLE_EDIT", mCurSubject);
                    PageSwitchUtil.startForResult(mContext, intent, 10);
                } else {
                    save();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 and result code 2 match the editor's startForResult and setResult calls.
        // Leaving the editor by its back button returns no result, so nothing changes.
        if (requestCode == 10) {
            if (resultCode == 2) {
                String content = data.getStringExtra("content");
                List<ClassTableEntity.ListBean> list = mAdapter.getData();
                // select is split into row and column, so "4,2" updates row 4 through setThree. A
                // column outside 0 to 6 changes no cell.
                String[] split = mAdapter.select.split(",");
                int lineIndex = Integer.parseInt(split[0]);
                Integer.parseInt(split[1]);
                ClassTableEntity.ListBean listBean = list.get(lineIndex);
                switch (split[1]) {
                    case "0":
                        listBean.setOne(content);
                        break;
                    case "1":
                        listBean.setTwo(content);
                        break;
                    case "2":
                        listBean.setThree(content);
                        break;
                    case "3":
                        listBean.setFour(content);
                        break;
                    case "4":
                        listBean.setFive(content);
                        break;
                    case "5":
                        listBean.setSix(content);
                        break;
                    case "6":
                        listBean.setSeven(content);
                        break;
                }
                // The edit is applied to the row object already in the list. Then selection and
                // edit mode are cleared and the table is saved straight away, so each confirmed
                // edit is sent without a separate save tap.
                list.set(lineIndex, listBean);
                mIsEdit = false;
                tvActionBarRight.setVisibility(View.GONE);
                mAdapter.select = "";
                save();
                mAdapter.setNewData(list);
            }
        }
    }
}
