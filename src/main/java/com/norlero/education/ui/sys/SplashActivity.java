/*
 * Shows the welcome screen and then moves on to the next screen. If no local splash ad path is
 * saved, a handler counts down one-second ticks on the skip label; otherwise a single delayed
 * runnable fires after NORMALTIMES. In parallel, a GET request loads a picture into
 * glideImageView. A tap on the image or the skip label sets bClick and navigates at once, and both
 * timed paths check bClick so they do not navigate afterwards. go2Main picks the target screen
 * from the login state and then finishes the splash.
 */
package com.norlero.education.ui.sys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.MinusBottleEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.user.LoginQuickActivity;
import com.norlero.education.ui.user.RoleOptionActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;

/**
 * @Emodule 欢迎页面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds (2 s) before the automatic jump when a local ad path exists.
     */
    private final int NORMALTIMES = 2000;
    private final int ADTIMES = 5000;
    @BindView(R.id.glideImageView)
    GlideImageView glideImageView;
    @BindView(R.id.image_welcome)
    ImageView imageWelcome;
    @BindView(R.id.jump_tv)
    TextView jumpTv;
    private NoLeakHandler mHandler;

    /**
     * Seconds left on the skip countdown.
     */
    private int recLen = 1;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showActionBar(false);
        // The handler is created before go2Next, which posts messages to it.
        if (null == mHandler) {
            mHandler = new NoLeakHandler(mContext.getMainLooper(), this);
        }
        go2Next();
        getData();
    }
    private void getData() {
        HttpParams params = new HttpParams();
        HttpRequestUtil.get(mContext, "http://www.edu-service.example/api/start/index", mContext.hashCode(), params, new JsonCallback<ResponseBean<MinusBottleEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<MinusBottleEntity>> response) {
                ResponseBean<MinusBottleEntity> body = response.body();
                if (body != null) {
                    if (body.data != null) {
                        MinusBottleEntity data = body.data;

                         glideImageView.load(data.getPic());
                    }

                }

            }

            @Override
            public void onError(Response<ResponseBean<MinusBottleEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }

            }

        });

    }

    /**
     * Holds the activity weakly; message 1 runs one countdown tick unless the user has already
     * tapped.
     */
    private class NoLeakHandler extends Handler {

        private WeakReference<Activity> mWeakReference;

        public NoLeakHandler(Looper looper, Activity activity) {
            super(looper);
            this.mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = (SplashActivity)mWeakReference.get();
            {
                if (!SplashActivity.this.bClick) {
                    switch (msg.what) {
                        case 1:
                            activity.handeMsgToDo();
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != mHandler) {
            // Drops pending countdown ticks so none run after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void go2Next() {
        // Without a saved ad path, the countdown starts at recLen seconds; with one, a single jump
        // happens after NORMALTIMES.
        if (TextUtils.isEmpty(spUtils.getSplashAdLocalPath())) {
            jumpTv.setText(getString(R.string.pass) + recLen);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            imageWelcome.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!bClick) {
                        SplashActivity.this.go2Main();
                    }
                }
            }, NORMALTIMES);
        }
    }

    private void handeMsgToDo() {
        // Starting from 1, the first tick brings recLen to 0 and goes to go2Main after one second;
        // starting from 3, the label would show 2, then 1, and then navigate.
        recLen--;
        if (recLen > 0) {
            jumpTv.setText(String.format("%s%d", getString(R.string.pass), recLen));
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else
            go2Main();
    }

    private void go2Main() {
        boolean onLine = LoginManger.checkOnLine();
        // Online users with app_group 0 go to role selection and other online users go to the main
        // screen; offline users go to quick login whatever phone is saved.
        if (onLine) {
            int appGroup = spUtils.getUserInfo().getApp_group();
            if (appGroup == 0) {
                startActivity(new Intent(mContext,RoleOptionActivity.class));
            } else {
                startActivity(new Intent(mContext,MainActivity.class));
            }


        } else {
            String phone = spUtils.getLoginPhone();
            if (StringUtil.isEmpty(phone)) {
                startNewAcitvity(LoginQuickActivity.class);
            } else {
                startNewAcitvity(LoginQuickActivity.class);
            }

        }

        // Finishing the splash keeps back navigation from returning to it.
        finishCurrentAty(mContext);
    }

    @OnClick({R.id.image_welcome, R.id.jump_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_welcome:

                // The flag is set before navigating so that a pending tick or runnable skips its
                // own navigation.
                bClick = true;
                go2Main();
                break;
            case R.id.jump_tv:
                bClick = true;
                go2Main();
                break;
            default:
                break;
        }
    }

    /**
     * Set by either tap; the handler and the delayed runnable read it before navigating.
     */
    private boolean bClick = false;
}
