/*
 * Hosts the news tab: a fixed two-tab pager, a search label, and a right-hand icon whose image
 * follows a server flag. initView registers for bus events and pads the title bar on API 23 and
 * later. It then connects the pager to the TabLayout and requests the information track-point; a
 * 111114 event repeats that request. The left button opens the discussion screen only when the
 * identity id read at setup is non-zero, while the right icon always opens its screen.
 */
package com.norlero.education.ui.main;

import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norlero.education.R;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.InformationTrackPointEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.work.WorkCheckInfoActivity;
import com.norlero.education.ui.news.DiscussActivity;
import com.norlero.education.ui.news.MinusBottleActivity;
import com.norlero.education.ui.news.NewsItem1Fragment;
import com.norlero.education.ui.news.NewsItem2Fragment;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.StatusBarUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.Subscribe;

//fragment资讯界面
public class NewsFragment extends BaseFragment {

    @BindView(R.id.tablayout)//tab管理
            TabLayout tablayout;
    @BindView(R.id.viewpager)//两个fragment
            ViewPager viewpager;
    Unbinder unbinder;
    @BindView(R.id.textView)//搜索框
            TextView textView;
    @BindView(R.id.news_right)//加油站
            ImageView newsRight;
    @BindView(R.id.news_bar)
    View mSvIndex;
    /**
     * Cached in initView from LoginManger; a value of 0 blocks the left button with a toast.
     */
    public int mIdentityID = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView(View view) {
        EventBusUtils.register(this);
        mIdentityID = LoginManger.getIdentityID();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setPadding(mContext, mSvIndex);
        }
        // getItem builds a new fragment on each call: position 0 gives NewsItem1Fragment and any
        // other position gives NewsItem2Fragment. FragmentPagerAdapter keeps fragments it has
        // already added, so getItem normally runs once per position.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new NewsItem1Fragment();

                } else {
                    return new NewsItem2Fragment();
                }

            }
        };
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.getWidth();
        viewpager.setAdapter(mAdapter);
        // setupWithViewPager creates the tabs from the adapter, which supplies no titles, so the
        // text can only be set after this call. getTabAt(0) and getTabAt(1) exist because getCount
        // returns 2.
        tablayout.setupWithViewPager(viewpager);
        tablayout.getTabAt(0).setText("话题");
        tablayout.getTabAt(1).setText("加油站");
        // Applies indicator margins of 50 on each side through a helper on WorkCheckInfoActivity;
        // it needs the tabs already created above.
        WorkCheckInfoActivity.setIndicator(mContext, tablayout, 50, 50);
        getNewsRightPoint();
    }

    /**
     * Only the isBottle flag is used: true sets the right icon to news_right_point, false sets it
     * to news_right. Event 109 is posted on any success, before the body is checked, the same way
     * as in the message tab.
     */
    private void getNewsRightPoint() {
        HttpRequestUtil.get(mContext, "https://www.school-portal.example/api/track_point/information", mContext.hashCode(), new HttpParams(),
                new JsonCallback<ResponseBean<InformationTrackPointEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<InformationTrackPointEntity>> response) {
                        super.onSuccess(response);
                        closeLoadingDialog();
                        EventBusUtils.sendEvent(new EventBusEvent(109));//隐藏底部tab小红点
                        // With a null body or null data, the right icon keeps its current image.
                        if (response.body() != null && response.body().data != null) {
                            InformationTrackPointEntity data = response.body().data;
                            if (data.isBottle()) {
                                newsRight.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.news_right_point));
                            } else {
                                newsRight.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.news_right));
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<InformationTrackPointEntity>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        // The dialog is closed first. The toast appears only when the error
                        // response has a body.
                        if (response.body() != null)
                            ToastUtil.show(response.body().status + "   " + response.body().msg);
                    }
                });
    }


    @OnClick({R.id.news_right, R.id.news_left})
    public void onViewClicked(View view) {

        // news_right opens its screen with no identity check; only news_left is guarded by
        // mIdentityID.
        switch (view.getId()) {
            case R.id.news_right:
                startNewActivity(MinusBottleActivity.class);
                break;
            case R.id.news_left:
                if (mIdentityID != 0) {
                    startNewActivity(DiscussActivity.class);

                } else {
                    ToastUtil.show("请先加入班级或创建班级");
                }
                break;

        }
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent event) {
        switch (event.getCode()) {
            case 111114://点击通知消息进入
                getNewsRightPoint();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }
}
