/*
 * Lets the user write a drift-bottle message and post it to the server, closing the screen once
 * the server reports success. A tap on send trims and checks the text, then send() posts it. The
 * mSending flag is shared by the click handler and both callbacks, and it keeps a second request
 * from starting while one is pending. Either callback clears the flag and the loading dialog, so
 * the user can retry.
 */
package com.norlero.education.ui.news;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.base.HttpUrl;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.InputMethodUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

/**
 * 扔瓶子：写下内容，发送后关闭。
 */
public class MinusBottleListSendActivity extends BaseActivity {

    @BindView(R.id.minus_bottle_send_content)
    EditText mContent;
    @BindView(R.id.minus_bottle_send_ok)
    TextView mSend;

    /**
     * True from the moment a request is posted until its success or error callback runs; both
     * callbacks reset it, so a failed send does not lock the button.
     */
    private boolean mSending;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_minus_bottle_list_send;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt(getString(R.string.minus_bottle_send_title));
    }

    @OnClick(R.id.minus_bottle_send_ok)
    public void onViewClicked(View view) {
        String content = mContent.getText().toString().trim();
        // Trimming happens first, so text made only of spaces counts as empty: "   " becomes ""
        // and shows the prompt instead of being sent.
        if (content.isEmpty()) {
            ToastUtil.show(getString(R.string.minus_bottle_send_empty));
            return;
        }
        if (!mSending) {
            send(content);
        }
    }

    private void send(String content) {
        mSending = true;
        showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("content", content);
        HttpRequestUtil.post(mContext, HttpUrl.MsgModule.MINUS_BOTTLE_SEND, mContext.hashCode(), params,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        mSending = false;
                        closeLoadingDialog();
                        ResponseBean<Void> body = response.body();
                        if (body == null) {
                            return;
                        }
                        ToastUtil.show(body.msg);
                        // Status 1 is the success case, which hides the keyboard before finishing.
                        // Any other status leaves the text in place so the user can edit and
                        // resend after reading the message.
                        if (body.status == 1) {
                            InputMethodUtil.hideInput(MinusBottleListSendActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        mSending = false;
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }
}
