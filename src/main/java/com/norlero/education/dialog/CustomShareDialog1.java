package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.entity.VersionEntity;

/**
 * Bottom sheet that shares a page or the app. {@link #showWithContent(String)} offers the outside
 * targets WeChat (3), WeChat moments (4), QQ (5) and QZone (6);
 * {@link #showCollect(String, int)} also offers the in-app ones: class group (1), class circle
 * (2) and collect / uncollect (7). A target reports its number and closes the sheet; cancel only
 * closes it.
 */
public class CustomShareDialog1 extends RowSheetDialog<CustomShareDialog1> {
    private OnUpCheckVersionListener listener;
    private boolean mShowInApp;
    private int mIsCollect;
    private View mVInApp;
    private TextView mTvCollect;

    /**
     * @param bean accepted as the callers pass it (a placeholder); nothing of it is shown
     */
    public CustomShareDialog1(Context context, VersionEntity bean) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_customshare1, null);
        mVInApp = view.findViewById(R.id.dialog_customshare1_inapp);
        mTvCollect = view.findViewById(R.id.dialog_customshare1_collect);
        setRow(view.findViewById(R.id.dialog_customshare1_class_group), 1);
        setRow(view.findViewById(R.id.dialog_customshare1_class_circle), 2);
        setRow(view.findViewById(R.id.dialog_customshare1_wechat), 3);
        setRow(view.findViewById(R.id.dialog_customshare1_moments), 4);
        setRow(view.findViewById(R.id.dialog_customshare1_qq), 5);
        setRow(view.findViewById(R.id.dialog_customshare1_qzone), 6);
        setRow(mTvCollect, 7);
        setCancel(view.findViewById(R.id.dialog_customshare1_cancel));
        return view;
    }

    @Override
    protected void onRow(int pos) {
        if (listener != null) {
            listener.onUpdate(pos);
        }
    }

    @Override
    public void setUiBeforShow() {
        refresh();
    }

    /**
     * Shows the sheet with the outside targets only.
     *
     * @param content accepted as the callers pass it (a placeholder); it is not shown
     */
    public void showWithContent(String content) {
        mShowInApp = false;
        refresh();
        show();
    }

    /**
     * Shows the sheet with the in-app targets too.
     *
     * @param content   accepted as the callers pass it (a placeholder); it is not shown
     * @param isCollect 1 when the page is collected already (the collect target then reads
     *                  "取消收藏"), otherwise 0
     */
    public void showCollect(String content, int isCollect) {
        mShowInApp = true;
        mIsCollect = isCollect;
        refresh();
        show();
    }

    public void setOnCheckVersionBtn(OnUpCheckVersionListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        if (mVInApp == null) {
            return;
        }
        mVInApp.setVisibility(mShowInApp ? View.VISIBLE : View.GONE);
        mTvCollect.setText(mIsCollect == 1 ? R.string.dialog_share_uncollect : R.string.dialog_share_collect);
    }

    public interface OnUpCheckVersionListener {
        /**
         * pos: 1 class group, 2 class circle, 3 WeChat, 4 WeChat moments, 5 QQ, 6 QZone,
         * 7 collect / uncollect.
         */
        void onUpdate(int pos);
    }
}
