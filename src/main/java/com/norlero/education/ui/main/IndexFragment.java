/*
 * Builds the home screen of a school app: a user card (avatar, name, class) above a three-column
 * menu grid whose entries depend on an effective role, which is app_group or the stored visitor id
 * when app_group is 0. Role 1 gets the teacher menu, and roles 2 and 3 share the student menu. On
 * creation, on pull-to-refresh and on event 106, it loads the class list and then the user info. A
 * successful user-info load saves the user to spUtils, rebuilds the menu through setUI, requests
 * red-dot track points, and fetches the real name, which it broadcasts as event 8. Choosing a
 * class in the popup posts the change and then reloads user info.
 */
package com.norlero.education.ui.main;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.IndexMenuAdapter;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.entity.ClassesTrackPointEntity;
import com.norlero.education.entity.IndexMenuEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.ask4leave.Ask4LeaveRecordActivity;
import com.norlero.education.ui.index.class_manage.ClassManageActivity;
import com.norlero.education.ui.index.class_source.ClassSourceUploadActivity;
import com.norlero.education.ui.index.class_table.ClassTableDetailActivity;
import com.norlero.education.ui.index.notice.NoticeActivity;
import com.norlero.education.ui.index.research.ResearchActivity;
import com.norlero.education.ui.index.result.ResultQueryTeacherActivity;
import com.norlero.education.ui.index.time_table.TimeTableActivity;
import com.norlero.education.ui.index.work.HomeworkActivity;
import com.norlero.education.ui.parent.ask4leave.Ask4LeaveRecordParActivity;
import com.norlero.education.ui.parent.class_source.ClassSourceParActivity;
import com.norlero.education.ui.parent.class_table.ClassTableParActivity;
import com.norlero.education.ui.parent.more.MoreParActivity;
import com.norlero.education.ui.parent.notice.NoticeQueryParActivity;
import com.norlero.education.ui.parent.result.ResultQueryActivity;
import com.norlero.education.ui.parent.work.WorkQueryParActivity;
import com.norlero.education.ui.parent.work.WorkSubmitParActivity;
import com.norlero.education.ui.user.RoleOptionActivity;
import com.norlero.education.utils.FullyGridLayoutManager;
import com.norlero.education.utils.StatusBarUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.widget.MyItemDecoration;
import com.norlero.education.widget.pop.PopFlowView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.glideimageview.GlideImageView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnRefreshListener so that the swipe gesture on mSwipeRefreshLayout calls onRefresh.
 */
