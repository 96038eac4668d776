/*
 * Shows a parent's classroom materials in three swipeable tabs, each backed by its own
 * ClassSourceFragment, and adds an edit mode for deleting several selected entries at once. The
 * tab strip and the ViewPager drive each other: tapping a tab moves the pager, and a page change
 * moves the tab, reloads that page's fragment and ends edit mode. classSourceFragment is kept
 * pointing at the visible page, and the edit-bar buttons, the title-bar action and the delete
 * request act on it. Deleting gathers the selected entries' collection ids from that fragment's
 * list, posts them as one comma-separated string and refreshes the fragment on success.
 */
package com.norlero.education.ui.parent.class_source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.SourceUpEntity;
import com.norlero.education.entity.SourceUpL0;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.class_source.ClassSourceFragment;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.commonlibrary.base.CommonViewPagerAdapter;
import com.commonlibrary.entity.TabEntity;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：课堂教材界面
 */
public class ClassSourceParActivity extends BaseActivity {
    @BindView(R.id.tabLayout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;

    private static final String FROM_TYPE = "from_type";
    /**
     * Read from the FROM_TYPE extra and passed to setCurrentItem as the starting page index; the
     * three pages sit at indexes 0, 1 and 2.
     */
    private int mFromType = 0;//0文档，1图片，2视频
    private TitleBarLayout baseTitleBar;
    private boolean mIsEdit;
    private boolean mIsCheckAll;
    /**
     * Starts as the first page's fragment and is replaced in onPageSelected; edit, check-all and
     * delete actions all go to whichever fragment it holds.
     */
    private ClassSourceFragment classSourceFragment;
    private int currentTabPosition;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Holds the three page fragments in tab order, so a page index from the pager maps straight to
     * its fragment.
     */
    private ArrayList<ClassSourceFragment> mFragment=new ArrayList<>();

    public static void newInstance(Context context, int from_type) {
        Intent intent = new Intent(context, ClassSourceParActivity.class);
        intent.putExtra(FROM_TYPE, from_type);
        PageSwitchUtil.start(context, intent);
    }

    /**
     * Same as newInstance, plus NEW_TASK, which lets a non-activity context start this screen, and
     * CLEAR_TOP, which removes activities above an existing instance of it in the task.
     */
    public static void newInstanceFromJPush(Context context, int from_type) {
        Intent intent = new Intent(context, ClassSourceParActivity.class);
        intent.putExtra(FROM_TYPE, from_type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_source_par;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("课堂教材");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("编辑");
        // Read before initTabLayout, which uses it as the first page to show; a missing extra
        // gives 0, the first tab.
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);

        initTabLayout();
    }

    private void initTabLayout() {
        String[] mTitles = {"文档", "图片", "视频"};

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));//添加tab数据
        }

        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        CommonViewPagerAdapter commonViewPagerAdapter=new CommonViewPagerAdapter(getSupportFragmentManager());
        // The page order here must match the titles order above; the argument given to each
        // fragment differs from its page index (page 0 gets 3, page 1 gets 1, page 2 gets 2).
        mFragment.add(ClassSourceFragment.newInstance(3));
        mFragment.add(ClassSourceFragment.newInstance(1));
        mFragment.add(ClassSourceFragment.newInstance(2));
        classSourceFragment=mFragment.get(0);
        commonViewPagerAdapter.addFragment(classSourceFragment);
        commonViewPagerAdapter.addFragment(mFragment.get(1));
        commonViewPagerAdapter.addFragment(mFragment.get(2));
        mViewPager.setAdapter(commonViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
                currentTabPosition = position;
                // Each selection asks the new page's fragment to load its data again, so switching
                // back to a page reloads it.
                mFragment.get(position).getData();

                // Leaving a page ends edit mode. The checkboxes are hidden on the outgoing
                // fragment first, while classSourceFragment still points to it, and only then is
                // the field moved to the new page; swapping these two steps would leave the old
                // page showing checkboxes.
                baseTitleBar.setRightTextString("编辑");
                layoutNoticeEdit.setVisibility(View.GONE);
                mIsEdit=false;
                classSourceFragment.setCheckBoxVisibility(mIsEdit);
                classSourceFragment = mFragment.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(mFromType);
    }

    @OnClick({R.id.tv_notice_delete,R.id.tv_notice_check_all})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_check_all:
                // The label is set from the old flag before the flip, so it names the next action:
                // with the flag false the label becomes "全不选", the flag turns true and the
                // fragment is told to select everything; the next tap reverses both.
                tvNoticeCheckAll.setText(mIsCheckAll ? "全选" : "全不选");
                mIsCheckAll = !mIsCheckAll;
                classSourceFragment.setIsCheckAll(mIsCheckAll);
                break;
            case R.id.tv_notice_delete:
                // An empty string means no entry was selected, so no request is sent.
                String ids = getID();
                if (StringUtil.isEmpty(ids)) {
                    showToast("请勾选要删除的记录");
                    return;
                }
                deletes(ids);
                break;
        }
    }

    @Override
    public void actionRightClickEvent() {

        // Entering edit mode also resets the check-all flag and its label, so each edit session
        // starts from "全选".
        if(!mIsEdit){
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
            mIsCheckAll = false;
            tvNoticeCheckAll.setText("全选");
        }else{
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
        mIsEdit=!mIsEdit;
        classSourceFragment.setCheckBoxVisibility(mIsEdit);
    }

    /**
     * 删除
     */
    private void deletes(String leave_ids) {
        showWaitLoadingDialog();

        HttpParams httpParams = new HttpParams();
        httpParams.put("collection_id", leave_ids);
        HttpRequestUtil.post(mContext, "http://www.edu-api.example/api/collection/del", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                // A non-null body counts as success: edit mode is switched off through
                // setEditLayout and the current fragment reloads so the removed rows disappear.
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show("删除成功");
                    mIsEdit= false;
                    setEditLayout(mIsEdit);
                    classSourceFragment.onRefresh();
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * Only selected sub-items under SourceUpL0 group rows are collected; other row kinds in the
     * adapter list are skipped. Ids are joined with commas and no trailing comma, e.g. selected
     * ids 5, 8 and 12 give "5,8,12"; nothing selected gives "".
     */
    private String getID(){
        List<SourceUpEntity.ListBean> collectionDelList=new ArrayList<>();
        List<MultiItemEntity> adapterData = classSourceFragment.getAdapterData();
        for (MultiItemEntity itemEntity:adapterData
             ) {
            if(itemEntity instanceof SourceUpL0){
                SourceUpL0 sourceUpL0 = (SourceUpL0) itemEntity;
                List<SourceUpEntity.ListBean> subItems = sourceUpL0.getSubItems();
                if(subItems!=null){
                    for (int i = 0; i < subItems.size(); i++) {
                        SourceUpEntity.ListBean listBean = subItems.get(i);
                        boolean selected = listBean.isSelected();
                        if(selected){
                            collectionDelList.add(listBean);
                        }
                    }
                }
            }
        }

        StringBuffer leaveIdSB = new StringBuffer();
        for (int i = 0; i < collectionDelList.size(); i++) {
            SourceUpEntity.ListBean listBean = collectionDelList.get(i);
            int leave_id = listBean.getCollection_id();
            if (i == collectionDelList.size()-1) {
                leaveIdSB.append(leave_id);
            } else {
                leaveIdSB.append(leave_id + ",");
            }
        }
        return leaveIdSB.toString();
    }

    /**
     * 设置编辑布局的显示与隐藏
     *
     * @param isEdit true 编辑， false 不编辑
     */
    private void setEditLayout(boolean isEdit) {
        // Unlike actionRightClickEvent this does not change mIsEdit or the check-all state, so the
        // caller sets mIsEdit to match before calling it.
        if (isEdit) {
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
        classSourceFragment.setCheckBoxVisibility(isEdit);
    }
}
