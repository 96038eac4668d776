package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;

/**
 * Bottom sheet of a topic: the topic as title, then comment (0), copy (1) and report (2) rows and
 * a cancel row. A row reports its fixed position and closes the sheet, also while the comment row
 * is hidden; cancel only closes it.
 */
public class DiscussInfoDialog extends RowSheetDialog<DiscussInfoDialog> {
    private CharSequence mTitle;
    private boolean mShowComment = true;
    private TextView mTvTitle;
    private View mVComment;
    private View mVCommentLine;

    public DiscussInfoDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_discussinfo, null);
        mTvTitle = view.findViewById(R.id.dialog_discussinfo_title);
        mVComment = view.findViewById(R.id.dialog_discussinfo_comment);
        mVCommentLine = view.findViewById(R.id.dialog_discussinfo_comment_line);
        setRow(mVComment, 0);
        setRow(view.findViewById(R.id.dialog_discussinfo_copy), 1);
        setRow(view.findViewById(R.id.dialog_discussinfo_report), 2);
        setCancel(view.findViewById(R.id.dialog_discussinfo_cancel));
        return view;
    }

    @Override
    public void setUiBeforShow() {
        refresh();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        refresh();
    }

    /** Shows or hides the comment row; shown unless set. */
    public void setShowComment(boolean showComment) {
        mShowComment = showComment;
        refresh();
    }

    public void setOnclickListener(DiscussInfoListener listener) {
        setRowListener(listener);
    }

    private void refresh() {
        if (mTvTitle == null) {
            return;
        }
        showTitle(mTvTitle, mTitle);
        mVComment.setVisibility(mShowComment ? View.VISIBLE : View.GONE);
        mVCommentLine.setVisibility(mShowComment ? View.VISIBLE : View.GONE);
    }

    /**
     * pos: 0 comment, 1 copy, 2 report.
     */
    public interface DiscussInfoListener extends RowListener {
    }
}
