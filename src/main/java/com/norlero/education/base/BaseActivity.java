/*
 * Base class for the app's screens. onCreate registers the screen with App.activityManager, forces
 * no title and portrait orientation, and inflates the subclass layout into a shared title-bar
 * wrapper. It then binds views, attaches a soft keyboard listener, calls initView, and last picks
 * status bar styling from the runtime class. Title bar clicks are routed to overridable action
 * methods, and one lazily created progress dialog is reused across calls. onDestroy undoes this
 * setup: it removes the listener, dismisses the dialog, removes the screen from the manager,
 * releases ImmersionBar, cancels OkGo requests tagged with this activity's hashCode and unbinds
 * views.
 */
package com.norlero.education.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.result.ResultDetailActivity;
import com.norlero.education.ui.me.ShareYqmActivity;
import com.norlero.education.ui.message.ClassQuanActivity;
import com.norlero.education.ui.news.MinusBottleActivity;
import com.norlero.education.ui.news.MinusBottleListActivity;
import com.norlero.education.ui.news.MinusBottleSmActivity;
import com.norlero.education.ui.previewpictures.ImageGalleryActivity;
import com.norlero.education.ui.previewpictures.LargeImageActivity;
import com.norlero.education.ui.sys.SplashActivity;
import com.norlero.education.ui.user.ForgetPassActivity;
import com.norlero.education.ui.user.RegistActivity;
import com.norlero.education.ui.user.LoginMsgActivity;
import com.norlero.education.ui.user.LoginQuickActivity;
import com.norlero.education.ui.user.SetPasswordActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.SPUtils;
import com.norlero.education.utils.SoftKeyboardStateHelper;
import com.norlero.education.utils.StatusBarUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.widget.file_pick.FilePickActivity;
import com.commonlibrary.utils.ActivityManagerUtil;
import com.commonlibrary.utils.InputMethodUtil;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.widget.ProgressDialog;
import com.commonlibrary.widget.TitleBarLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;

