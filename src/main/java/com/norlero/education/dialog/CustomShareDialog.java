package com.norlero.education.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.norlero.education.R;
import com.norlero.education.entity.VersionEntity;

/**
 * Bottom sheet that shares an item: an optional message field over the targets WeChat (0),
 * WeChat moments (1), QQ (2), QZone (3) and Weibo (4). A target reports its position and the
 * typed message (trimmed, empty when none was typed) and closes the sheet; cancel only closes it.
 */
public class CustomShareDialog extends RowSheetDialog<CustomShareDialog> {
    private OnUpCheckVersionListener listener;
    private EditText mEtText;

    /**
     * @param bean accepted as the callers pass it (a placeholder); nothing of it is shown
     */
    public CustomShareDialog(Context context, VersionEntity bean) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_customshare, null);
        mEtText = view.findViewById(R.id.dialog_customshare_text);
        setRow(view.findViewById(R.id.dialog_customshare_wechat), 0);
        setRow(view.findViewById(R.id.dialog_customshare_moments), 1);
        setRow(view.findViewById(R.id.dialog_customshare_qq), 2);
        setRow(view.findViewById(R.id.dialog_customshare_qzone), 3);
        setRow(view.findViewById(R.id.dialog_customshare_weibo), 4);
        setCancel(view.findViewById(R.id.dialog_customshare_cancel));
        return view;
    }

    @Override
    protected void onRow(int pos) {
        if (listener != null) {
            listener.onUpdate(pos, mEtText.getText().toString().trim());
        }
    }

    @Override
    public void setUiBeforShow() {
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Shows the sheet.
     *
     * @param content accepted as the callers pass it (a placeholder); it is not shown
     */
    public void showWithContent(String content) {
        show();
    }

    public void setOnCheckVersionBtn(OnUpCheckVersionListener listener) {
        this.listener = listener;
    }

    public interface OnUpCheckVersionListener {
        /**
         * pos: 0 WeChat, 1 WeChat moments, 2 QQ, 3 QZone, 4 Weibo. content is the typed message,
         * "" when none.
         */
        void onUpdate(int pos, String content);
    }
}
