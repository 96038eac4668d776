/*
 * One bottom-navigation button. The constructor inflates the icon-and-title layout into itself,
 * and init fills both and records the Fragment class the button opens. The caller stores the
 * created Fragment through setFragment and reads it back with getFragment. Until init runs, getClx
 * and getTag return null.
 */
package com.norlero.education.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlero.education.R;

/**
 * 底部导航栏的一个按钮：图标、文字，以及它打开的 Fragment
 */
public class NavigationButton extends FrameLayout {
    private Fragment mFragment;
    private Class<?> mClx;
    private ImageView mIconView;
    private TextView mTitleView;
    private String mTag;

    public NavigationButton(Context context) {
        this(context, null);
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_nav_item, this, true);
        mIconView = findViewById(R.id.nav_iv_icon);
        mTitleView = findViewById(R.id.nav_tv_title);
    }

    /**
     * @param resIcon  图标（带选中状态的 selector）
     * @param resTitle 文字
     * @param clx      这个按钮打开的 Fragment 类
     */
    public void init(int resIcon, int resTitle, Class<?> clx) {
        mIconView.setImageResource(resIcon);
        mTitleView.setText(resTitle);
        mClx = clx;
        // The tag is the class's full name, so buttons for different classes get different tags;
        // clx must not be null here.
        mTag = mClx.getName();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection is passed to both children so their selectors switch along with the button.
        mIconView.setSelected(selected);
        mTitleView.setSelected(selected);
    }

    public Class<?> getClx() {
        return mClx;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Returns the class name set in init, not any value stored with setTag.
     */
    public String getTag() {
        return mTag;
    }
}