/**
 * 类描述：Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
    protected Context mContext;
    protected Intent intent = null;
    private ProgressDialog progressDialog;
    protected SPUtils spUtils;
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * Read once in onCreate, so it holds the identity at creation time unless a subclass reassigns
     * it.
     */
    public int mIdentityID = 0;
    Unbinder unbinder;
    /**
     * Container inside activity_abstract_title that receives the subclass layout.
     */
    FrameLayout mContentLayout;
    public TitleBarLayout mTitleBar;
    /**
     * Stays null for screens styled through StatusBarUtil.immersive, which is why onDestroy
     * null-checks it.
     */
    protected ImmersionBar mImmersionBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIdentityID = LoginManger.getIdentityID();
        this.mContext = this;
        spUtils = SPUtils.getInstance(this);
        // Window features must be requested before any content view is set, so both pre-layout
        // hooks run before initActionBar.
        doBeforeSetcontentView();
        doBeforeSetContentViewOnChild();
        initActionBar();
        // Binding must follow initActionBar because the bound views exist only after the subclass
        // layout is inflated.
        unbinder = ButterKnife.bind(this);

        softKeyboardStateHelper = new SoftKeyboardStateHelper(this);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        // initView runs after binding so subclasses can use bound fields, and before
        // initImmersionBar, so status bar styling is applied last.
        initView(savedInstanceState);
        initImmersionBar();
    }
    /**
     * The instanceof checks run in order and the first match wins, so a subclass of a listed
     * screen gets that screen's styling. For example, ImageGalleryActivity gets a black bar with
     * light icons, while an unlisted screen falls to the last branch: colorPrimary with dark icons
     * and fitsSystemWindows.
     */
    private void initImmersionBar() {
        if (this instanceof SplashActivity) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarDarkFont(true, 1f);
//    解决软键盘与底部输入栏冲突问题：如果这种方式不行，就用 “setWindowSoftInputMode()”
            mImmersionBar.keyboardEnable(true)
                    .navigationBarWithKitkatEnable(false)
                    .init();
        } else if (this instanceof ImageGalleryActivity || this instanceof LargeImageActivity) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarDarkFont(false, 0.5f);
            mImmersionBar.statusBarColor(R.color.black);
            mImmersionBar.keyboardEnable(true)
                    .navigationBarWithKitkatEnable(false)
                    .init();
        }else if (this instanceof ResultDetailActivity || this instanceof ShareYqmActivity ) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.keyboardEnable(true);
            mImmersionBar.fitsSystemWindows(true);
            mImmersionBar.statusBarColor(R.color.colorPrimary2);
            mImmersionBar.statusBarDarkFont(false, 1f);
            mImmersionBar.init();
        }else if (this instanceof LoginQuickActivity || this instanceof MinusBottleActivity
                || this instanceof RegistActivity || this instanceof ForgetPassActivity
                || this instanceof SetPasswordActivity || this instanceof MinusBottleListActivity
                || this instanceof ClassQuanActivity || this instanceof LoginMsgActivity || this instanceof MinusBottleSmActivity) {
            // This branch does not create mImmersionBar, so these screens have nothing to destroy
            // later.
            StatusBarUtil.immersive(this);
        } else if (this instanceof MainActivity) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.keyboardEnable(true);
            mImmersionBar.statusBarColor(R.color.transparent);
            mImmersionBar.statusBarDarkFont(true, 1f);
            mImmersionBar.init();
        }else if (this instanceof FilePickActivity){
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.keyboardEnable(true);
            mImmersionBar.fitsSystemWindows(true);
            mImmersionBar.statusBarColor(R.color.vw_BgToolBar);
            mImmersionBar.statusBarDarkFont(false, 1f);
            mImmersionBar.init();
        } else {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.keyboardEnable(true);
            mImmersionBar.fitsSystemWindows(true);
            mImmersionBar.statusBarColor(R.color.colorPrimary);
            mImmersionBar.statusBarDarkFont(true, 1f);
            mImmersionBar.init();
        }
    }
    /**
     * Both branches inflate the same wrapper and wire the same three listeners; they differ only
     * in title bar colors. The left-icon drawable is set only in the second branch.
     */
    private void initActionBar() {
        if (this instanceof ResultDetailActivity) {
            // Calling super bypasses any setContentView override a subclass might add.
            super.setContentView(R.layout.activity_abstract_title);
            mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
            // Clears the container so the subclass layout is its only child.
            mContentLayout.removeAllViews();
            mTitleBar = (TitleBarLayout) findViewById(R.id.titlebar);
            // Passing mContentLayout as root attaches the inflated subclass layout directly into
            // the container.
            View.inflate(this, provideContentViewId(), mContentLayout);
            // Notifies the activity that content changed, since views were added after
            // setContentView.
            onContentChanged();
            mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionBackClickEvent();
                }
            });
            mTitleBar.setOnCloseRClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionCloseRightClickEvent();
                }
            });
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionRightClickEvent();
                }
            });
            getBaseTitleBar().setLeftSideTxtColor(R.color.white);
            getBaseTitleBar().setTitleTxtColor(R.color.white);
            getBaseTitleBar().setRightSideTxtColor(R.color.white);
            getBaseTitleBar().setBackgroundColor(Color.parseColor("#F88647"));
        } else {
            super.setContentView(R.layout.activity_abstract_title);
            mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
            mContentLayout.removeAllViews();
            mTitleBar = (TitleBarLayout) findViewById(R.id.titlebar);
            View.inflate(this, provideContentViewId(), mContentLayout);
            onContentChanged();
            mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionBackClickEvent();
                }
            });
            mTitleBar.setOnCloseRClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionCloseRightClickEvent();
                }
            });
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionRightClickEvent();
                }
            });
            getBaseTitleBar().setLeftSideTxtColor(R.color.titlebar_txt_color);
            getBaseTitleBar().setTitleTxtColor(R.color.titlebar_txt_color);
            getBaseTitleBar().setRightSideTxtColor(R.color.titlebar_txt_color);
            getBaseTitleBar().setLeftDrawable(R.mipmap.ic_titlebar_left);
        }
    }

    /**
     * Called during super.onCreate, so the returned id cannot depend on fields a subclass sets
     * after calling super.onCreate.
     */
    protected abstract int provideContentViewId();

    protected void showToast(String msg) {
        ToastUtil.show(msg);
    }

    protected void showToast(int msgId) {
        ToastUtil.show(msgId);
    }

    protected void showCenterToast(String txt, int drawableId) {
        ToastUtil.cutomeToast(this, txt, drawableId);
    }

    /**
     * Always shows the same fixed text with the success icon.
     */
    protected void showSuccessToast() {
        ToastUtil.cutomeToast(this, "成功提示", R.mipmap.ic_toast_success);
    }

    /**
     * Adding to App.activityManager here pairs with ActivityManagerUtil.finishActivity in
     * onDestroy.
     */
    private void doBeforeSetcontentView() {
        App.activityManager.addActivity(this);
        // 无标题栏，设置竖屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Orientation is locked for every subclass; a subclass can only change it afterwards.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * 填充布局之前的一些处理
     */
    public void doBeforeSetContentViewOnChild() {
    }


    /**
     * 添加一个 activity 无参数
     *
     * @param clazz
     */
    public void startNewAcitvity(Class<?> clazz) {
        PageSwitchUtil.start(this, clazz);
    }

    /**
     * 添加一个 activity 带参数
     *
     * @param intent
     */
    public void startNewAcitvity(Intent intent) {
        PageSwitchUtil.start(this, intent);
    }

    /**
     * 后退至上一个Activity 视Activity 并不能从代码里面知道上一个activity是什么，所以调用此函数后，系统会自己会后退到前一个
     * Activity
     *
     * @param activity
     */
    public void finishCurrentAty(Context activity) {
        PageSwitchUtil.finish((Activity) activity);
    }

    /**
     * 设置标题栏的风格
     *
     * @param at 参数见 {@link TitleBarLayout.ActionType}
     */
    public void setActionBarStyle(TitleBarLayout.ActionType at) {
        // mTitleBar is null until initActionBar runs, so calls made earlier are ignored.
        if (null != mTitleBar)
            mTitleBar.setActionType(at);
    }

    /**
     * 显示是否ActionBar
     *
     * @param isShow isShow
     */
    public void showActionBar(boolean isShow) {
        if (null != mTitleBar) {
            mTitleBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * action后退
     */
    public void actionBackClickEvent() {
        // close inputMethod for this window
        InputMethodUtil.hideInput(this);
        // close current activity
        PageSwitchUtil.finish(this);
    }

    /**
     * 右侧关闭按钮动作
     */
    public void actionCloseRightClickEvent() {
    }

    /**
     * 右侧按钮动作
     */
    public void actionRightClickEvent() {
    }

    /**
     * 设置标题文字内容
     *
     * @param titleTxt String value
     */
    public void setTitleTxt(String titleTxt) {
        // A null title is ignored and the previous title is kept.
        if (null != mTitleBar && null != titleTxt)
            mTitleBar.setTitleTxt(titleTxt);
    }

    /**
     * 获取标题栏对象，该方法用于设置其它标题栏的属性，或点击事件处理
     *
     * @return TitleBarLayout
     */
    public TitleBarLayout getBaseTitleBar() {
        return mTitleBar;
    }
    @Override
    public void onSoftKeyboardOpened(int keyboardSizeInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the helper that onCreate created.
        softKeyboardStateHelper.removeSoftKeyboardStateListener(this);
        // The dialog is dismissed before the reference is dropped so it is not left attached to a
        // destroyed window.
        closeLoadingDialog();
        progressDialog = null;
        ActivityManagerUtil.getActivityManager();
        ActivityManagerUtil.finishActivity(this);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // Only requests created with this activity's hashCode as their tag are cancelled here.
        OkGo.getInstance().cancelTag(hashCode());//<-----这里写Activity的hashCode
        super.onDestroy();
        // Views are unbound after super.onDestroy, so they stay reachable while the superclass
        // tears down.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 切换/替换
     */
    public void changeFragment(int resView, Fragment targetFragment) {
        // Replaces whatever is in the container resView; addToBackStack lets the back key restore
        // the previous fragment. commit is asynchronous and throws IllegalStateException if called
        // after the activity state has been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(resView, targetFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...", true);
    }

    public void showWaitLoadingDialog() {
        showLoadingDialog("请稍后...", true);
    }

    public void showLoadingDialog(String text) {
        showLoadingDialog(text, true);
    }

    /**
     * Returns without action while finishing, to avoid showing a dialog on a dying window. The
     * cancelable flag applies only when the single dialog is first created. Example: a first call
     * with false creates a non-cancelable dialog, and a later call with true still reuses it
     * unchanged. The text is replaced on every call, even if the dialog is already showing.
     */
    public void showLoadingDialog(String loadText, boolean cancelable) {
        if (isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = com.commonlibrary.widget.ProgressDialog.show(this, loadText, cancelable);
        }
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setLoadText(loadText);
    }

    /**
     * Only dismisses the dialog; the instance is kept for reuse until onDestroy clears it.
     */
    public void closeLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called once from onCreate, after layout inflation and view binding and before status bar
     * setup.
     */
    public abstract void initView(Bundle savedInstanceState);
}
