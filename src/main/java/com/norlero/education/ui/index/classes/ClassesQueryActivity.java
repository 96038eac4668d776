/*
 * Lets a user find a class by invitation code and ask to join it. The header's query button clears
 * the list and posts the code, and a found class is appended to mData, which ClassesAdapter shows.
 * Tapping an item's add control stores its class id and opens a name-and-subject dialog. The
 * subject list is fetched once and cached in two index-aligned lists, and a pick sets mListBean.
 * Confirming with a name and subject posts the join request; on success a confirmation dialog
 * finishes all activities and opens MainActivity, while getUserInfo runs at start to prefill mName
 * from the profile.
 */
package com.norlero.education.ui.index.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassesAdapter;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.dialog.CustomConfirmDialog;
import com.norlero.education.dialog.CustomNameSubjectDialog;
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

public class ClassesQueryActivity extends BaseActivity {
    /**
     * Intent extra key for the role given to newInstance; a value of 0 means no role was given and
     * initView derives one.
     */
    private static final String BEAN = "bean";
    /**
     * Class id of the item whose add control was tapped last; joinClass sends it as class_id.
     */
    private int mClassId;
    /**
     * Role sent as "role" when joining; initView resolves it once.
     */
    private int mIdentityID;
    /**
     * Real name used for joining: prefilled from the profile by getUserInfo, or taken from the
     * dialog when the user confirms.
     */
    private String mName;
    private int app_group;
    private CustomNameSubjectDialog mNameSubjectDialog;
    /**
     * Chosen subject; set to null each time an add control is tapped, so every join needs a fresh
     * choice.
     */
    private SubjectEntity.ListBean mListBean;
    /**
     * Subject names shown in the chooser; index i matches index i of subjectEntityList, and
     * showSubjectDialog relies on this to map a picked position back to its bean.
     */
    private List<String> subjectNameList = new ArrayList<>();
    private List<SubjectEntity.ListBean> subjectEntityList = new ArrayList<>();
    EditText mEtInvitationCode;
    ClassesAdapter mClassesAdapter;


    @BindView(R.id.recycler_view_classes)
    RecyclerView mRecyViewClasses;
    private TextView tvQueryResult;


    /**
     * Starts this screen with the role stored under BEAN; passing 0 lets initView derive the role
     * instead.
     */
    public static void newInstance(Context context, int role) {
        Intent intent = new Intent(context, ClassesQueryActivity.class);
        intent.putExtra(BEAN, role);
        PageSwitchUtil.start(context, intent);
    }

