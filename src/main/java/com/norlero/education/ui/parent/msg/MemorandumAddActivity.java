/*
 * Lets the user write a memorandum entry of at most 1000 characters and posts it to the server.
 * initView reads an optional notice id from the launching intent and wires the title bar's
 * right-side text to addData. It also attaches a watcher that caps the editor's text and updates
 * the counter. addData trims and validates the text, then posts it. On a non-null response body it
 * returns result code 2 and finishes, which MemorandumParActivity checks before reloading its
 * list.
 */
package com.norlero.education.ui.parent.msg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class MemorandumAddActivity extends BaseActivity {

    @BindView(R.id.classquansend_content)
    EditText classquansendContent;
    @BindView(R.id.tv_text_num)
    TextView tv_text_num;
    /**
     * Stays null when the launcher passes no "notice_id" extra; addData then sends an empty string
     * for that key.
     */
    private String notice_id;
    /**
     * Character count after truncation, used only to render the counter text.
     */
    private int num;

    /**
     * Hard cap on the editor length; the counter text hardcodes "/1000", so both must change
     * together.
     */
    private static final int MAX_NUM = 1000;
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_memorandum_add;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        notice_id = getIntent().getStringExtra("notice_id");

        setTitleTxt("添加备忘录");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setLeftSideTxtColor(R.color.text_color_gray);
        baseTitleBar.setRightTextString("完成");
        baseTitleBar.setRightSideTxtColor(R.color.text_color_orange);
        baseTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });

        classquansendContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Deleting inside afterTextChanged fires the watcher again. The second pass finds
                // length ≤ MAX_NUM and only refreshes the counter. Example: pasting to reach 1005
                // characters deletes indices 1000–1004 and the counter shows "1000/1000".
                if (editable.length() > MAX_NUM) {
                    editable.delete(MAX_NUM, editable.length());
                }
                num = editable.length();
                tv_text_num.setText(num + "/1000");
            }
        });
    }

    private void addData() {
        // Trimming makes whitespace-only input count as empty, so it is rejected with a toast and
        // no request is sent.
        String trim = classquansendContent.getText().toString().trim();
        if (trim.equals("")) {
            ToastUtil.show("请填写内容");
            return;
        }
        HttpParams httpParams = new HttpParams();
        // Content is encoded with string2Unicode before upload; MemorandumInfoActivity runs
        // unicode2String on the same field when displaying it.
        httpParams.put("content", CommonUtil.string2Unicode(trim));
        // The "fiels" and "imgs" keys are always sent as empty strings from this screen.
        httpParams.put("fiels", "");
        httpParams.put("imgs", "");
        if (notice_id == null) {
            httpParams.put("notice_id", "");
        }else {
            httpParams.put("notice_id", notice_id);
        }
        HttpRequestUtil.post(mContext, "https://www.edu-server.example/api/remark/addRemark", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                // With a null body the screen stays open and shows no message.
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    Intent intent = new Intent();
                    // Result code 2 pairs with request code 1 in
                    // MemorandumParActivity.onActivityResult, which reloads the list only for this
                    // combination.
                    setResult(2, intent);
                    finish();
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                // Dismisses the loading dialog after the callback's default error handling; a
                // server message is shown only when a body was parsed.
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    @Override
    public void actionRightClickEvent() {
        finishCurrentAty(this);
    }
}
