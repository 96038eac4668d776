/*
 * Lets the user pick people from classes in a three-level expandable list: class, then role
 * (teacher, parent, student), then person. Intent extras choose the mode. With a non-empty
 * talk_group_id, getData1 loads people from select_people for adding members, or for removing them
 * when type is "1". Otherwise getData loads people for all classes from get_people. Both loaders
 * build the same tree, append it to mDataList and hand it to the adapter. The right title button
 * walks that tree and returns the selected people and selected class titles in a UidEntity1.
 */
package com.norlero.education.ui.index.common;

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
import com.norlero.education.entity.UidEntity1;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

//选择班级
public class ClassesOption1Activity extends BaseActivity {
    ExpandableItemAdapter mAdapter;
    RecyclerView mRecyclerView;
    /**
     * Role labels in a fixed order. The loaders use index 0 for teachers, 1 for parents and any
     * other index for students, so reordering these labels mislabels the role groups.
     */
    String[] nameList2 = new String[]{
            "老师", "家长", "学生",};
    /**
     * The loaders append class nodes to this list and then pass the whole list to setNewData.
     */
    private ArrayList<MultiItemEntity> mDataList = new ArrayList<>();
    /**
     * All three are read from the launching Intent and may be null. A non-empty talk_group_id
     * switches to member mode, where type "1" means removal.
     */
    private String talk_group_id, type, classid;//新增成员传

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_classes_option1;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        talk_group_id = intent.getStringExtra("talk_group_id");
        type = intent.getStringExtra("type");
        classid = intent.getStringExtra("classid");
        setTitleTxt("选择接收的班级");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("完成");
        baseTitleBar.setRightSideTxtColor(R.color.orange);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with no data. Rows appear only after a loader calls setNewData.
        mAdapter = new ExpandableItemAdapter(null);
        // A one-column grid in which every position spans 1 lays out as a plain vertical list.
        final GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.expandAll();
        // A null or empty talk_group_id goes to getData. Otherwise the title becomes "添加成员", or
        // "移除成员" when type is "1", and getData1 sends the matching type.
        if (talk_group_id != null && !talk_group_id.equals("")) {//添加成员
            setTitleTxt("添加成员");
            if (type != null && type.equals("1")) {
                setTitleTxt("移除成员");
            }
            getData1();
        } else {
            getData();

        }
    }


    @Override
    public void actionRightClickEvent() {
        UidEntity1 uidEntity = new UidEntity1();
        List<UidEntity1.ListBean> mUidList = new ArrayList<>();
        List<String> classNames = new ArrayList<>();
        List<MultiItemEntity> data1 = mAdapter.getData();
        // Only class-level entries are processed, and people are reached through their sub-item
        // lists. So each person is counted once, even when expanded rows also sit in the adapter
        // data.
        for (MultiItemEntity itemEntity : data1) {
            if (itemEntity instanceof Level0Item) {
                Level0Item level0Item = (Level0Item) itemEntity;
                // A class title is collected only when the class node itself is selected. People
                // are collected separately, whether or not their class is selected.
                if (level0Item.isSelected()) {
                    classNames.add(level0Item.getTitle());
                }
                List<Level1Item> level1ItemList = level0Item.getSubItems();
                // A class or role node with no sub-item list, and any null role entry, is skipped
                // instead of throwing.
                if (level1ItemList == null) {
                    continue;
                }
                for (int j = 0; j < level1ItemList.size(); j++) {
                    Level1Item level1Item = level1ItemList.get(j);
                    if (level1Item == null) {
                        continue;
                    }
                    if (level1Item.getSubItems() != null) {
                        List<Person> personList = level1Item.getSubItems();
                        for (int k = 0; k < personList.size(); k++) {
                            Person person = personList.get(k);
                            boolean selected = person.isSelected();
                            if (selected) {
                                // Each selected person contributes uid, role, class id and talk
                                // group join id. The join id is filled only by getData1's
                                // constructor.
                                mUidList.add(new UidEntity1.ListBean(person.getUid(), person.getRole(), person.getClass_id(), person.getTalk_group_join_id()));
                            }
                        }
                    }
                }
            }
        }
        uidEntity.setList(mUidList);
        uidEntity.setClassNames(classNames);
        Intent intent = new Intent();
        // Both lists go back under ResultPickCLASS, the same key that ClassesOption2Activity uses.
        intent.putExtra("ResultPickCLASS", uidEntity);
        setResult(RESULT_OK, intent);
        finishCurrentAty(ClassesOption1Activity.this);
    }


    private void getData() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // Both filters are sent as empty strings.
        httpParams.put("class_id", "");
        httpParams.put("role", "");
        HttpRequestUtil.get(mContext, "https://www.school-app.example/api/classes/get_people", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassPersonnelEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassPersonnelEntity>> response) {
                // The dialog is closed before the body check, so a null body does not leave it
                // showing.
                closeLoadingDialog();
                final ResponseBean<ClassPersonnelEntity> body = response.body();
                if (body == null) {
                    return;
                }
                // Any status other than 1 leaves the list as it was, with no message.
                if (body.status == 1) {
                    ClassPersonnelEntity data = body.data;
                    // A missing class list shows a toast and closes the screen, so the caller gets
                    // no result.
                    if (data.getList() == null) {
                        showToast("无接收班级人员");
                        finishCurrentAty(ClassesOption1Activity.this);
                        return;
                    }
                    List<ClassPersonnelEntity.ListBean> list = data.getList();
                    for (int i = 0; i < list.size(); i++) {
                        ClassPersonnelEntity.ListBean listBean = list.get(i);
                        String class_name = listBean.getClass_name();
                        // Every node built for class i gets the string "" + i; the third class,
                        // for example, gets "2". The same value is passed to its role nodes and
                        // people, and all of them start unselected.
                        Level0Item lv0 = new Level0Item(class_name, "" + i, false);
                        // One role node is made for each label and added even when its source list
                        // is null, so every class always shows three role groups.
                        for (int j = 0; j < nameList2.length; j++) {
                            Level1Item lv1 = new Level1Item(nameList2[j], "" + i, false);
                            if (j == 0) {
                                List<ClassPersonnelEntity.ListBean.TeachersBean> teachers = listBean.getTeachers();
                                if (teachers != null) {
                                    for (int k = 0; k < teachers.size(); k++) {
                                        ClassPersonnelEntity.ListBean.TeachersBean teachersBean = teachers.get(k);
                                        // Each person takes the class_id of the enclosing class,
                                        // not a value from the person bean.
                                        Person person = new Person(teachersBean.getName(), teachersBean.getUid(), teachersBean.getRole(), listBean.getClass_id(), "" + i, false);
                                        lv1.addSubItem(person);
                                    }
                                }
                            } else if (j == 1) {
                                List<ClassPersonnelEntity.ListBean.ParentsBean> parents = listBean.getParents();
                                if (parents != null) {
                                    for (int k = 0; k < parents.size(); k++) {
                                        ClassPersonnelEntity.ListBean.ParentsBean parentsBean = parents.get(k);
                                        Person person = new Person(parentsBean.getName(), parentsBean.getUid(), parentsBean.getRole(), listBean.getClass_id(), "" + i, false);
                                        lv1.addSubItem(person);
                                    }
                                }
                            } else {
                                List<ClassPersonnelEntity.ListBean.StudentsBean> students = listBean.getStudents();
                                if (students != null) {
                                    for (int k = 0; k < students.size(); k++) {
                                        ClassPersonnelEntity.ListBean.StudentsBean studentsBean = students.get(k);
                                        Person person = new Person(studentsBean.getName(), studentsBean.getUid(), studentsBean.getRole(), listBean.getClass_id(), "" + i, false);
                                        lv1.addSubItem(person);
                                    }
                                }
                            }
                            lv0.addSubItem(lv1);
                        }
                        mDataList.add(lv0);
                    }
                    // The adapter receives the accumulated list, which includes classes from any
                    // earlier successful load.
                    mAdapter.setNewData(mDataList);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassPersonnelEntity>> response) {
                // An error closes the dialog and shows the server message only when the error
                // response has a body.
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    private void getData1() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // The talk group id goes to the server as it came from the Intent.
        httpParams.put("talk_group_id", talk_group_id);
        if (type != null && type.equals("1")) {
            httpParams.put("type", "1");//移除
        } else {
            httpParams.put("type", "");//添加
        }
        HttpRequestUtil.get(mContext, "https://www.school-app.example/api/talk/select_people", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassPersonnelEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassPersonnelEntity>> response) {
                closeLoadingDialog();
                final ResponseBean<ClassPersonnelEntity> body = response.body();
                if (body == null) {
                    return;
                }
                if (body.status == 1) {
                    ClassPersonnelEntity data = body.data;
                    if (data.getList() == null) {
                        showToast("无接收班级人员");
                        finishCurrentAty(ClassesOption1Activity.this);
                        return;
                    }
                    List<ClassPersonnelEntity.ListBean> list = data.getList();
                    for (int i = 0; i < list.size(); i++) {
                        ClassPersonnelEntity.ListBean listBean = list.get(i);
                        String class_name = listBean.getClass_name();
                        Level0Item lv0 = new Level0Item(class_name, "" + i, false);
                        for (int j = 0; j < nameList2.length; j++) {
                            Level1Item lv1 = new Level1Item(nameList2[j], "" + i, false);
                            if (j == 0) {
                                List<ClassPersonnelEntity.ListBean.TeachersBean> teachers = listBean.getTeachers();
                                if (teachers != null) {
                                    for (int k = 0; k < teachers.size(); k++) {
                                        ClassPersonnelEntity.ListBean.TeachersBean teachersBean = teachers.get(k);
                                        // Removal mode (type "1") keeps only people with is_select
                                        // 1, and add mode keeps only those with is_select 0. A
                                        // teacher with is_select 1 is listed when removing and
                                        // hidden when adding; other values are shown in neither
                                        // mode.
                                        int is_select = teachersBean.getIs_select();
                                        if (type != null && type.equals("1")) {
                                            if (is_select == 1) {
                                                // This constructor also stores the talk group join
                                                // id, which actionRightClickEvent copies into the
                                                // result.
                                                Person person = new Person(teachersBean.getName(), teachersBean.getUid(), teachersBean.getRole(), listBean.getClass_id(), "" + i, false, teachersBean.getTalk_group_join_id());
                                                lv1.addSubItem(person);
                                            }
                                        } else {
                                            if (is_select == 0) {
                                                Person person = new Person(teachersBean.getName(), teachersBean.getUid(), teachersBean.getRole(), listBean.getClass_id(), "" + i, false, teachersBean.getTalk_group_join_id());
                                                lv1.addSubItem(person);
                                            }
                                        }
                                    }
                                }
                            } else if (j == 1) {
                                List<ClassPersonnelEntity.ListBean.ParentsBean> parents = listBean.getParents();
                                if (parents != null) {
                                    for (int k = 0; k < parents.size(); k++) {
                                        ClassPersonnelEntity.ListBean.ParentsBean parentsBean = parents.get(k);
                                        // Parents are filtered on is_select the same way as
                                        // teachers.
                                        int is_select = parentsBean.getIs_select();
                                        if (type != null && type.equals("1")) {
                                            if (is_select == 1) {
                                                Person person = new Person(parentsBean.getName(), parentsBean.getUid(), parentsBean.getRole(), listBean.getClass_id(), "" + i, false, parentsBean.getTalk_group_join_id());
                                                lv1.addSubItem(person);
                                            }
                                        } else {
                                            if (is_select == 0) {
                                                Person person = new Person(parentsBean.getName(), parentsBean.getUid(), parentsBean.getRole(), listBean.getClass_id(), "" + i, false, parentsBean.getTalk_group_join_id());
                                                lv1.addSubItem(person);
                                            }
                                        }
                                    }
                                }
                            } else {
                                List<ClassPersonnelEntity.ListBean.StudentsBean> students = listBean.getStudents();
                                if (students != null) {
                                    for (int k = 0; k < students.size(); k++) {
                                        ClassPersonnelEntity.ListBean.StudentsBean studentsBean = students.get(k);
                                        // Students are filtered on is_select the same way. A role
                                        // group can end up empty when all of its people are
                                        // filtered out.
                                        int is_select = studentsBean.getIs_select();
                                        if (type != null && type.equals("1")) {
                                            if (is_select == 1) {
                                                Person person = new Person(studentsBean.getName(), studentsBean.getUid(), studentsBean.getRole(), listBean.getClass_id(), "" + i, false, studentsBean.getTalk_group_join_id());
                                                lv1.addSubItem(person);
                                            }
                                        } else {
                                            if (is_select == 0) {
                                                Person person = new Person(studentsBean.getName(), studentsBean.getUid(), studentsBean.getRole(), listBean.getClass_id(), "" + i, false, studentsBean.getTalk_group_join_id());
                                                lv1.addSubItem(person);
                                            }
                                        }
                                    }
                                }
                            }
                            lv0.addSubItem(lv1);
                        }
                        mDataList.add(lv0);
                    }
                    // As in getData, the whole accumulated list is handed to the adapter.
                    mAdapter.setNewData(mDataList);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassPersonnelEntity>> response) {
                // As in getData, the server message is shown only when the error response has a
                // body.
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
