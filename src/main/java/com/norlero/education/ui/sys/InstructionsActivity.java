/*
 * Shows one fixed instruction image, chosen by an integer status that newInstance puts into the
 * launching intent.
 */
package com.norlero.education.ui.sys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.commonlibrary.utils.PageSwitchUtil;

public class InstructionsActivity extends BaseActivity {
    @BindView(R.id.textView4)
    ImageView textView4;
    private static final String BEAN = "bean";

    /**
     * Callers pass the status that initView reads back under the same BEAN key.
     */
    public static void newInstance(Context context, int status) {
        Intent intent = new Intent(context, InstructionsActivity.class);
        intent.putExtra(BEAN, status);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_instructions;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("功能介绍");
        int status = getIntent().getIntExtra(BEAN, 0);
        // Statuses 2 and 3 both show instructions2; any other value, including the default 0 for a
        // missing extra, leaves the layout's own image.
        switch (status) {
            case 1:
                textView4.setImageResource(R.mipmap.instructions1);
                break;
            case 2:
                textView4.setImageResource(R.mipmap.instructions2);

                break;
            case 3:
                textView4.setImageResource(R.mipmap.instructions2);

                break;
        }
    }

}
