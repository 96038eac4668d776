/*
 * Lets the user submit a title for a new discussion topic. Tapping the button trims the text and,
 * if nothing is left, shows a hint and sends no request. Otherwise it shows a waiting dialog and
 * posts the title to the topic add endpoint. Any parsed reply has its message shown; on status 1 a
 * tips dialog appears, and closing it ends the activity.
 */
package com.norlero.education.ui.news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.TipsDialog;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

//申请创建讨论话题
public class DiscussActivity extends BaseActivity {

    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.discuss_ok)
    Button discussOk;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_discuss;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("申请创建话题");
    }

    @OnClick(R.id.discuss_ok)
    public void onViewClicked() {
        // Trimming means input of only spaces counts as empty and is rejected before any request.
        String topic_title=editText.getText().toString().trim();
        if(topic_title.equals("")){
            showToast("请输入话题名称");
            return;
        }
        showWaitLoadingDialog();
        HttpParams httpParams=new HttpParams();
        httpParams.put("title",topic_title);
        HttpRequestUtil.post(mContext, "http://www.edu-server.example/api/topic/add",mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    if(body.status==1){//成功
                        TipsDialog tipsDialog=new TipsDialog(DiscussActivity.this);
                        // The activity finishes only when the tips dialog is dismissed, so the
                        // user sees it before leaving the screen.
                        tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                        tipsDialog.show();
                    }
                }
            }
            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                // On error the waiting dialog is closed and the server message is shown only if a
                // body was parsed; the activity stays open so the user can retry.
                super.onError(response);
                closeLoadingDialog();
                if(response.body()!=null)ToastUtil.show(response.body().msg);
            }
        });
    }
}
