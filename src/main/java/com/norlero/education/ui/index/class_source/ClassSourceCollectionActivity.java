/*
 * Shows the user's saved items on tabbed pages, one ClassSourceUploadFragment per content type.
 * The screen runs in one of two modes, chosen by the from-type extra. With type 1 it is a
 * favourites list with four tabs and an edit mode that can select and delete items. With any other
 * type it has three tabs, checkboxes always on, and a "next" action. The next action passes the
 * selected ids to ClassesOptionActivity. classSourceFragment always points at the page on screen,
 * and getID, select-all, delete and refresh all act on that fragment alone.
 */
package com.norlero.education.ui.index.class_source;

import android.app.Activity;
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
import com.norlero.education.entity.UidEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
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

public class ClassSourceCollectionActivity extends BaseActivity {
    private static final String FROM_TYPE = "from_type";
    /**
     * Static, so it is shared by every instance and overwritten each time initView runs.
     */
    public static int mFromType = 0;
    @BindView(R.id.tabLayout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private boolean mIsCheckAll;
    private ClassSourceUploadFragment classSourceFragment;
    private ArrayList<ClassSourceUploadFragment> mFragment = new ArrayList<>();
    private int currentTabPosition = 0;
    /**
     * Starts true in upload mode, so the checkboxes show on every page selected. In favourites
     * mode the title-bar button toggles it.
     */
    private boolean mIsEdit;
    private TitleBarLayout baseTitleBar;
    /**
     * Filled only from the class picker result in onActivityResult.
     */
    private List<UidEntity.ListBean> mDataList = new ArrayList<>();


    public static void newInstance(Context mContext, int fromType) {
        Intent intent = new Intent(mContext, ClassSourceCollectionActivity.class);
        intent.putExtra(ClassSourceCollectionActivity.FROM_TYPE, fromType);
        PageSwitchUtil.start(mContext, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_source_collection;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mFromType = getIntent().getIntExtra(ClassSourceCollectionActivity.FROM_TYPE, 0);
        setTitleTxt("收藏夹上传");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        // "下一步" is the default right-hand text; favourites mode replaces it with "编辑" just below.
        baseTitleBar.setRightTextString("下一步");
        if (mFromType == 1) {
            setTitleTxt("收藏夹");
            baseTitleBar.setRightTextString("编辑");
        } else {
            mIsEdit = true;
        }
        initTabLayout();
    }

    private void initTabLayout() {
        String[] mTitles;
        if (mFromType == 1) {
            mTitles = new String[]{"文档", "图片", "视频", "文章"};
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
            }
        } else {
            mTitles = new String[]{"文档", "图片", "视频"};
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
            }
        }
        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The ViewPager's onPageSelected then updates classSourceFragment and resets the
                // select-all state.
                mViewPager.setCurrentItem(position);
                currentTabPosition = position;
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        CommonViewPagerAdapter commonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager());
        // The pages are in tab order: position 0 uses type 3, position 1 type 1, position 2 type
        // 2, and in favourites mode position 3 type 4. Deletion and getID treat position 3 as the
        // article tab.
        mFragment.add(ClassSourceUploadFragment.newInstance(3, mFromType));
        mFragment.add(ClassSourceUploadFragment.newInstance(1, mFromType));
        mFragment.add(ClassSourceUploadFragment.newInstance(2, mFromType));
        // Set here because onPageSelected does not fire for the first page, which is shown at
        // start.
        classSourceFragment = mFragment.get(0);
        commonViewPagerAdapter.addFragment(classSourceFragment);
        commonViewPagerAdapter.addFragment(mFragment.get(1));
        commonViewPagerAdapter.addFragment(mFragment.get(2));
        if (mFromType == 1) {
            mFragment.add(ClassSourceUploadFragment.newInstance(4, mFromType));
            commonViewPagerAdapter.addFragment(mFragment.get(3));
        }
        mViewPager.setAdapter(commonViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
                currentTabPosition = position;
                classSourceFragment = mFragment.get(position);
                // Each new page gets the current edit mode, and the select-all toggle goes back to
                // unselected, since its state belonged to the previous page.
                classSourceFragment.setCheckBoxVisibility(mIsEdit);
                mIsCheckAll = false;
                tvNoticeCheckAll.setText("全选");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_delete:
                String ids = getID();
                if (StringUtil.isEmpty(ids)) {
                    showToast("请勾选要删除的记录");
                    return;
                }
                deletes(ids);
                break;
            case R.id.tv_notice_check_all:
                // The label shows the action the next tap will take, so it is chosen from the
                // state before flipping. When nothing is selected it reads "全不选" after the tap.
                tvNoticeCheckAll.setText(mIsCheckAll ? "全选" : "全不选");
                mIsCheckAll = !mIsCheckAll;
                classSourceFragment.setIsCheckAll(mIsCheckAll);
                break;
        }
    }

    private void deletes(String leave_ids) {
        showWaitLoadingDialog();
        String url;
        HttpParams httpParams = new HttpParams();
        // The article tab (position 3) deletes through a different endpoint and parameter. Other
        // tabs send collection ids.
        if (currentTabPosition == 3) {
            url = "https://www.campus-app.example/api/enrich_station/collect";
            httpParams.put("article_id", leave_ids);
        } else {
            url = "https://www.campus-app.example/api/collection/del";
            httpParams.put("collection_id", leave_ids);
        }
        HttpRequestUtil.post(mContext, url, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // A success with no body leaves edit mode and the list unchanged.
                if (response.body() != null) {
                    ToastUtil.show("删除成功");
                    mIsEdit = false;
                    setEditLayout(mIsEdit);
                    // Only the visible page reloads; other pages keep their old rows until they
                    // refresh themselves.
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

    /*先获取Datalist，然后遍历对比选中的信息放进一个list，然后获取list里的id字段用逗号隔开*/
    private String getID() {
        // Only selected children of SourceUpL0 headers are counted, so other item types in the
        // adapter are skipped. An empty adapter or no selection gives an empty string.
        List<SourceUpEntity.ListBean> collectionDelList = new ArrayList<>();
        List<MultiItemEntity> adapterData = classSourceFragment.getAdapterData();
        for (MultiItemEntity itemEntity : adapterData) {
            if (itemEntity instanceof SourceUpL0) {
                SourceUpL0 sourceUpL0 = (SourceUpL0) itemEntity;
                List<SourceUpEntity.ListBean> subItems = sourceUpL0.getSubItems();
                if (subItems != null) {
                    for (int i = 0; i < subItems.size(); i++) {
                        SourceUpEntity.ListBean listBean = subItems.get(i);
                        boolean selected = listBean.isSelected();
                        if (selected) {
                            collectionDelList.add(listBean);
                        }
                    }
                }
            }
        }
        int leave_id;
        StringBuffer leaveIdSB = new StringBuffer();
        for (int i = 0; i < collectionDelList.size(); i++) {
            SourceUpEntity.ListBean listBean = collectionDelList.get(i);
            if (currentTabPosition == 3) {
                leave_id = listBean.getArticle_id();
            } else {
                leave_id = listBean.getCollection_id();
            }
            // The comma goes after every id but the last. For selected collection ids 5, 8 and 12
            // the loop builds "5,", then "5,8,", then "5,8,12".
            if (i == collectionDelList.size() - 1) {
                leaveIdSB.append(leave_id);
            } else {
                leaveIdSB.append(leave_id + ",");
            }
        }
        return leaveIdSB.toString();
    }

    @Override
    public void actionRightClickEvent() {
        // In favourites mode the button only toggles edit mode. In upload mode it requires at
        // least one selected item and then passes the joined ids on.
        if (mFromType == 1) {
            mIsEdit = !mIsEdit;
            setEditLayout(mIsEdit);
        } else {
            String ids = getID();
            if (StringUtil.isEmpty(ids)) {
                showToast("请勾选要上传的文件");
                return;
            }
            ClassesOptionActivity.newInstance(this, 1, ids);
        }
    }

    private void setEditLayout(boolean isEdit) {
        // The right-hand text reads "取消" while editing and "编辑" otherwise, and the delete bar is
        // shown only while editing.
        if (isEdit) {
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
        classSourceFragment.setCheckBoxVisibility(isEdit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. The chosen classes arrive as a serialized
        // UidEntity under the "ResultPickCLASS" key.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            UidEntity uidEntity = (UidEntity) data.getSerializableExtra("ResultPickCLASS");
            mDataList = uidEntity.getList();
        }
    }
}
