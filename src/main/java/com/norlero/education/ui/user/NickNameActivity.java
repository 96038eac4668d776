/*
 * Edits the user's real name. Callers start it through newInstance, which packs the current name,
 * class ID and role into the intent, and initView reads them back into fields. A save tap trims
 * the input and posts it together with those two IDs. Only a reply carrying user data ends the
 * page, after the new data is stored and event 8 is sent.
 */
package com.norlero.education.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

/**
 * 修改姓名：改的是用户在所选班级（class_id，身份 rold）里的姓名，不在班级时改账号的姓名。
 * 保存后存下新的用户信息并发送事件 8，个人信息页据此刷新。
 */
public class NickNameActivity extends BaseActivity {
    /**
     * Intent extra keys: newInstance writes them and initView reads them, so both must use these
     * same constants.
     */
    private static final String NAME = "name";
    private static final String CLASS_ID = "class_id";
    private static final String ROLE = "role";

    @BindView(R.id.et_nick_name)
    EditText mEtNickName;

    private int mClassId;
    private int mRole;

    /**
     * Starts the page through PageSwitchUtil with the name to prefill, plus the class ID and role,
     * which go unchanged into the save request.
     */
    public static void newInstance(Context context, String name, int classId, int role) {
        Intent intent = new Intent(context, NickNameActivity.class);
        intent.putExtra(NAME, name);
        intent.putExtra(CLASS_ID, classId);
        intent.putExtra(ROLE, role);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_nick_name;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("修改姓名");
        // Missing extras read as 0, and 0 is then sent as class_id and rold.
        mClassId = getIntent().getIntExtra(CLASS_ID, 0);
        mRole = getIntent().getIntExtra(ROLE, 0);
        String name = getIntent().getStringExtra(NAME);
        if (!TextUtils.isEmpty(name)) {
            mEtNickName.setText(name);
            // Puts the cursor after the last character, so typing appends to the old name.
            mEtNickName.setSelection(name.length());
        }
    }

    @OnClick(R.id.tv_save)
    public void onViewClick(View view) {
        // Trimming first means an input of only spaces counts as empty and is refused.
        String name = mEtNickName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入姓名");
        } else {
            onSubmit(name);
        }
    }

    private void onSubmit(String name) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("realname", name);
        httpParams.put("class_id", mClassId);
        httpParams.put("rold", mRole);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/user/updateInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                // If the body or the data is missing, the dialog closes but the page stays open
                // with no message.
                if (response.body() != null && response.body().data != null) {
                    ToastUtil.show("保存成功");
                    spUtils.setUserInfo(response.body().data);
                    // Sent after the new info is saved, so a listener that reads the stored user
                    // info gets the updated name.
                    EventBusUtils.sendEvent(new EventBusEvent<Integer>(8));
                    finishCurrentAty(NickNameActivity.this);
                }
            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
