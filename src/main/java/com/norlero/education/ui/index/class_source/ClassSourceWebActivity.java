/*
 * Shows the computer-upload instructions screen, opened from the upload choice dialog through
 * newInstance. Each of the three instruction images opens full size in LargeImageActivity. Tapping
 * the host address text copies whatever that view displays.
 */
package com.norlero.education.ui.index.class_source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.ui.previewpictures.LargeImageActivity;
import com.norlero.education.utils.CommonUtil;
import com.commonlibrary.utils.PageSwitchUtil;

public class ClassSourceWebActivity extends BaseActivity {
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_source_web;
    }

    @BindView(R.id.tv_host_url)
    TextView tvHostUrl;

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, ClassSourceWebActivity.class);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("电脑上传使用说明");
    }

    /**
     * One handler serves all four views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.iv_item1, R.id.iv_item2, R.id.iv_item3, R.id.tv_host_url})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_item1:
                LargeImageActivity.show(ClassSourceWebActivity.this, R.mipmap.class_source_web_item1, 1);
                break;
            case R.id.iv_item2:
                LargeImageActivity.show(ClassSourceWebActivity.this, R.mipmap.class_source_web_item2, 1);
                break;
            case R.id.iv_item3:
                LargeImageActivity.show(ClassSourceWebActivity.this, R.mipmap.class_source_web_item3, 1);
                break;
            case R.id.tv_host_url:
              // Reads the text at click time, so whatever the layout shows in this view is what
              // gets copied.
              CommonUtil.copy(this,tvHostUrl.getText().toString());
                break;
        }
    }
}
