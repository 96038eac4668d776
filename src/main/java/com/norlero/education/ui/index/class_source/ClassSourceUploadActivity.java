/*
 * Entry screen for uploading class materials, where each of the four buttons opens its own screen
 * through startNewAcitvity.
 */
package com.norlero.education.ui.index.class_source;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

public class ClassSourceUploadActivity extends BaseActivity {
    @BindView(R.id.tv_upload_phone)
    TextView tv_upload_phone;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_source_upload;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("上传课堂素材");
    }

    @OnClick({R.id.tv_upload_phone, R.id.tv_upload_pc, R.id.tv_upload_history, R.id.tv_upload_collection})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_upload_phone: //手机上传
                startNewAcitvity(MobileUploadFileActivity.class);
                break;
            case R.id.tv_upload_pc:
                startNewAcitvity(ClassSourceWebActivity.class);
                break;
            // Opens the history screen without a from_type extra, so it starts on its first page,
            // which is category 3.
            case R.id.tv_upload_history:
                startNewAcitvity(ClassSourceHistoryActivity.class);
                break;
            case R.id.tv_upload_collection:
                startNewAcitvity(ClassSourceCollectionActivity.class);
                break;
        }
    }
}
