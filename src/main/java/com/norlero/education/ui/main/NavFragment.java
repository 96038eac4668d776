/*
 * initView binds each of the four buttons to an icon, a label and a fragment class and routes
 * their clicks to doSelect. The host then calls setup, which stores the fragment manager,
 * container and listener and selects the first tab; setup must come before any click, since
 * doTabChanged uses the stored manager. doSelect either reports a reselect or moves the selection
 * and lets doTabChanged hide the old fragment and show or create the new one. Each button keeps
 * its fragment, so tabs keep their state across switches.
 */
package com.norlero.education.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norlero.education.R;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.ui.parent.main.MeParentFragment;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.widget.NavigationButton;

/**
 * 首页底部导航栏：首页、消息、资讯、我的。“我的”页随身份而不同：
 * 老师(1) Me1Fragment，家长(2)和学生(3) MeParentFragment，还没有身份(0)的游客 MeFragment
 */
public class NavFragment extends BaseFragment implements View.OnClickListener {
    private NavigationButton mNavIndex;
    private NavigationButton mNavMsg;
    private NavigationButton mNavNews;
    private NavigationButton mNavMe;

    private Context mHostContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnNavigationReselectListener mOnNavigationReselectListener;
    /**
     * Null until setup selects the first tab.
     */
    private NavigationButton mCurrentNavButton;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_nav;
    }

    @Override
    protected void initView(View root) {
        mNavIndex = root.findViewById(R.id.nav_item_index);
        mNavMsg = root.findViewById(R.id.nav_item_msg);
        mNavNews = root.findViewById(R.id.nav_item_news);
        mNavMe = root.findViewById(R.id.nav_item_me);

        mNavIndex.init(R.drawable.tab_icon_index, R.string.main_tab_index, IndexFragment.class);
        mNavMsg.init(R.drawable.tab_icon_msg, R.string.main_tab_msg, MsgFragment.class);
        mNavNews.init(R.drawable.tab_icon_news, R.string.main_tab_news, NewsFragment.class);
        // Read once here, so the class for the 我的 tab does not follow a later identity change.
        // Example: 2 gives MeParentFragment, 5 gives MeFragment.
        int identityID = LoginManger.getIdentityID();
        Class<?> me = identityID == 1 ? Me1Fragment.class
                : identityID == 2 || identityID == 3 ? MeParentFragment.class : MeFragment.class;
        mNavMe.init(R.drawable.tab_icon_me, R.string.main_tab_me, me);

        mNavIndex.setOnClickListener(this);
        mNavMsg.setOnClickListener(this);
        mNavNews.setOnClickListener(this);
        mNavMe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only NavigationButton clicks reach doSelect.
        if (v instanceof NavigationButton) {
            doSelect((NavigationButton) v);
        }
    }

    /**
     * @param context     宿主
     * @param fragmentManager 宿主的 FragmentManager
     * @param contentId   放页签 Fragment 的容器
     * @param listener    当前页签被再次点击时的回调
     */
    public void setup(Context context, FragmentManager fragmentManager, int contentId, OnNavigationReselectListener listener) {
        mHostContext = context;
        mFragmentManager = fragmentManager;
        mContainerId = contentId;
        mOnNavigationReselectListener = listener;
        // 默认选中首页
        doSelect(mNavIndex);
    }

    private void doSelect(NavigationButton newNavButton) {
        NavigationButton oldNavButton = mCurrentNavButton;
        // A second tap on the current tab hides or shows nothing; the listener, if set, is told
        // instead.
        if (oldNavButton == newNavButton) {
            if (mOnNavigationReselectListener != null) {
                mOnNavigationReselectListener.onReselect(newNavButton);
            }
            return;
        }
        // oldNavButton is null on the first selection, made by setup.
        if (oldNavButton != null) {
            oldNavButton.setSelected(false);
        }
        newNavButton.setSelected(true);
        doTabChanged(oldNavButton, newNavButton);
        mCurrentNavButton = newNavButton;
    }

    private void doTabChanged(NavigationButton oldNavButton, NavigationButton newNavButton) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Hidden rather than removed, so the old tab's fragment and its state stay in the manager.
        if (oldNavButton != null && oldNavButton.getFragment() != null) {
            ft.hide(oldNavButton.getFragment());
        }
        Fragment fragment = newNavButton.getFragment();
        if (fragment == null) {
            // Created from the class name with no arguments, only on the first visit to this tab.
            fragment = Fragment.instantiate(mHostContext, newNavButton.getClx().getName(), null);
            // Added under the button's tag and cached on the button, so later visits take the show
            // branch.
            ft.add(mContainerId, fragment, newNavButton.getTag());
            newNavButton.setFragment(fragment);
        } else {
            ft.show(fragment);
        }
        // commit is applied later on the main thread, not at once.
        ft.commit();
    }

    public interface OnNavigationReselectListener {
        void onReselect(NavigationButton navigationButton);
    }
}
