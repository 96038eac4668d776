/*
 * Shows a contact screen by fetching one contact-config record over HTTP and filling four text
 * views and an image from it. initView sets the title and fires the single request. The success
 * callback writes the phone, email and account text into the bound views and loads the picture
 * with Glide using center-crop. The error callback closes the loading dialog and toasts the server
 * message.
 */
package com.norlero.education.ui.me;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.CooperationEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.GlideImageUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class CooperationActivity extends BaseActivity {
    @BindView(R.id.cooperation_t1)
    TextView cooperationT1;
    @BindView(R.id.cooperation_t2)
    TextView cooperationT2;
    @BindView(R.id.cooperation_t3)
    TextView cooperationT3;
    @BindView(R.id.cooperation_t4)
    TextView cooperationT4;
    @BindView(R.id.cooperation_img)
    ImageView cooperationImg;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_cooperation;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title is set before the request, so the screen is labelled even when the fetch
        // fails.
        setTitleTxt("联系我们");
        getData();
    }

    private void getData() {
        HttpParams  params = new HttpParams();
        // mContext.hashCode() is the request tag, so every request from this activity shares one
        // tag. The params object stays empty, so the call sends no query arguments.
        HttpRequestUtil.get(mContext, "http://www.api-host.example/api/app_config/tellWe", mContext.hashCode(), params, new JsonCallback<ResponseBean<CooperationEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<CooperationEntity>> response) {
                ResponseBean<CooperationEntity> body = response.body();
                if (body != null) {
                    CooperationEntity data = body.data;
                    // A body without data leaves the views as laid out instead of filling them
                    // with empty text.
                    if (data == null) {
                        return;
                    }
                    cooperationT1.setText(data.getPhone_1());
                    cooperationT2.setText(data.getPhone_2());
                    // The email and account lines get a label prefix, while the two phone lines
                    // are shown as returned.
                    cooperationT3.setText("邮箱："+data.getEmaill());
                    cooperationT4.setText("微信公众号："+data.getTell_we_text());
                    String tell_we_img = data.getTell_we_img();
                    GlideImageUtil.loadCenterCropImage(mContext,tell_we_img,cooperationImg);
                }
            }

            @Override
            public void onError(Response<ResponseBean<CooperationEntity>> response) {
                super.onError(response);
                // The message is toasted only when the server sent a body; a failure with no body
                // only closes the dialog.
                closeLoadingDialog();
                if (response.body()!=null){
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
