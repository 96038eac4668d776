/*
 * Single-field text editor for one timetable cell. It shows the text passed in the
 * INTENT_CLASS_TABLE_EDIT extra, and its confirm button returns the trimmed text under "content"
 * with result code 2, which ClassTableDetailActivity checks in onActivityResult. The back button
 * closes the screen without setting a result.
 */
package com.norlero.education.ui.index.class_table;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ClassesEntity;
import com.commonlibrary.utils.InputMethodUtil;

public class ClassTableBjActivity extends BaseActivity {
    @BindView(R.id.tv_current_class)
    TextView tv_current_class;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.classtablebj_right)
    TextView classtablebjRight;
    @BindView(R.id.classtablebj_et)
    EditText classtablebjEt;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_table_bj;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showActionBar(false);
        initClassData();
        String content = getIntent().getStringExtra("INTENT_CLASS_TABLE_EDIT");
        classtablebjEt.setText(content);
        // Puts the cursor after the prefilled text; a missing extra gives an empty field and
        // position 0.
        classtablebjEt.setSelection(classtablebjEt.getText().length());
    }

    @OnClick({R.id.img_back, R.id.classtablebj_right})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                InputMethodUtil.hideInput(this);
                finishCurrentAty(mContext);
                break;
            case R.id.classtablebj_right:
                String trim = classtablebjEt.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra("content", trim);
                // Result code 2 is the value the caller tests for; any other code would make the
                // caller ignore the edit.
                setResult(2, data);
                InputMethodUtil.hideInput(this);
                finishCurrentAty(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the class name from the saved class info; if none is stored, the label keeps its
     * layout text.
     */
    private void initClassData() {
        ClassesEntity.ListBean classInfo = spUtils.getClassInfo();
        if (classInfo != null) {
            tv_current_class.setText(classInfo.getClass_name());
        }
    }


}
