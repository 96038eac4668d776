package com.norlero.education.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;

/**
 * Bottom sheet that asks about one member or a group: a heading made of title1, title (e.g. the
 * member's name, highlighted) and title2, then an action row showing the content (e.g. a mobile
 * number to call or "free SMS reminder") and a cancel row. The action row reports position 0 and
 * closes the sheet; cancel only closes it. The setters work before and after show().
 */
public class WorkDialog extends RowSheetDialog<WorkDialog> {
    private CharSequence mTitle;
    private String mTitle1;
    private String mTitle2;
    private String mContent;
    private View mVHeading;
    private View mVLine;
    private TextView mTvTitle;
    private TextView mTvTitle1;
    private TextView mTvTitle2;
    private TextView mTvContent;

    public WorkDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_work, null);
        mVHeading = view.findViewById(R.id.dialog_work_heading);
        mVLine = view.findViewById(R.id.dialog_work_line);
        mTvTitle = view.findViewById(R.id.dialog_work_title);
        mTvTitle1 = view.findViewById(R.id.dialog_work_title1);
        mTvTitle2 = view.findViewById(R.id.dialog_work_title2);
        mTvContent = view.findViewById(R.id.dialog_work_content);
        setRow(mTvContent, 0);
        setCancel(view.findViewById(R.id.dialog_work_cancel));
        return view;
    }

    @Override
    public void setUiBeforShow() {
        refresh();
    }

    /** The middle, highlighted part of the heading. */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        refresh();
    }

    /** The part of the heading before the title. */
    public void setTitle1(String title1) {
        mTitle1 = title1;
        refresh();
    }

    /** The part of the heading after the title. */
    public void setTitle2(String title2) {
        mTitle2 = title2;
        refresh();
    }

    /** The text of the action row; "确定" while unset or empty. */
    public void setContent(String content) {
        mContent = content;
        refresh();
    }

    public void setOnclickListener(DiscussInfoListener listener) {
        setRowListener(listener);
    }

    private void refresh() {
        if (mTvTitle == null) {
            return;
        }
        mTvTitle.setText(mTitle);
        mTvTitle1.setText(mTitle1);
        mTvTitle2.setText(mTitle2);
        boolean noHeading = TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mTitle1) && TextUtils.isEmpty(mTitle2);
        mVHeading.setVisibility(noHeading ? View.GONE : View.VISIBLE);
        mVLine.setVisibility(noHeading ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(mContent)) {
            mTvContent.setText(R.string.dialog_confirm);
        } else {
            mTvContent.setText(mContent);
        }
    }

    /**
     * pos is 0, the action row; cancel is not reported.
     */
    public interface DiscussInfoListener extends RowListener {
    }
}
