/*
 * Displays one memorandum's full text, taken from the "content" intent extra and decoded with
 * CommonUtil.unicode2String. This matches the string2Unicode step applied before upload in
 * MemorandumAddActivity.
 */
package com.norlero.education.ui.parent.msg;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.utils.CommonUtil;

public class MemorandumInfoActivity extends BaseActivity {


    @BindView(R.id.memorandum_info_t)
    TextView memorandumInfoT;
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_memorandum_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        String content = getIntent().getStringExtra("content");

        setTitleTxt("备忘录详情");
        // Without the extra, the text view keeps whatever its layout defines.
        if (content != null) {
            String s = CommonUtil.unicode2String(content);

            memorandumInfoT.setText(s);
        }
    }
}
