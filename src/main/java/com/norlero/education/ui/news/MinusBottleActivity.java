/*
 * Shows a full-screen page whose background image comes from the server, with the default title
 * bar hidden and a custom bar padded for the status bar. initView starts one image load, and taps
 * go to the back action, MinusBottleSmActivity or MinusBottleListActivity.
 */
package com.norlero.education.ui.news;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.MinusBottleEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.StatusBarUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class MinusBottleActivity extends BaseActivity {

    @BindView(R.id.minusbottle_back)
    FrameLayout minusbottleBack;
    @BindView(R.id.minusbottle_sm)
    FrameLayout minusbottleSm;
    @BindView(R.id.minusbottle_bar)
    FrameLayout minusbottleBar;
    @BindView(R.id.minusbottle_go)
    ImageView minusbottleGo;
    @BindView(R.id.minusbottle_bg)
    GlideImageView minusbottleBg;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_minus_bottle;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // The default title bar is hidden, so StatusBarUtil pads minusbottleBar to keep its
        // content clear of the status bar.
        getBaseTitleBar().setVisibility(View.GONE);

        StatusBarUtil.setPadding(mContext, minusbottleBar);

        getData();
    }


    /**
     * One handler serves all three clickable views and picks the action by view id.
     */
    @OnClick({R.id.minusbottle_sm, R.id.minusbottle_go, R.id.minusbottle_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.minusbottle_sm: {
                startNewAcitvity(MinusBottleSmActivity.class);
            }
            break;
            case R.id.minusbottle_back: {
                actionBackClickEvent();
            }
            break;
            case R.id.minusbottle_go: {

                // Opens the list page through PageSwitchUtil, while the minusbottle_sm view uses
                // startNewAcitvity.
                PageSwitchUtil.start(mContext, MinusBottleListActivity.class);

            }
            break;
        }
    }

    /**
     * Sends a GET with no parameters and loads data.getPic() into the background only when both
     * the body and its data are non-null; otherwise the background stays as laid out.
     */
    private void getData() {

        HttpParams httpParams = new HttpParams();

        HttpRequestUtil.get(mContext, "http://www.edu-platform.example/api/minus_bottle/index", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<MinusBottleEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<MinusBottleEntity>> response) {

                ResponseBean<MinusBottleEntity> body = response.body();
                if (body != null) {
                    MinusBottleEntity data = body.data;
                    if (data != null) {

                        minusbottleBg.load(data.getPic());
                    }
                }

            }

            @Override
            public void onError(Response<ResponseBean<MinusBottleEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // The error response may carry no body, so the message toast is shown only when
                // one exists.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

}
