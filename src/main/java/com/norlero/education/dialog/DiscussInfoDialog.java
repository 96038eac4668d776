package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom sheet of a topic: the topic as title, then comment (0), copy (1) and report (2) rows and
 * a cancel row. A row reports its fixed position and closes the sheet, also while the comment row
 * is hidden; cancel only closes it.
 */
public class DiscussInfoDialog extends BottomBaseDialog<DiscussInfoDialog> {
    private DiscussInfoListener listener;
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
        view.findViewById(R.id.dialog_discussinfo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void setRow(View row, final int pos) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(pos);
                }
            }
        });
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
        this.listener = listener;
    }

    private void refresh() {
        if (mTvTitle == null) {
            return;
        }
        mTvTitle.setText(mTitle);
        mTvTitle.setVisibility(mTitle == null || mTitle.length() == 0 ? View.GONE : View.VISIBLE);
        mVComment.setVisibility(mShowComment ? View.VISIBLE : View.GONE);
        mVCommentLine.setVisibility(mShowComment ? View.VISIBLE : View.GONE);
    }

    /**
     * pos: 0 comment, 1 copy, 2 report.
     */
    public interface DiscussInfoListener {
        void onClick(int pos);
    }
}
