// Stand-in for the ImmersionBar library (not served here): only the members this app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

/**
 * Styles the status bar of one activity. The setters only record the wanted style;
 * {@link #init()} applies it to the window: the status bar colour, dark (light-bar) status bar
 * icons, whether the content sits below the status bar or draws under it, and how the content
 * makes room for the soft keyboard. {@link #destroy()} lets go of the activity.
 */
public class ImmersionBar {
    private Activity mActivity;
    private int mStatusBarColor = Color.TRANSPARENT;
    private boolean mDarkFont;
    private float mDarkFontAlpha;
    private boolean mKeyboardEnable;
    private boolean mNavigationBarWithKitkat = true;
    private boolean mFitsSystemWindows;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;
    /** Bottom padding of the content before any keyboard padding; -1 until first needed. */
    private int mContentBasePadding = -1;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        return new ImmersionBar(activity);
    }

    /**
     * Dark status bar icons and text when isDarkFont is true. Where the system can't darken them
     * (before Android 6.0) the status bar colour is instead darkened towards black by alpha (0 to
     * 1), so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        mDarkFont = isDarkFont;
        mDarkFontAlpha = Math.max(0f, Math.min(1f, alpha));
        return this;
    }

    /** The status bar colour, as a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        mStatusBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    /**
     * When enabled, the content is resized (or, if it draws under the status bar, padded at the
     * bottom) so the soft keyboard doesn't cover it.
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    /** On Android 4.4 only: whether the navigation bar is made translucent as well. */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        mNavigationBarWithKitkat = enable;
        return this;
    }

    /** True puts the content below the status bar; false lets it draw under the status bar. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    /** Applies the recorded style to the activity's window. */
    public void init() {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flags = decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int color = mStatusBarColor;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mDarkFont) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else if (mDarkFont) {
                color = ColorUtils.blendARGB(color, Color.BLACK, mDarkFontAlpha);
            }
            decor.setSystemUiVisibility(flags);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (mNavigationBarWithKitkat) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

        View content = contentRoot();
        if (content != null) {
            content.setFitsSystemWindows(mFitsSystemWindows);
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).setClipToPadding(true);
            }
            ViewCompat.requestApplyInsets(content);
        }
        applyKeyboard(window);
    }

    /** The first view of the activity's content, the one that gets fitsSystemWindows. */
    private View contentRoot() {
        ViewGroup contentFrame = mActivity.findViewById(android.R.id.content);
        if (contentFrame == null || contentFrame.getChildCount() == 0) {
            return null;
        }
        return contentFrame.getChildAt(0);
    }

    private void applyKeyboard(Window window) {
        final View decor = window.getDecorView();
        removeKeyboardListener();
        if (!mKeyboardEnable) {
            return;
        }
        int mode = window.getAttributes().softInputMode;
        window.setSoftInputMode((mode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (mFitsSystemWindows) {
            // The window insets already include the keyboard; adjustResize is enough.
            return;
        }
        // Content drawn under the status bar is not resized for the keyboard, so it is padded
        // at the bottom by the part of the window the keyboard covers.
        final View content = contentRoot();
        if (content == null) {
            return;
        }
        if (mContentBasePadding < 0) {
            mContentBasePadding = content.getPaddingBottom();
        }
        final int basePadding = mContentBasePadding;
        mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int covered = decor.getHeight() - visible.bottom;
                // Less than a fifth of the window is taken as the navigation bar, not a keyboard.
                int padding = covered > decor.getHeight() / 5 ? basePadding + covered : basePadding;
                if (content.getPaddingBottom() != padding) {
                    content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
                            content.getPaddingRight(), padding);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener);
    }

    private void removeKeyboardListener() {
        if (mKeyboardListener != null && mActivity != null) {
            mActivity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mKeyboardListener);
        }
        mKeyboardListener = null;
    }

    /** Stops following the keyboard and lets go of the activity; call from onDestroy. */
    public void destroy() {
        removeKeyboardListener();
        mActivity = null;
    }
}
