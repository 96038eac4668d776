package com.commonlibrary.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.commonlibrary.R;

/**
 * 类描述：页面标题栏：左侧返回（图片或文字）、中间标题、右侧文字或图片、最右侧关闭按钮。
 * Which side views show is set by {@link ActionType}; until one is set only the left image (a back
 * arrow) and the title show. Each side is one click target that calls its listener.
 */
public class TitleBarLayout extends RelativeLayout {

    /** Which views the two sides of the bar show. */
    public enum ActionType {
        /** A left image and a right text. */
        LEFT_IMG_RIGHT_TXT,
        /** A left image and a right image. */
        LEFT_IMG_RIGHT_IMG,
        /** A left text and a right text. */
        LEFT_TXT_RIGHT_TXT
    }

    private final ImageView mLeftImg;
    private final TextView mLeftTxt;
    private final TextView mTitle;
    private final TextView mRightTxt;
    private final ImageView mRightImg;
    private final ImageView mClose;
    private ActionType mActionType;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lib_titlebar, this, true);
        mLeftImg = (ImageView) findViewById(R.id.lib_titlebar_left_img);
        mLeftTxt = (TextView) findViewById(R.id.lib_titlebar_left_txt);
        mTitle = (TextView) findViewById(R.id.lib_titlebar_title);
        mRightTxt = (TextView) findViewById(R.id.lib_titlebar_right_txt);
        mRightImg = (ImageView) findViewById(R.id.lib_titlebar_right_img);
        mClose = (ImageView) findViewById(R.id.lib_titlebar_close);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.lib_titlebar_height));
        // A bar placed in XML without a background of its own gets the default one.
        if (getBackground() == null) setBackgroundColor(ContextCompat.getColor(context, R.color.lib_titlebar_bg));
    }

    /** Shows the side views of the type and hides the others. */
    public void setActionType(ActionType actionType) {
        mActionType = actionType;
        applyVisibility();
    }

    private void applyVisibility() {
        boolean leftTxt = mActionType == ActionType.LEFT_TXT_RIGHT_TXT;
        boolean rightImg = mActionType == ActionType.LEFT_IMG_RIGHT_IMG;
        boolean rightTxt = mActionType == ActionType.LEFT_IMG_RIGHT_TXT || leftTxt;
        mLeftImg.setVisibility(leftTxt ? GONE : VISIBLE);
        mLeftTxt.setVisibility(leftTxt ? VISIBLE : GONE);
        mRightImg.setVisibility(rightImg ? VISIBLE : GONE);
        // An empty right text is hidden, so its padding can't be tapped.
        mRightTxt.setVisibility(rightTxt && !TextUtils.isEmpty(mRightTxt.getText()) ? VISIBLE : GONE);
    }

    public void setTitleTxt(String titleTxt) {
        mTitle.setText(titleTxt);
    }

    /** @param colorResId a colour resource */
    public void setTitleTxtColor(int colorResId) {
        mTitle.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /** @param colorResId a colour resource */
    public void setLeftSideTxtColor(int colorResId) {
        mLeftTxt.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /** @param colorResId a colour resource */
    public void setRightSideTxtColor(int colorResId) {
        mRightTxt.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /** @param colorStateListResId a colour (or colour state list) resource, e.g. one with a disabled state */
    public void setRightTxtColorStateList(int colorStateListResId) {
        mRightTxt.setTextColor(ContextCompat.getColorStateList(getContext(), colorStateListResId));
    }

    /** The picture of the left image (a drawable or mipmap resource). */
    public void setLeftDrawable(int resId) {
        mLeftImg.setImageResource(resId);
    }

    /** The picture of the right image (a drawable or mipmap resource). */
    public void setRightDrawable(int resId) {
        mRightImg.setImageResource(resId);
    }

    public void setLeftTextString(String text) {
        mLeftTxt.setText(text);
    }

    /** The right text; an empty text leaves nothing to see or tap on the right. */
    public void setRightTextString(String text) {
        mRightTxt.setText(text);
        applyVisibility();
    }

    /** Called on a tap on the left image or the left text. */
    public void setOnLeftClickListener(OnClickListener listener) {
        mLeftImg.setOnClickListener(listener);
        mLeftTxt.setOnClickListener(listener);
    }

    /** Called on a tap on the right text or the right image. */
    public void setOnRightClickListener(OnClickListener listener) {
        mRightTxt.setOnClickListener(listener);
        mRightImg.setOnClickListener(listener);
    }

    /** Called on a tap on the close image at the far right (hidden by every ActionType of this bar). */
    public void setOnCloseRClickListener(OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }
}
