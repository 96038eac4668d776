/*
 * Shows the classes the user can send to as a three-level checklist and turns the ticks into a
 * recipient list. initView reads the launch extras, wires an ExpandableItemAdapter into the
 * RecyclerView and calls getData. getData fetches each class's people and builds one Level0Item
 * per class, holding Level1Item groups of Person rows. The title bar's right text runs
 * actionRightClickEvent, which walks that tree for selected entries and, depending on mType,
 * either posts them through send or hands them back to the caller. Selection state lives only in
 * the entity objects that the adapter toggles.
 */
package com.norlero.education.ui.index.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ClassPersonnelEntity;
import com.norlero.education.entity.Level0Item;
import com.norlero.education.entity.Level1Item;
import com.norlero.education.entity.Person;
import com.norlero.education.entity.UidEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.class_source.ClassSourceCollectionActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.ActivityManagerUtil;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ClassesOptionActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    private static final String BEAN = "bean";
    private static final String IDS = "ids";
    /**
     * A value of 1 makes the done button post the recipients to the server. Any other value,
     * including the default 0 when the extra is absent, returns them to the calling activity
     * instead.
     */
    private int mType;
    /**
     * Collection id that send forwards as collection_id; it is only used when mType is 1.
     */
    private String mIds;
    ExpandableItemAdapter mAdapter;
    /**
     * Group labels for the two-group layout. getData fills index 0 with parents and index 1 with
     * students, so reordering this array would mislabel the groups.
     */
    String[] nameList2 = new String[]{"家长", "学生"};
    /**
     * Group labels for the three-group layout: getData fills index 0 with teachers, 1 with parents
     * and 2 with students.
     */
    String[] nameList3 = new String[]{"老师", "家长", "学生"};
    /**
     * Class rows handed to the adapter. getData appends to this list without clearing it, and
     * initView calls getData once.
     */
    private ArrayList<MultiItemEntity> mDataList = new ArrayList<>();
    /**
     * A value of 0 selects the parent/student layout, and any other value adds a teacher group.
     * newInstance never sets the nameType extra, so activities started through it always get the
     * two-group layout.
     */
    private int mNameType;

    /**
     * Starts the picker with the send mode stored under the bean key and the collection id under
     * the ids key.
     */
    public static void newInstance(Context context, int type, String ids) {
        Intent intent = new Intent(context, ClassesOptionActivity.class);
        intent.putExtra(BEAN, type);
        intent.putExtra(IDS, ids);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_classes_option;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mType = getIntent().getIntExtra(BEAN, 0);
        mIds = getIntent().getStringExtra(IDS);
        mNameType = getIntent().getIntExtra("nameType", 0);
        setTitleTxt("选择接收的班级");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("完成");
        baseTitleBar.setRightSideTxtColor(R.color.orange);
        mRecyclerView = findViewById(R.id.recyclerview);
        mAdapter = new ExpandableItemAdapter(null);
        // A one-column grid whose span lookup gives every row that single column, so items are
        // laid out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.expandAll();
        getData();
    }

    @Override
    public void actionRightClickEvent() {
        UidEntity uidEntity = new UidEntity();
        List<UidEntity.ListBean> mUidList = new ArrayList<>();
        List<String> classNames = new ArrayList<>();
        List<MultiItemEntity> data1 = mAdapter.getData();
        for (MultiItemEntity itemEntity : data1) {
            if (itemEntity instanceof Level0Item) {
                Level0Item level0Item = (Level0Item) itemEntity;
                // A class name is reported only when the class's own check is set, while persons
                // are collected whether or not their class is selected. For example, ticking one
                // student in an unticked class yields one uid and no class name.
                boolean selected = level0Item.isSelected();
                if (selected) {
                    classNames.add(level0Item.getTitle());
                }
                List<Level1Item> level1ItemList = level0Item.getSubItems();
                if (level1ItemList != null) {
                    for (int j = 0; j < level1ItemList.size(); j++) {
                        Level1Item level1Item = level1ItemList.get(j);
                        if (level1Item != null && level1Item.getSubItems() != null) {
                            List<Person> personList = level1Item.getSubItems();
                            for (int k = 0; k < personList.size(); k++) {
                                Person person = personList.get(k);
                                boolean selected1 = person.isSelected();
                                if (selected1) {
                                    // Each entry keeps the person's class id, so the receiver can
                                    // tell which class the person was picked from.
                                    mUidList.add(new UidEntity.ListBean(person.getUid(), person.getRole(), person.getClass_id()));
                                }
                            }
                        }
                    }
                }
            }
        }
        uidEntity.setList(mUidList);
        uidEntity.setClassNames(classNames);
        // Mode 1 serialises only the uid list to JSON and sends it; class names are not sent in
        // this mode.
        if (mType == 1) {
            String mToUids = new Gson().toJson(mUidList);
            send(mToUids);
        } else {
            // Other modes return the whole UidEntity, with class names and uids, under
            // ResultPickCLASS for the starting activity.
            Intent data = new Intent();
            data.putExtra("ResultPickCLASS", uidEntity);
            //回调
            setResult(RESULT_OK, data);
            //销毁页面
            finishCurrentAty(this);
        }
    }

    /**
     * Posts the chosen recipients for the collection in mIds, using the context's hash as the
     * request tag. A non-null body is enough to show the success toast, ask ActivityManagerUtil to
     * finish ClassSourceCollectionActivity and close this page. On error the dialog is closed and
     * any server message is shown.
     */
    private void send(String mToUids) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("collection_id", mIds, new boolean[0]);
        httpParams.put("to_uids", mToUids, new boolean[0]);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/collection/sendClass", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show("发送成功");
                    ActivityManagerUtil.finishActivity(ClassSourceCollectionActivity.class);
                    finishCurrentAty(mContext);
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * Loads the people of every class and builds the adapter tree. A null body or a status other
     * than 1 only closes the loading dialog, leaving the list empty. A null list closes the page
     * with a toast, while an empty list simply produces no rows.
     */
    private void getData() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("class_id", "", new boolean[0]);
        httpParams.put("role", "", new boolean[0]);
        HttpRequestUtil.get(mContext, "http://www.school-app.example/api/classes/get_people", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassPersonnelEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassPersonnelEntity>> response) {
                closeLoadingDialog();
                ResponseBean<ClassPersonnelEntity> body = response.body();
                if (body == null) {
                    return;
                }
                if (body.status == 1) {
                    ClassPersonnelEntity data = body.data;
                    if (data.getList() == null) {
                        showToast("无接收班级人员");
                        finishCurrentAty(ClassesOptionActivity.this);
                        return;
                    }
                    List<ClassPersonnelEntity.ListBean> list = data.getList();
                    for (int i = 0; i < list.size(); i++) {
                        ClassPersonnelEntity.ListBean listBean = list.get(i);
                        String class_name = listBean.getClass_name();
                        // Example: with nameType 0 and a class whose response holds two parents
                        // and three students, this produces one Level0Item with two Level1Item
                        // groups holding two and three Person rows.
                        Level0Item lv0 = new Level0Item(class_name, true);
                        if (mNameType == 0) {
                            for (int j = 0; j < nameList2.length; j++) {
                                Level1Item lv1 = new Level1Item(nameList2[j], true);
                                if (j == 0) {
                                    List<ClassPersonnelEntity.ListBean.ParentsBean> parents = listBean.getParents();
                                    if (parents != null) {
                                        for (int k = 0; k < parents.size(); k++) {
                                            ClassPersonnelEntity.ListBean.ParentsBean parentsBean = parents.get(k);
                                            // Each Person records its class's id, which
                                            // actionRightClickEvent later copies into the uid
                                            // list.
                                            lv1.addSubItem(new Person(parentsBean.getName(), parentsBean.getUid(), parentsBean.getRole(), listBean.getClass_id(), true));
                                        }
                                    }
                                } else {
                                    List<ClassPersonnelEntity.ListBean.StudentsBean> students = listBean.getStudents();
                                    if (students != null) {
                                        for (int k = 0; k < students.size(); k++) {
                                            ClassPersonnelEntity.ListBean.StudentsBean studentsBean = students.get(k);
                                            lv1.addSubItem(new Person(studentsBean.getName(), studentsBean.getUid(), studentsBean.getRole(), listBean.getClass_id(), true));
                                        }
                                    }
                                }
                                lv0.addSubItem(lv1);
                            }
                        } else {
                            for (int j = 0; j < nameList3.length; j++) {
                                // Same build as above, with an extra teacher group placed first.
                                Level1Item lv1 = new Level1Item(nameList3[j], true);
                                if (j == 0) {
                                    List<ClassPersonnelEntity.ListBean.TeachersBean> teachers = listBean.getTeachers();
                                    if (teachers != null) {
                                        for (int k = 0; k < teachers.size(); k++) {
                                            ClassPersonnelEntity.ListBean.TeachersBean teachersBean = teachers.get(k);
                                            lv1.addSubItem(new Person(teachersBean.getName(), teachersBean.getUid(), teachersBean.getRole(), listBean.getClass_id(), true));
                                        }
                                    }
                                } else if (j == 1) {
                                    List<ClassPersonnelEntity.ListBean.ParentsBean> parents = listBean.getParents();
                                    if (parents != null) {
                                        for (int k = 0; k < parents.size(); k++) {
                                            ClassPersonnelEntity.ListBean.ParentsBean parentsBean = parents.get(k);
                                            lv1.addSubItem(new Person(parentsBean.getName(), parentsBean.getUid(), parentsBean.getRole(), listBean.getClass_id(), true));
                                        }
                                    }
                                } else {
                                    List<ClassPersonnelEntity.ListBean.StudentsBean> students = listBean.getStudents();
                                    if (students != null) {
                                        for (int k = 0; k < students.size(); k++) {
                                            ClassPersonnelEntity.ListBean.StudentsBean studentsBean = students.get(k);
                                            lv1.addSubItem(new Person(studentsBean.getName(), studentsBean.getUid(), studentsBean.getRole(), listBean.getClass_id(), true));
                                        }
                                    }
                                }
                                lv0.addSubItem(lv1);
                            }
                        }
                        mDataList.add(lv0);
                    }
                    // Replaces the adapter's data with the built class rows, which redraws the
                    // list.
                    mAdapter.setNewData(mDataList);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassPersonnelEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

}
