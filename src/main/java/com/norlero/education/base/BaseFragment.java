/*
 * Base class for the app's fragments. onCreateView inflates getLayoutRes(), reads the login
 * identity, gets the preferences helper and binds the ButterKnife fields, and only then calls
 * initView, so a subclass can use all of them there. Helper methods start activities through
 * PageSwitchUtil and forward loading-dialog calls to the host when it is a BaseActivity.
 * onDestroyView releases the bindings.
 */
package com.norlero.education.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.SPUtils;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.utils.PageSwitchUtil;

/**
 * 类描述：Fragment基类，加载 getLayoutRes() 的布局，绑定视图后调用 initView
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mContext;
    protected SPUtils spUtils;
    /**
     * The identity from LoginManger, read again each time the view is created; it is 0 until then.
     */
    public int mIdentityID = 0;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is kept as an Activity for page switches and dialog calls.
        mContext = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        mIdentityID = LoginManger.getIdentityID();
        spUtils = SPUtils.getInstance(mContext);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    public abstract int getLayoutRes();

    protected abstract void initView(View view);

    public void startNewActivity(Class<?> clazz) {
        PageSwitchUtil.start(mContext, clazz);
    }

    public void startNewActivity(Class<?> clazz, Bundle bundle) {
        PageSwitchUtil.start(mContext, new Intent(mContext, clazz).putExtras(bundle));
    }

    protected void showToast(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * A host that is not a BaseActivity gets no dialog; the call then does nothing.
     */
    public void showLoadingDialog() {
        if (mContext instanceof BaseActivity) ((BaseActivity) mContext).showLoadingDialog();
    }

    public void showWaitLoadingDialog() {
        if (mContext instanceof BaseActivity) ((BaseActivity) mContext).showWaitLoadingDialog();
    }

    public void closeLoadingDialog() {
        if (mContext instanceof BaseActivity) ((BaseActivity) mContext).closeLoadingDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views when the view goes away while the fragment lives on.
        // Setting the field to null makes a second call do nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
