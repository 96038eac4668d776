/*
 * Edits a class's name. The current name, class id and background image url arrive as extras, and
 * the name fills an EditText. The right title-bar action posts the three values to the class edit
 * endpoint. A clear icon, visible only while the field has text, empties it. On success the screen
 * posts event code 103 with a MyClassEntity.ListBean holding the new name and the unchanged image,
 * then closes, so ClassInfoActivity can refresh in place.
 */
package com.norlero.education.ui.me.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.MyClassEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class ChangeClassNameActivity extends BaseActivity {


    @BindView(R.id.imageView4)
    ImageView imageView4;
    @BindView(R.id.editText2)
    EditText editText2;
    /**
     * Extra key shared by newInstance and initView for the name to prefill.
     */
    private static final String NICK_NAME = "nick_name";
    private String mNickName = "";
    private String classid;



    /**
     * Sent back unchanged as bgimg with the new name, and also placed in the 103 event.
     */
    private String imgurl;

    /**
     * nickName is the class name shown for editing. The extra keys match the ones read in
     * initView.
     */
    public static void newInstance(Context context, String nickName, String classid,String img) {
        Intent intent = new Intent(context, ChangeClassNameActivity.class);
        intent.putExtra(NICK_NAME, nickName);
        intent.putExtra("classid", classid);
        intent.putExtra("imgurl", img);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_change_class_name;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("修改班级名称");
        // The right-hand text action calls actionRightClickEvent, which submits.
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        mTitleBar.setRightTextString("完成");
        mNickName = getIntent().getStringExtra(NICK_NAME);
        classid = getIntent().getStringExtra("classid");
        imgurl = getIntent().getStringExtra("imgurl");

        // A 5-character name puts the cursor at index 5, after its last character.
        if (!TextUtils.isEmpty(mNickName)) {
            editText2.setText(mNickName);
            editText2.setSelection(mNickName.length());
        }

        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon changes only after an edit, so before the first change its visibility
                // comes from the layout.
                if(s.toString().length()==0){
                    imageView4.setVisibility(View.GONE);
                }else{
                    imageView4.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void actionRightClickEvent() {
        super.actionRightClickEvent();
        // Runs the base handling first, then the submit.
        onSubmit();
    }

    @OnClick(R.id.imageView4)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView4:
                editText2.setText("");
                break;
        }
    }

    private void onSubmit(){
        // The loading dialog opens before validation, so the empty-name branch must close it again
        // before returning.
        showWaitLoadingDialog();

        final String nickName = editText2.getText().toString();
        // Only an empty field is rejected; a name of spaces passes.
        if (TextUtils.isEmpty(nickName)) {
            closeLoadingDialog();
            ToastUtil.show("请输入昵称");
            return;
        }
        HttpParams httpParams = new HttpParams();
        // Keys class_id, bgimg and class_name go to the edit endpoint in one post.
        httpParams.put("class_id", classid);
        httpParams.put("bgimg", imgurl);
        httpParams.put("class_name", nickName);

        HttpRequestUtil.post(mContext, "http://www.school.example/api/classes/edit", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {

            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ToastUtil.show("保存成功");

                // ClassInfoActivity handles code 103. A non-null ListBean makes it show the new
                // name and image rather than finish.
                EventBusUtils.sendEvent(new EventBusEvent<MyClassEntity.ListBean>(103,new MyClassEntity.ListBean(nickName,imgurl)));

                finish();
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                // The server message is shown only when an error body was parsed.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