public class IndexFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = "IndexFragment";

    @BindView(R.id.sv_index)
    ScrollView mSvIndex;
    @BindView(R.id.rv_menu)
    RecyclerView mRvMenu;
    @BindView(R.id.cv_index)
    CardView mCvIndex;
    @BindView(R.id.iv_avatar)
    GlideImageView mIvAvatar;
    @BindView(R.id.tv_user_name)
    TextView mTvNickName;
    @BindView(R.id.tv_class_name)
    TextView mTvClassName;
    @BindView(R.id.tv_my_class)
    TextView mTvMyClass;
    @BindView(R.id.tv_change_class)
    TextView mTvChangeClass;
    @BindView(R.id.layout_card)
    FrameLayout layout_card;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Created once in initMenu and refilled by every menu builder through setNewData, so initMenu
     * must run before any of them.
     */
    IndexMenuAdapter menuAdapter;
    /**
     * Starts at 0 and is overwritten from the stored user in initView and from the server in
     * getUserInfo; 0 means the visitor id decides the effective role in most branches.
     */
    private int mIdentityID = 0;//当前身份||

    //用于操作新界面打开
    private final int TEA_NOTICE_ACTIVITY = 0;
    /**
     * The teacher constants are adapter positions; they match the order in which
     * initMenuDataTeacher adds items, so reordering either side sends taps to the wrong screen.
     */
    private final int TEA_HOMEWORK_ACTIVITY = 1;
    private final int TEA_ASK_FOR_LEAVE = 2;
    private final int TEA_RESULT = 3;
    private final int TEA_CLASS_MANAGE = 4;
    private final int TEA_CLASSROOM_SOURCE = 5;
    private final int TEA_INVESTIGATION = 6;
    private final int TEA_TIME_TABLE = 7;
    private final int TEA_CLASS_TALBE = 8;

    /**
     * The student constants are positions in the list built by initMenuDataStu and updateMenuData,
     * which add the same nine items in the same order.
     */
    private final int STU_NOTICE_ACTIVITY = 0;
    private final int STU_HOMEWORK_ACTIVITY = 1;
    private final int STU_HOMEWORK_SUBMIT = 2;
    private final int STU_CLASSROOM_SOURCE = 3;
    private final int STU_RESULT = 4;
    private final int STU_ASK_FOR_LEAVE = 5;
    private final int STU_CLASS_TALBE = 6;
    private final int STU_TIME_TABLE = 7;
    private final int STU_MORE = 8;


    /**
     * One list instance is shared by all three menu builders; each clears and refills it and then
     * hands the same list back to the adapter.
     */
    List<IndexMenuEntity> mAppDatas = new ArrayList<>();
    private LinearLayoutManager mManagerColor;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_index;
    }

    /**
     * Cached popup; getMyClasses sets it to null so that the next showPopView rebuilds it with the
     * newly fetched class names.
     */
    PopFlowView popFlowView;
    /**
     * Parallel to mClassesEntityList: index i here is the name of class i there, which lets the
     * popup's click position select the matching class.
     */
    private List<String> mClassNames = new ArrayList<>();
    private List<ClassesEntity.ListBean> mClassesEntityList = new ArrayList<>();
    /**
     * Set to the first class after a non-empty list load, or to the class picked in the popup;
     * each change is also saved through spUtils.setClassInfo.
     */
    private ClassesEntity.ListBean mCurrentClass;//当前班级

    @Override
    protected void initView(View v) {
        // Registered here and unregistered in onDestroy; without it onEventThread would never
        // receive the codes that reload data.
        EventBusUtils.register(this);

        // Status-bar padding is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.setPadding(mContext, mSvIndex);
        }
        // Fills the header from the cached user first, so the card shows data before the network
        // calls return.
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo != null) {
            mIdentityID = userInfo.getApp_group();
            mIvAvatar.loadRoundImage(userInfo.getAvatar());
            // Effective role: with app_group 0 and visitor id 1 this is the teacher branch, which
            // puts the real name in the class-name view; any other result shows the real name and
            // the class name.
            if ((mIdentityID == 0 ? spUtils.getVisitorId() : mIdentityID) == 1) {//老师
                mTvClassName.setText(userInfo.getRealname());
            } else {//学生
                mTvNickName.setText(userInfo.getRealname());
                mTvClassName.setText(userInfo.getClasses_name());
            }
        }
        // initMenu must precede setUI, because setUI calls menuAdapter.setNewData and the adapter
        // is created in initMenu.
        initMenu();
        setUI();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Both requests start at once; the refresh spinner is stopped only by the class-list
        // callbacks.
        getMyClasses();
        getUserInfo();//获取个人信息||

    }

    @Override
    public void onRefresh() {
        getMyClasses();
        getUserInfo();//获取个人信息||
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Unregisters before the superclass teardown, the counterpart of the registration in
        // initView.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventThread(EventBusEvent eventBusEvent) {
        switch (eventBusEvent.getCode()) {
            // Code 106 reloads the class list and the user info, the same as a pull-to-refresh.
            case 106:
                getMyClasses();
                getUserInfo();//获取个人信息||
                break;
            // Code 8 is sent by getUserInfo's nested request after it saves the real name; this
            // branch re-reads the stored user to refresh the avatar and names without any network
            // call.
            case 8:
                UserEntity userInfo = spUtils.getUserInfo();
                if (userInfo != null) {
                    mIvAvatar.loadRoundImage(userInfo.getAvatar());
                    // Unlike initView, this check uses mIdentityID directly, so a visitor whose
                    // app_group is 0 takes the student branch here.
                    if (mIdentityID == 1) {//老师
                        mTvClassName.setText(userInfo.getRealname());
                    } else {//学生
                        mTvNickName.setText(userInfo.getRealname());
                    }
                }
                break;
            // Code 111111 only re-requests the red-dot flags.
            case 111111:
                getClassesTrackPoint();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.tv_my_class, R.id.iv_avatar, R.id.tv_change_class})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_my_class:
                showPopView();
                break;
            case R.id.tv_change_class:
                showPopView();
                break;
        }
    }

    private void initMenu() {
        // A three-column grid, so the nine menu entries fill three rows.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(mContext, 3);
        mRvMenu.setLayoutManager(fullyGridLayoutManager);
        mRvMenu.addItemDecoration(new MyItemDecoration(mContext));
        // The adapter is bound to mAppDatas, which the menu builders later refill.
        menuAdapter = new IndexMenuAdapter(R.layout.item_index_menu, mAppDatas);
        mRvMenu.setAdapter(menuAdapter);
        // Posted so that the scroll runs after layout, when the ScrollView knows its content
        // height; it brings the view back to the top.
        mSvIndex.post(new Runnable() {
            @Override
            public void run() {
                mSvIndex.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部
            }
        });
        //注册点击事件的监听||
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For example, teacher position 4 opens ClassManageActivity, while student
                // position 4 opens ResultQueryActivity.
                switch (mIdentityID) {
                    case 1:
                        switch (position) {
                            case TEA_NOTICE_ACTIVITY:
                                startNewActivity(NoticeActivity.class);
                                break;
                            case TEA_HOMEWORK_ACTIVITY:
                                startNewActivity(HomeworkActivity.class);
                                break;
                            case TEA_ASK_FOR_LEAVE:
                                startNewActivity(Ask4LeaveRecordActivity.class);
                                break;
                            case TEA_RESULT:
                                startNewActivity(ResultQueryTeacherActivity.class);
                                break;
                            case TEA_CLASS_MANAGE:
                                startNewActivity(ClassManageActivity.class);
                                break;
                            case TEA_CLASSROOM_SOURCE:
                                startNewActivity(ClassSourceUploadActivity.class);
                                break;
                            case TEA_INVESTIGATION:
                                startNewActivity(ResearchActivity.class);
                                break;
                            case TEA_TIME_TABLE:
                                startNewActivity(TimeTableActivity.class);
                                break;
                            case TEA_CLASS_TALBE:
                                startNewActivity(ClassTableDetailActivity.class);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Roles 2 and 3 share the same student screen mapping.
                    case 2:
                    case 3:
                        switch (position) {
                            case STU_NOTICE_ACTIVITY:
                                startNewActivity(NoticeQueryParActivity.class);
                                break;
                            case STU_HOMEWORK_ACTIVITY:
                                startNewActivity(WorkQueryParActivity.class);
                                break;
                            case STU_HOMEWORK_SUBMIT:
                                startNewActivity(WorkSubmitParActivity.class);
                                break;
                            case STU_CLASSROOM_SOURCE:
                                startNewActivity(ClassSourceParActivity.class);
                                break;
                            case STU_RESULT:
                                startNewActivity(ResultQueryActivity.class);
                                break;
                            case STU_ASK_FOR_LEAVE:
                                startNewActivity(Ask4LeaveRecordParActivity.class);
                                break;
                            case STU_CLASS_TALBE:
                                startNewActivity(ClassTableParActivity.class);
                                break;
                            case STU_TIME_TABLE:
                                startNewActivity(TimeTableActivity.class);
                                break;
                            case STU_MORE:
                                startNewActivity(MoreParActivity.class);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Any other identity, including 0, only shows a toast asking the user to join
                    // or create a class.
                    default:
                        ToastUtil.show("请先加入班级或创建班级");
                        break;
                }
            }
        });
    }

    private void getUserInfo() {
        // Shows a wait dialog that each callback closes; if the body has data, a second request
        // later reopens it.
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo != null) {
            int role = userInfo.getApp_group();
            // In visitor mode (app_group 0) the stored visitor id is sent as the role parameter;
            // otherwise no parameters are sent.
            if (role == 0) {//游客模式下加参数role
                httpParams.put("role", spUtils.getVisitorId());
            }
        }
        HttpRequestUtil.get(mContext, "https://www.school-portal.example/api/user/getUserInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                // An empty body or missing data returns after closing the dialog, leaving the
                // stored user and the menu unchanged.
                if (response.body() == null || response.body().data == null) {
                    return;
                }
                UserEntity userEntity = response.body().data;
                // The user, identity and uid are saved before any UI update, so later reads of
                // spUtils in this callback see the fresh values.
                spUtils.setUserInfo(userEntity);//更新UserInfo||
                spUtils.setIdentityID(userEntity.getApp_group());//更新身份||
                spUtils.setUserID(userEntity.getUid());//更新UserID||
                mIdentityID = userEntity.getApp_group();//更新身份ID||
                mIvAvatar.loadRoundImage(userEntity.getAvatar());
                // With no app_group and no visitor id, all activities are finished, a toast is
                // shown and role selection is opened; the rest of this method still runs.
                if (mIdentityID == 0 && spUtils.getVisitorId() == 0) {//无角色
                    App.activityManager.finishAllActivity();
                    ToastUtil.show("您当前没有任何角色");
                    startNewActivity(RoleOptionActivity.class);
                }
                // Effective role again: teachers get the real name in the class-name view,
                // everyone else gets the class name.
                if ((mIdentityID == 0 ? spUtils.getVisitorId() : mIdentityID) == 1) {//老师
                    mTvClassName.setText(userEntity.getRealname());
                } else {//学生
                    mTvClassName.setText(userEntity.getClasses_name());
                }
                // Rebuilds the menu from the role just received; for an effective role of 0, setUI
                // leaves the menu unchanged.
                setUI();
                //获取用户班级红点（setUI 重建菜单，红点须在它之后）
                getClassesTrackPoint();
                // The second request sends the uid, the current class id and the group under the
                // key "rold", all taken from the response just saved.
                HttpParams httpParams = new HttpParams();
                httpParams.put("uid", userEntity.getUid());
                httpParams.put("class_id", userEntity.getApp_classes());
                httpParams.put("rold", userEntity.getApp_group());
                // Reopens the wait dialog for the nested request.
                showWaitLoadingDialog();
                HttpRequestUtil.get(mContext, "https://www.school-portal.example/api/class_manage/getUserInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                        closeLoadingDialog();
                        if (response.body() == null || response.body().data == null) {
                            return;
                        }
                        UserEntity entity = response.body().data;
                        //更新用户信息||
                        UserEntity userEntity = spUtils.getUserInfo();
                        // Reads back the user saved at the start of the outer callback and changes
                        // only its real name before saving it again.
                        userEntity.setRealname(entity.getRealname());
                        spUtils.setUserInfo(userEntity);//更新UserInfo
                        mTvNickName.setText(entity.getRealname());
                        // Event 8 is received by this fragment's own onEventThread, which
                        // refreshes the header from spUtils.
                        EventBusUtils.sendEvent(new EventBusEvent(8));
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
     * 获取当前班级以及菜单跟踪点的内容||
     */
    private void getClassesTrackPoint() {
        // Sends no parameters. Its callbacks close the loading dialog even though this method does
        // not open one.
        HttpRequestUtil.get(mContext, "https://www.school-portal.example/api/track_point/classes", mContext.hashCode(), new HttpParams(), new JsonCallback<ResponseBean<ClassesTrackPointEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassesTrackPointEntity>> response) {
                closeLoadingDialog();
                // Event 109 is sent before the null check, so it fires on every successful
                // response, even an empty one.
                EventBusUtils.sendEvent(new EventBusEvent(109));
                if (response.body() == null || response.body().data == null) {
                    return;
                }
                ClassesTrackPointEntity classesTrackPointEntity = response.body().data;
                // Uses the effective role: teachers keep their plain menu, roles 2 and 3 get the
                // student menu with flags, and a visitor id of 0 matches no case.
                switch (mIdentityID == 0 ? spUtils.getVisitorId() : mIdentityID) {
                    case 1:
                        break;
                    case 2:
                        updateMenuData(classesTrackPointEntity);//初始化主页的菜单||
                        break;
                    case 3:
                        updateMenuData(classesTrackPointEntity);//初始化主页的菜单||
                        break;
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassesTrackPointEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().status + "   " + response.body().msg);
                }
            }
        });
    }


    /**
     * 设置身份的UI||
     */
    private void setUI() {
        // Chooses the menu and header labels by effective role; teachers see the my-class label,
        // students see their nickname and the change-class label.
        switch (mIdentityID == 0 ? spUtils.getVisitorId() : mIdentityID) {
            case 1:
                initMenuDataTeacher();//初始化主页的菜单||
                mTvNickName.setVisibility(View.GONE);
                mTvMyClass.setVisibility(View.VISIBLE);
                mTvChangeClass.setVisibility(View.GONE);
                break;
            case 2:
                initMenuDataStu();//初始化主页的菜单||
                mTvNickName.setVisibility(View.VISIBLE);
                mTvMyClass.setVisibility(View.GONE);
                mTvChangeClass.setVisibility(View.VISIBLE);
                break;
            case 3:
                initMenuDataStu();//初始化主页的菜单||
                mTvNickName.setVisibility(View.VISIBLE);
                mTvMyClass.setVisibility(View.GONE);
                mTvChangeClass.setVisibility(View.VISIBLE);
                break;
            // An effective role of 0 changes nothing, so the menu keeps its earlier contents,
            // which are empty on first launch.
            case 0:
                break;
        }
    }

    private void getMyClasses() {
        // Requests one page of up to 99 classes; classes beyond 99 are not fetched.
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", 1);
        httpParams.put("page_size", 99);
        HttpRequestUtil.post(mContext, "https://www.school-portal.example/api/classes/getList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassesEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassesEntity>> response) {
                closeLoadingDialog();
                // Stops the pull-to-refresh spinner on success, and onError does the same, so
                // every completed request ends it.
                mSwipeRefreshLayout.setRefreshing(false);
                //清理数据||
                mClassNames.clear();
                // Clearing happens before the null check, so an empty response leaves no class
                // names, no classes and no cached popup.
                mClassesEntityList.clear();
                popFlowView = null;
                if (response.body() == null || response.body().data == null) {
                    return;
                }
                ClassesEntity classesEntity = response.body().data;
                // The list from the response replaces the field, so the clear on the next call
                // empties that returned list.
                mClassesEntityList = classesEntity.getList();
                for (ClassesEntity.ListBean bean : mClassesEntityList) {
                    mClassNames.add(bean.getClass_name());
                }
                // Saves the full list so that other parts of the app can read it from spUtils.
                spUtils.setMyClassList(mClassesEntityList);
                popFlowView = null;//更新已获取的班级||
                // When the count is positive, the first class in the returned order becomes
                // current; a count of 0 leaves mCurrentClass as it was.
                if (classesEntity.getCount() > 0) {
                    //保存当前班级信息||
                    mCurrentClass = mClassesEntityList.get(0);
                    spUtils.setClassInfo(mCurrentClass);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ClassesEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * 初始化教师端主页菜单||
     */
    private void initMenuDataTeacher() {
        // Nine items with no red dots; for example, index 4 ("班级管理") matches TEA_CLASS_MANAGE and
        // opens ClassManageActivity.
        mAppDatas.clear();
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_notice, "通知", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_homework, "作业", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_ask_for_leave, "查看请假", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_achievement, "成绩", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_class_manage, "班级管理", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_source, "课堂素材", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_research, "发起调查", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_time_talbe, "作息时间", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_class_table, "课程表", false));
        menuAdapter.setNewData(mAppDatas);
    }

    /**
     * 初始化学生端主页菜单||
     */
    private void initMenuDataStu() {
        // Nine student items with no dots; for example, index 2 ("交作业") matches
        // STU_HOMEWORK_SUBMIT.
        mAppDatas.clear();
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_notice, "通知", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_homework, "作业", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_homework_hand_in, "交作业", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_source, "课堂素材", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_achievement, "成绩", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_ask_for_leave, "请假申请", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_class_table, "课程表", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_time_talbe, "作息时间", false));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_more, "更多", false));
        menuAdapter.setNewData(mAppDatas);
    }

    /**
     * Keeps the same order as initMenuDataStu so that the STU_ positions still match, and sets
     * each dot from one flag: isNotify for notices, isNew_file for homework, isUp_file for
     * hand-in, and so on. "更多" is always undotted.
     */
    private void updateMenuData(ClassesTrackPointEntity classesTrackPointEntity) {
        mAppDatas.clear();
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_notice, "通知", classesTrackPointEntity.isNotify()));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_homework, "作业", classesTrackPointEntity.isNew_file()));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_homework_hand_in, "交作业", classesTrackPointEntity.isUp_file()));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_source, "课堂素材", classesTrackPointEntity.isCollection()));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_achievement, "成绩", classesTrackPointEntity.isAchievement()));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_ask_for_leave, "请假申请", classesTrackPointEntity.isLeave()));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_class_table, "课程表", classesTrackPointEntity.isCourse()));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_time_talbe, "作息时间", classesTrackPointEntity.isSchedule()));
        mAppDatas.add(new IndexMenuEntity(R.mipmap.ic_index_more, "更多", false));
        menuAdapter.setNewData(mAppDatas);
    }

    private void showPopView() {
        // The popup is built lazily, and its names are fixed when initData runs, which is why
        // getMyClasses drops the cache after each reload.
        if (popFlowView == null) {
            popFlowView = new PopFlowView(mContext, new PopFlowView.Callback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onItem(int parent, String title, int clickPosition) {
                    // Teachers and every identity other than 2 or 3 return here, so only student
                    // identities can switch class; the check uses mIdentityID, not the visitor id.
                    if (mIdentityID == 1) {
                        return;
                    }
                    if (mIdentityID != 2 && mIdentityID != 3) {
                        return;
                    }
                    mTvClassName.setText(title);
                    // clickPosition indexes mClassesEntityList, which holds the classes in the
                    // same order as mClassNames.
                    mCurrentClass = mClassesEntityList.get(clickPosition);
                    spUtils.setClassInfo(mCurrentClass);
                    // Saves the choice locally before telling the server.
                    changeClasses(mCurrentClass.getClass_id());
                }
            });
            popFlowView.initData(mClassNames);
        }
        // A popup that is already open is not shown a second time.
        if (popFlowView.isShowing())
            return;
        // Anchored below the user card.
        popFlowView.showAsDropDown(layout_card);
    }

    /**
     * 切换当前班级||
     */
    private void changeClasses(int class_id) {
        // Posts the chosen class id. On success it shows the server message and reloads user info,
        // which updates the class label, menu and red dots for the new class.
        HttpParams httpParams = new HttpParams();
        httpParams.put("class_id", class_id);
        HttpRequestUtil.post(mContext, "https://www.school-portal.example/api/user/changeClasses", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // A null body skips both the message and the reload.
                if (response.body() == null) {
                    return;
                }
                ToastUtil.show(response.body().msg);
                getUserInfo();//更新用户的身份信息||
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

}
