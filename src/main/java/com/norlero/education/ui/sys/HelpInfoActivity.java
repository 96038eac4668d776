/*
 * Reads help_id from the launching intent, requests that topic's detail by GET, and loads its
 * picture into the single image view through GlideImageUtil; an error response with a body shows
 * the server message.
 */
package com.norlero.education.ui.sys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.HelpInfoEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.GlideImageUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class HelpInfoActivity extends BaseActivity {
    private int help_id;
    @BindView(R.id.help_info_img)
    ImageView helpInfoImg;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_help_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("帮助");
        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        // A missing extra gives 0, which is sent as the id without a check.
        help_id= intent.getIntExtra("help_id",0);
        getData();
    }
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("help_id", help_id);
        HttpRequestUtil.get(mContext, "http://www.edu-service.example/api/help/view", mContext.hashCode(), params, new JsonCallback<ResponseBean<HelpInfoEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<HelpInfoEntity>> response) {
                ResponseBean<HelpInfoEntity> body = response.body();
                if (body != null) {
                    HelpInfoEntity data = body.data;
                    // Only the picture from the detail is shown, loaded with cropping into
                    // helpInfoImg.
                    GlideImageUtil.loadAllCropImage(mContext, data.getPic(), helpInfoImg);


                }

            }

            @Override
            public void onError(Response<ResponseBean<HelpInfoEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }

            }

        });

    }
}
