/*
 * Screen that previews a work item with a title, subtitle, image, body text and two link views.
 * Its view fields and the click routing for both links are filled in by
 * WorkPreviewActivity_ViewBinding, and initView then sets an empty title, a close icon on the
 * title bar's left side and fixed body text.
 */
package com.norlero.education.ui.index.work;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

import me.codeboy.android.aligntextview.AlignTextView;

public class WorkPreviewActivity extends BaseActivity {
    @BindView(R.id.work_preview_subtitle)
    TextView workPreviewSubtitle;
    @BindView(R.id.work_preview_content)
    AlignTextView workPreviewContent;
    @BindView(R.id.work_preview_title)
    TextView workPreviewTitle;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.work_preview_link1)
    TextView workPreviewLink1;
    @BindView(R.id.work_preview_link2)
    TextView workPreviewLink2;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_preview;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // An empty title leaves only the close icon on the bar.
        setTitleTxt("");
        getBaseTitleBar().setLeftDrawable(R.mipmap.ic_close);
        workPreviewContent.setText("关于元旦放假通知关于元旦放假通知关于元旦放假通知");
    }


    @OnClick({R.id.work_preview_link1, R.id.work_preview_link2})
    public void onViewClicked(View view) {
        // Both link ids reach this one method through the binding class, so the id picks the
        // branch.
        switch (view.getId()) {
            case R.id.work_preview_link1:
                break;
            case R.id.work_preview_link2:
                break;
        }
    }
}