    /**
     * Backing list of the adapter; holds the classes found for the current code and is cleared
     * before each new query.
     */
    List<ClassesEntity.ListBean> mData = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_classes_query;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        int role = getIntent().getIntExtra(BEAN, 0);
        //身份
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo != null) {
            app_group = userInfo.getApp_group();
        }
        // The role is resolved in this order: the extra, then the stored user's app_group, then
        // the visitor id. For example, extra 0 with app_group 3 gives 3, while extra 0 with no
        // user or app_group 0 falls back to spUtils.getVisitorId().
        if (role != 0) {
            mIdentityID = role;
        } else {
            if (app_group != 0) {
                mIdentityID = app_group;
            } else {
                mIdentityID = spUtils.getVisitorId();
            }
        }

        setTitleTxt("查找班级");
        initRecylerView();
        // Fetches the profile so that mName can be prefilled before the user taps add.
        getUserInfo();
    }

    private void initRecylerView() {
        mRecyViewClasses.setLayoutManager(new LinearLayoutManager(this));
        // The header holds the code input, query button and result label, and initHeaderView wires
        // them up before the header is added to the adapter.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_classes_query, null);
        initHeaderView(headerView);
        // Divider 1 dp high, converted to pixels for the current screen.
        mRecyViewClasses.addItemDecoration(new RecycleViewDivider(mContext, 0, DisplayUtil.dip2px(mContext, 1)));
        mClassesAdapter = new ClassesAdapter(R.layout.item_classes, mData);
        mClassesAdapter.addHeaderView(headerView);
        mRecyViewClasses.setAdapter(mClassesAdapter);
        mClassesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_add_classes:
                        // Remembers which class to join and clears any earlier subject, so the
                        // dialog demands a new choice.
                        mClassId = mData.get(position).getClass_id();
                        mListBean = null;
                        showNameNSubject();
                        break;
                }
            }
        });
    }

    private void showNameNSubject() {
        mNameSubjectDialog = new CustomNameSubjectDialog(mContext);
        mNameSubjectDialog.onCreateView();
        mNameSubjectDialog.setUiBeforShow();
        mNameSubjectDialog.setCanceledOnTouchOutside(true);
        mNameSubjectDialog.setCancelable(true);
        // When the profile supplied a real name, it is filled in and the name field is locked.
        if (!StringUtil.isEmpty(mName)) {
            mNameSubjectDialog.setmName(mName);
            mNameSubjectDialog.setEtNameNoEdit(0);
        }
        mNameSubjectDialog.setOnConfirmClickListener(new CustomNameSubjectDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String name) {
                // The keyboard is hidden before validation, so it goes away whatever the outcome.
                InputMethodUtil.hideInput((Activity) mContext);
                if (StringUtil.isEmpty(name)) {
                    showToast("请填写您的姓名");
                    return;
                }
                // Both checks must pass before mName is overwritten and the request is sent; this
                // keeps joinClass from running with a null subject.
                if (mListBean == null) {
                    showToast("请输入您在该班级教授的科目");
                    return;
                }
                mName = name;
                joinClass();
            }

            @Override
            public void onSubjectClick() {
                // Subjects are fetched only while either cache list is empty; getSubject opens the
                // chooser itself once the list arrives.
                if (subjectEntityList.size() == 0 || subjectNameList.size() == 0) {
                    getSubject();
                } else {
                    showSubjectDialog();
                }
            }

            @Override
            public void onCloseClick() {
                InputMethodUtil.hideInput((Activity) mContext);
                mNameSubjectDialog.dismiss();
            }
        });
        mNameSubjectDialog.show();
    }

    /**
     * Shown only after a successful join request; its single button leads to MainActivity.
     */
    private void showConfirmDialog() {
        final CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(
                mContext, "验证提示", "您的加入班级请求已经发送成功，请等候管理员验证。", "完成");
        customConfirmDialog.onCreateView();
        customConfirmDialog.setUiBeforShow();
        customConfirmDialog.setCanceledOnTouchOutside(true);
        customConfirmDialog.setCancelable(true);
        customConfirmDialog.setOnConfirmClickListener(new CustomConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                InputMethodUtil.hideInput((Activity) mContext);
                customConfirmDialog.dismiss();
                // Clears the whole activity stack before opening MainActivity, so pressing back
                // does not return to this screen.
                App.activityManager.finishAllActivity();
                startNewAcitvity(MainActivity.class);
            }
        });
        customConfirmDialog.show();
    }

    private void initHeaderView(View headerView) {
        mEtInvitationCode = headerView.findViewById(R.id.et_invitation_code);
        Button tv_classes_query = headerView.findViewById(R.id.tv_classes_query);
        tvQueryResult = headerView.findViewById(R.id.tv_query_result);
        tv_classes_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Old results are cleared before the input is checked, so an empty code also
                // leaves the list empty.
                mData.clear();
                mClassesAdapter.notifyDataSetChanged();
                String code = mEtInvitationCode.getText().toString();
                // Only an empty code is rejected here; any other text is sent to the server as it
                // is.
                if (!StringUtil.isEmpty(code)) {
                    getClasses(code);
                } else {
                    showToast("请输入6位数的班级邀请码");
                }
            }
        });
    }

    private void showSubjectDialog() {
        ClassChooseDialog subjectChooseDialog = new ClassChooseDialog(mContext);
        subjectChooseDialog.setData(subjectNameList);
        subjectChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
            @Override
            public void onClick(String s, int position) {
                // Shows the picked name in the name-and-subject dialog and keeps the bean at the
                // same index.
                mNameSubjectDialog.setEditSubjectText(s);
                mListBean = subjectEntityList.get(position);
            }
        });
        subjectChooseDialog.show();
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo != null) {
            int role = userInfo.getApp_group();
            // The role parameter is sent only when a stored user has app_group 0, and it then
            // carries the visitor id; in every other case the request goes out without parameters.
            if (role == 0) {
                role = spUtils.getVisitorId();
                httpParams.put("role", role);
            }
        }
        // The request is tagged with the context's hash code, the same tag every request in this
        // activity uses.
        HttpRequestUtil.get(mContext, "https://api.schoolapp.example/api/user/getUserInfo", mContext.hashCode(),
                httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                        closeLoadingDialog();
                        if (response.body() != null && response.body().data != null) {
                            UserEntity data = response.body().data;
                            // mName changes only for a non-empty real name, while the profile,
                            // identity id and user id are stored whenever data is present.
                            if (!StringUtil.isEmpty(data.getRealname())) {
                                mName = data.getRealname();
                            }
                            spUtils.setUserInfo(data);
                            spUtils.setIdentityID(data.getApp_group());
                            spUtils.setUserID(data.getUid());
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

    /**
     * 加入这个班级
     */
    private void joinClass() {
        // Called only from onConfirmClick after the name and subject checks, so mListBean is
        // non-null here.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("class_id", mClassId);
        httpParams.put("subject_name", mListBean.getName());
        httpParams.put("realname", mName);
        httpParams.put("role", mIdentityID);
        HttpRequestUtil.post(mContext, "https://api.schoolapp.example/api/classes/join", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // Success needs a body; the input dialog then closes and the confirmation dialog
                // takes over.
                if (response.body() != null) {
                    mNameSubjectDialog.dismiss();
                    showConfirmDialog();
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                // A server error that has a body shows its message and closes the input dialog;
                // without a body the dialog stays open for a retry.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                    mNameSubjectDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取班级
     */
    private void getClasses(String code) {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("code", code);
        HttpRequestUtil.post(mContext, "https://api.schoolapp.example/api/classes/find", mContext.hashCode(),
                httpParams, new JsonCallback<ResponseBean<ClassesEntity.ListBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<ClassesEntity.ListBean>> response) {
                        closeLoadingDialog();
                        // The server returns a single class, which is appended; the result label
                        // then shows, since the list holds at least one entry.
                        if (response.body() != null && response.body().data != null) {
                            ClassesEntity.ListBean data = response.body().data;
                            mData.add(data);
                            tvQueryResult.setVisibility(mData.size() > 0 ? View.VISIBLE : View.GONE);
                            mClassesAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<ClassesEntity.ListBean>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        // A failed lookup leaves the list empty, because it was cleared before the
                        // request.
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    /**
     * 获取学科
     */
    private void getSubject() {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();

        HttpRequestUtil.post(mContext, "https://api.schoolapp.example/api/subject/getAllList", mContext.hashCode(),
                httpParams, new JsonCallback<ResponseBean<SubjectEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<SubjectEntity>> response) {
                        closeLoadingDialog();
                        if (response.body() != null && response.body().data != null) {
                            SubjectEntity data = response.body().data;
                            // Only a non-empty list is cached, and its names are appended in the
                            // same order, keeping both lists index-aligned. An empty list leaves
                            // the caches empty, so the next subject tap fetches again.
                            if (data.getList() != null && data.getList().size() > 0) {
                                subjectEntityList = data.getList();
                                for (SubjectEntity.ListBean bean : subjectEntityList) {
                                    subjectNameList.add(bean.getName());
                                }
                                showSubjectDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<SubjectEntity>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }
}
