/*
 * Lets a user look up a class by invitation code and ask to join it. On start it picks the role id
 * to join as, refreshes the user profile (keeping the real name in mName) and loads the list of
 * appellations. Pressing the query button clears the list and shows the class the server returns.
 * Tapping a row's add button stores that class id and opens either the name-and-relationship
 * dialog (role 2) or the name dialog. Confirming a dialog calls joinClass, which sends mName +
 * mRelationship; on success a confirm dialog finishes the tracked activities and reopens
 * MainActivity.
 */
package com.norlero.education.ui.parent.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassesAdapter;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.dialog.CustomConfirmDialog;
import com.norlero.education.dialog.NameConnectionDialog;
import com.norlero.education.dialog.NameDialog;
import com.norlero.education.entity.AppellationEntity;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.entity.SubjectEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.InputMethodUtil;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.RecycleViewDivider;
import com.commonlibrary.widget.glideimageview.util.DisplayUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ClassesQueryParActivity extends BaseActivity {
    @BindView(R.id.recycler_view_classes)
    RecyclerView mRecyViewClasses;
    private static final String BEAN = "bean";
    EditText mEtInvitationCode;
    private TextView tvQueryResult;

    private ClassChooseDialog subjectChooseDialog;
    private List<String> subjectNameList = new ArrayList<>();
    private List<SubjectEntity.ListBean> subjectEntityList = new ArrayList<>();
    /**
     * Backs the adapter directly; the query handler clears it and getClasses appends to it, each
     * followed by notifyDataSetChanged.
     */
    List<ClassesEntity.ListBean> mData = new ArrayList<>();
    ClassesAdapter mClassesAdapter;
    private NameDialog mNameDialog;
    private NameConnectionDialog mNameConnectionDialog;
    /**
     * mName and mRelationship start empty and are concatenated into the realname field by
     * joinClass; mName may be pre-filled from the profile request.
     */
    private String mName = "";
    private String mRelationship = "";
    /**
     * Role id sent with the join request; it also decides which dialog the add button opens and
     * which one joinClass dismisses.
     */
    private int mIdentityID;
    private int mClassId;

    /**
     * Appellation words filled by getAppellation and offered by the appellation chooser; empty
     * until that request succeeds.
     */
    private List<String> appellations = new ArrayList<>();

    public static void newInstance(Context context, int role) {
        Intent intent = new Intent(context, ClassesQueryParActivity.class);
        intent.putExtra(BEAN, role);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_classes_query;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Role precedence: a non-zero launch extra wins, then the stored app_group, then the
        // visitor id; e.g. extra 0 and stored group 3 give mIdentityID 3.
        int role = getIntent().getIntExtra(BEAN, 0);
        UserEntity userInfo = spUtils.getUserInfo();
        int group = userInfo.getApp_group();
        if (role != 0) {
            mIdentityID = role;
        } else if (group != 0) {
            mIdentityID = group;
        } else {
            mIdentityID = spUtils.getVisitorId();
        }

        setTitleTxt("查找班级");
        initRecylerView();

        // Both requests start at once, each showing a loading dialog and closing it in its own
        // callbacks.
        getUserInfo();
        getAppellation();
    }

    /**
     * 获取用户信息，取得真实姓名
     */
    private void getUserInfo() {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        UserEntity userInfo = spUtils.getUserInfo();
        // The role parameter is added only when the stored group is 0, and then carries the
        // visitor id; otherwise the request goes out with no parameters.
        if (userInfo != null) {
            int role = userInfo.getApp_group();
            if (role == 0) {
                role = spUtils.getVisitorId();
                httpParams.put("role", role);
            }
        }
        HttpRequestUtil.get(mContext, "http://www.classapp.example/api/user/getUserInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null) {
                    if (response.body().data != null) {
                        UserEntity userEntity = response.body().data;
                        // An empty real name leaves mName unchanged; the profile, its group and
                        // its uid are written back to storage either way.
                        if (!StringUtil.isEmpty(userEntity.getRealname())) {
                            mName = userEntity.getRealname();
                        }
                        spUtils.setUserInfo(userEntity);
                        spUtils.setIdentityID(userEntity.getApp_group());
                        spUtils.setUserID(userEntity.getUid());
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().status + "   " + response.body().msg);
                }
            }
        });
    }

    private void initRecylerView() {
        //设置布局管理器
        mRecyViewClasses.setLayoutManager(new LinearLayoutManager(mContext));
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_classes_query, null);
        // The header holds the code field, query button and result label, and is added to the
        // adapter as a header view so it scrolls with the results.
        initHeaderView(headerView);
        mRecyViewClasses.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                DisplayUtil.dip2px(mContext, 1.0F)));

        //适配器
        mClassesAdapter = new ClassesAdapter(R.layout.item_classes, mData);
        mClassesAdapter.addHeaderView(headerView);
        mRecyViewClasses.setAdapter(mClassesAdapter);
        mClassesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_add_classes:
                        // Records the tapped class before a dialog opens; joinClass reads mClassId
                        // when the user confirms.
                        mClassId = mData.get(position).getClass_id();
                        // Role 2 gets the dialog asking for a child's name and relationship; any
                        // other role gets the plain name dialog.
                        if (mIdentityID == 2) {
                            showNameNSubject();
                        } else {
                            showNameDialog();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 加入请求发送成功后的提示
     */
    private void showConfirmDialog() {
        CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(mContext, "验证提示", "您的加入班级请求已经发送成功，请等候管理员验证。", "完成");

        customConfirmDialog.onCreateView();
        customConfirmDialog.setUiBeforShow();
        customConfirmDialog.setCanceledOnTouchOutside(true);
        customConfirmDialog.setCancelable(true);

        customConfirmDialog.setOnConfirmClickListener(new CustomConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Hides the keyboard, closes the dialog, calls finishAllActivity on
                // App.activityManager and then starts MainActivity.
                InputMethodUtil.hideInput((Activity) mContext);
                customConfirmDialog.dismiss();
                App.activityManager.finishAllActivity();
                startNewAcitvity(MainActivity.class);
            }
        });
        customConfirmDialog.show();
    }

    /**
     * 初始化头布局
     */
    private void initHeaderView(View headerView) {
        mEtInvitationCode = (EditText) headerView.findViewById(R.id.et_invitation_code);
        TextView tv_classes_query = (TextView) headerView.findViewById(R.id.tv_classes_query);
        tvQueryResult = (TextView) headerView.findViewById(R.id.tv_query_result);

        //查询班级
        tv_classes_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is emptied before the code is checked, so a new query replaces the
                // previous result instead of adding to it, and an empty code leaves the list
                // empty.
                mData.clear();
                mClassesAdapter.notifyDataSetChanged();
                String code = mEtInvitationCode.getText().toString();
                // Only emptiness is checked here; any non-empty code is sent as typed.
                if (!StringUtil.isEmpty(code)) {
                    getClasses(code);
                } else {
                    showToast("请输入6位数的班级邀请码");
                }
            }
        });
    }

    /**
     * 选择称谓
     */
    private void showSubjectDialog() {
        // The chooser is built once, given the appellations list and reused; later calls only show
        // it again.
        if (subjectChooseDialog == null) {
            subjectChooseDialog = new ClassChooseDialog(mContext);
            subjectChooseDialog.setData(appellations);
            subjectChooseDialog.setTitle("称谓");
            subjectChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
                @Override
                public void onClick(String s, int position) {
                    // A pick updates the relationship field of the name-and-relationship dialog
                    // when one exists and always sets mRelationship, which joinClass appends to
                    // the name.
                    if (mNameConnectionDialog != null) {
                        mNameConnectionDialog.setEditConnectionText(s);
                    }
                    mRelationship = s;
                }
            });
            subjectChooseDialog.show();
        } else {
            subjectChooseDialog.show();
        }

    }

    /**
     * 加入班级
     */
    private void joinClass() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("class_id", mClassId);
        // realname is the two strings joined with no separator, e.g. mName "A" and mRelationship
        // "B" send "AB"; after the plain name dialog, mRelationship holds whatever was last
        // chosen, empty if nothing was.
        httpParams.put("realname", mName + mRelationship);
        httpParams.put("role", mIdentityID);
        HttpRequestUtil.post(mContext, "http://www.classapp.example/api/classes/join", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ResponseBean<Void> bean = response.body();
                if (bean != null) {
                    // The dialog to dismiss is chosen by the same role test that opened it; the
                    // confirm dialog appears only when a body was parsed.
                    if (mIdentityID == 2) {
                        mNameConnectionDialog.dismiss();
                    } else {
                        mNameDialog.dismiss();
                    }
                    showConfirmDialog();
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                    // On an error with a body the message is toasted and the open dialog is
                    // closed; with no body the dialog stays open.
                    if (mIdentityID == 2) {
                        mNameConnectionDialog.dismiss();
                    } else {
                        mNameDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 获取称谓列表
     */
    private void getAppellation() {
        showLoadingDialog();
        // Cleared before the request so a repeated call does not duplicate words.
        appellations.clear();
        HttpParams httpParams = new HttpParams();
        HttpRequestUtil.post(mContext, "http://www.classapp.example/api/appellation/index", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<AppellationEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<AppellationEntity>> response) {
                closeLoadingDialog();
                ResponseBean<AppellationEntity> body = response.body();
                if (body != null) {
                    AppellationEntity data = body.data;
                    if (data != null) {
                        List<AppellationEntity.ListBean> list = data.getList();
                        if (list != null && list.size() > 0) {
                            for (AppellationEntity.ListBean listBean : list) {
                                appellations.add(listBean.getWord());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<AppellationEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * 查询班级
     */
    private void getClasses(String code) {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("code", code);

        HttpRequestUtil.post(mContext, "http://www.classapp.example/api/classes/find", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassesEntity.ListBean>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassesEntity.ListBean>> response) {
                closeLoadingDialog();
                ResponseBean<ClassesEntity.ListBean> body = response.body();
                if (body != null) {
                    ClassesEntity.ListBean data = body.data;
                    // Only a non-null class is appended; the result label becomes visible once the
                    // list holds an entry.
                    if (data != null) {
                        ClassesEntity.ListBean classesEntity = data;
                        mData.add(classesEntity);
                        tvQueryResult.setVisibility(mData.size() > 0 ? View.VISIBLE : View.GONE);
                        mClassesAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassesEntity.ListBean>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * 家长填写孩子姓名和关系
     */
    private void showNameNSubject() {
        // A new dialog is built on every tap, replacing the previous reference; its relationship
        // field opens the shared appellation chooser.
        mNameConnectionDialog = new NameConnectionDialog(mContext);
        mNameConnectionDialog.onCreateView();
        mNameConnectionDialog.setUiBeforShow();
        mNameConnectionDialog.setCanceledOnTouchOutside(true);
        mNameConnectionDialog.setCancelable(true);
        mNameConnectionDialog.setOnConfirmClickListener(new NameConnectionDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String name, String connection) {
                InputMethodUtil.hideInput((Activity) mContext);
                // The name is checked before the relationship; either empty value shows a toast
                // and keeps the dialog open without sending anything.
                if (StringUtil.isEmpty(name)) {
                    showToast("请输入您孩子的全名");
                    return;
                }
                if (StringUtil.isEmpty(connection)) {
                    showToast("请选择您与该孩子的关系");
                    return;
                }
                mName = name;
                mRelationship = connection;
                joinClass();
            }

            @Override
            public void onConnectionClick() {
                showSubjectDialog();
            }

            @Override
            public void onCloseClick() {
                InputMethodUtil.hideInput((Activity) mContext);
                mNameConnectionDialog.dismiss();
            }


        });
        mNameConnectionDialog.show();
    }


    /**
     * 填写姓名加入班级
     */
    private void showNameDialog() {
        mNameDialog = new NameDialog(mContext);
        mNameDialog.onCreateView();
        mNameDialog.setUiBeforShow();
        mNameDialog.setCanceledOnTouchOutside(true);
        mNameDialog.setCancelable(true);

        // When the profile supplied a real name, the dialog is pre-filled with it and
        // setEtNameNoEdit is called with 0.
        if (!StringUtil.isEmpty(mName)) {
            mNameDialog.setmName(mName);
            mNameDialog.setEtNameNoEdit(0);
        }
        mNameDialog.setOnConfirmClickListener(new NameDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String name) {
                InputMethodUtil.hideInput((Activity) mContext);
                // An empty name shows a toast and keeps the dialog open; otherwise the entered
                // name replaces mName before joinClass runs.
                if (StringUtil.isEmpty(name)) {
                    showToast("请输入您的姓名");
                    return;
                }
                mName = name;
                joinClass();
            }

            @Override
            public void onConnectionClick() {
                showSubjectDialog();
            }

            @Override
            public void onCloseClick() {
                InputMethodUtil.hideInput((Activity) mContext);
                mNameDialog.dismiss();
            }
        });
        mNameDialog.show();
    }
}
