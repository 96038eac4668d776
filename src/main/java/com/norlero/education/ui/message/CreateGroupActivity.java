/*
 * Lets the user name a discussion group and pick its members, then posts both to the server.
 * initView at once opens ClassesOption1Activity for a result with request code 1. onActivityResult
 * stores the picked list and writes it as JSON into textView16, and createGroup later reads that
 * text back as the to_uids parameter. onResume closes the screen if the user came back from the
 * picker with no members, and the right text button on the title bar triggers the submit.
 */
package com.norlero.education.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.UidEntity1;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.common.ClassesOption1Activity;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.TitleBarLayout;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity  extends BaseActivity {

    @BindView(R.id.editText2)
    EditText editText2;
    @BindView(R.id.imageView4)
    ImageView imageView4;
    @BindView(R.id.textView15)
    TextView textView15;
    @BindView(R.id.textView16)
    TextView textView16;

    /**
     * Holds the picked members. It stays empty until a RESULT_OK pick arrives, and onResume relies
     * on that.
     */
    private List<UidEntity1.ListBean> mDataList=new ArrayList<>();
    /**
     * False during the first onResume, so the check there skips the resume that happens before the
     * picker has even opened.
     */
    private boolean resumedBefore;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_create_group;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        setTitleTxt("编辑讨论组名称");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        mTitleBar.setRightTextString("完成");

        // Opening the picker from initView puts it on top as soon as this screen is created;
        // onActivityResult matches request code 1.
        Intent intent = new Intent(this, ClassesOption1Activity.class);
        startActivityForResult(intent, 1);

       editText2.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }

           @Override
           public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }

           @Override
           public void afterTextChanged(Editable editable) {
                 // Shows the clear button only while the field has text: typing "a" shows it, and
                 // deleting back to nothing hides it again.
                 if (editable.toString().length() == 0){
                     imageView4.setVisibility(View.GONE);
                 }else {
                     imageView4.setVisibility(View.VISIBLE);
                 }
           }
       });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onActivityResult. On the first resume the flag is still false, so
        // the screen stays and the flag is set. If the picker is then cancelled, the list is still
        // empty and the screen closes. A pick that returns members keeps the screen open, and one
        // that returns an empty list closes it.
        if (mDataList.size() == 0 && resumedBefore) {
            finish();
        }
        resumedBefore = true;
    }

    @Override
    public void actionRightClickEvent() {
        super.actionRightClickEvent();
        createGroup();
    }

    @OnClick({R.id.imageView4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView4:
                // Clearing the text fires afterTextChanged with an empty value, which hides this
                // button again.
                editText2.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 1 replaces the list; a cancelled picker leaves the
        // previous list as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            UidEntity1 mUidEntity = (UidEntity1) data.getSerializableExtra("ResultPickCLASS");
            mDataList = mUidEntity.getList();
            Gson gson = new Gson();
//            将 对象转化为 json字符串；
            String json = gson.toJson(mDataList);
            textView16.setText(json);

        }
    }

    /**
     * 提交
     */
    private void createGroup() {

        /***
         * 接口地址
         */
        String url = "https://www.school-app.example/api/talk/add_group";
        String name = editText2.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty; a toast is shown
        // and no request is sent.
        if (name.equals("")){
            ToastUtil.show("请输入群名称");
            return;
        }
        String string = textView16.getText().toString().trim();

        // textView16 receives the member JSON in onActivityResult; while it is blank, the submit
        // stops here with a toast.
        if (string.equals("")){
            ToastUtil.show("请选择群成员");
            return;
        }
        /**传参*/
        HttpParams params = new HttpParams();

        params.put("name", name);

        params.put("to_uids", string);


        // On success with a body, the server message is shown and the screen closes. On error, the
        // loading dialog is closed and any server message is shown, and the screen stays open for
        // another try.
        HttpRequestUtil.post(mContext, url, mContext.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {

            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {

                ResponseBean<Void> responseBean = response.body();
                if(responseBean != null) {
                    ToastUtil.show(response.body().msg);
                    finish();
                }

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
