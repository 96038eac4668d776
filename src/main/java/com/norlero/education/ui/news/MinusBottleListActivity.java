/*
 * Shows bottle posts one per page in a horizontal pager, loads them page by page from the server,
 * and lets users comment on, reply to, like and unlike the comments under each post. initView
 * connects the pager adapter to mDataLists. getData fills that list and the adapter reads it by
 * position. Reaching the last page starts the next fetch with the page number stored in pages.
 * Each pager page builds its own comment list adapter, and the comment, like and unLike requests
 * edit that adapter's items in place when the server answers with status 1. Actions that change
 * data depend on a non-zero mIdentityID, and a separate request shows or hides the red dot on the
 * message button.
 */
package com.norlero.education.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.MinusBottleListAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.entity.Like1Entity;
import com.norlero.education.entity.MinusBottleInfoEntity;
import com.norlero.education.entity.MsgCountEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.message.ClassQuanMsgActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen whose bound views come from the generated binding class and whose pager content comes
 * from mDataLists.
 */
public class MinusBottleListActivity extends BaseActivity {

    @BindView(R.id.classquan_header_back)
    FrameLayout classquanHeaderBack;
    @BindView(R.id.minusbottlelist_xx)
    FrameLayout minusbottlelistXx;
    @BindView(R.id.minusbottlelist_xx_red)
    View minusbottlelistXxRed;
    @BindView(R.id.minusbottlelist_bj)
    FrameLayout minusbottlelistBj;
    @BindView(R.id.minusbottlelist_bar)
    FrameLayout minusbottlelistBar;
    @BindView(R.id.minusbottlelist_pager)
    ViewPager minusbottlelistPager;
    /**
     * Guards the one-time follow-up request in getData's success path. Once true, it stays true
     * for the activity's lifetime.
     */
    private boolean followUpRequested;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_minus_bottle_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The screen has its own back button (classquan_header_back), so the base title bar is
        // hidden.
        getBaseTitleBar().setVisibility(View.GONE);
        // The adapter reads mDataLists directly, so the pager starts empty and shows whatever
        // getData has stored so far.
        minusbottlelistPager.setAdapter(pagerAdapter);
        minusbottlelistPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selecting the final page fetches more. With three entries loaded, landing
                // on index 2 requests page number pages, which is the page value of the last
                // appended entry.
                if (position == mDataLists.size() - 1) {
                    getData(pages);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 starts the list. getMsgState runs independently, so the two responses may arrive
        // in either order.
        getData(0);
        getMsgState();
    }

    /**
     * The generated binding routes all three header ids to this single method.
     */
    @OnClick({R.id.classquan_header_back, R.id.minusbottlelist_xx, R.id.minusbottlelist_bj})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.classquan_header_back:
                actionBackClickEvent();
                break;
            case R.id.minusbottlelist_xx:
                // mIdentityID comes from the base class. A value of zero blocks both the message
                // and edit actions with the same toast.
                if (mIdentityID != 0) {
                    // Opening the messages hides the dot locally. Only getMsgState makes it
                    // visible again, and only when it sees a count above zero.
                    minusbottlelistXxRed.setVisibility(View.GONE);
                    // 消息
                    Intent intent = new Intent(mContext, ClassQuanMsgActivity.class);
                    // The message screen receives the same message type string that getMsgState
                    // counts.
                    intent.putExtra("type", "minu_bottle_comment");
                    startActivity(intent);
                } else {
                    ToastUtil.show("请先加入班级或创建班级");
                }
                break;
            case R.id.minusbottlelist_bj:
                if (mIdentityID != 0) {
                    // 编辑扔瓶子
                    PageSwitchUtil.start(mContext, MinusBottleListSendActivity.class);
                } else {
                    ToastUtil.show("请先加入班级或创建班级");
                }
                break;
        }
    }

    /**
     * Requests one page of bottles. The page number inside the reply, not the requested one,
     * decides where the entry lands in mDataLists.
     */
    private void getData(int page) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        // Every request in this class passes mContext.hashCode() as the same tag argument to
        // HttpRequestUtil.
        HttpRequestUtil.get(mContext, "https://www.school-app.example/api/minus_bottle/info", mContext.hashCode(), params,
                new JsonCallback<ResponseBean<MinusBottleInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<MinusBottleInfoEntity>> response) {
                        ResponseBean<MinusBottleInfoEntity> body = response.body();
                        if (body != null) {
                            // Only status 1 changes state. A null body or any other status is
                            // ignored without a message.
                            if (body.status == 1) {
                                boolean pageReplaced = false;
                                MinusBottleInfoEntity entity = body.data;
                                // Placement rule: page 0 is always appended. Any other page
                                // overwrites each entry with the same page, or, if none matches,
                                // is appended and becomes the new pages value. Example: with
                                // entries for pages 0 and 4, a reply for page 4 overwrites index 1
                                // and leaves pages alone, while a reply for page 7 is appended at
                                // index 2 and sets pages to 7.
                                int page = entity.getPage();
                                if (page == 0) {
                                    pages = page;
                                    mDataLists.add(entity);
                                } else {
                                    // The loop has no break, so every matching entry is
                                    // overwritten, not only the first.
                                    for (int i = 0; i < mDataLists.size(); i++) {
                                        MinusBottleInfoEntity minusBottleInfoEntity = mDataLists.get(i);
                                        int page1 = minusBottleInfoEntity.getPage();
                                        if (page == page1) {
                                            pageReplaced = true;
                                            mDataLists.set(i, entity);
                                        }
                                    }
                                    if (pageReplaced == false) {
                                        pages = page;
                                        mDataLists.add(entity);
                                    }
                                }
                                // This calls the adapter's override, which makes the pager rebuild
                                // its page views from the updated list.
                                pagerAdapter.notifyDataSetChanged();
                                // The first reply with status 1 immediately re-requests the page
                                // number it returned. Later replies skip this step because the
                                // flag stays true.
                                if (followUpRequested == false) {
                                    followUpRequested = true;
                                    getData(page);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<MinusBottleInfoEntity>> response) {
                        super.onError(response);
                        // An error only shows a toast when the response still carries a parsed
                        // body with a message.
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    /**
     * Builds each pager page from mDataLists by position. Views are added to and removed from the
     * ViewPager directly, and each view serves as its own page key.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // Counts how many upcoming getItemPosition calls should still report POSITION_NONE. It is
        // reset to the page count on each notifyDataSetChanged.
        private int mChildCount = 0;

        @Override
        public void destroyItem(View container, int position, Object object) {
            View view = (View) object;
            minusbottlelistPager.removeView(view);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // After a data change the pager asks about each existing page. Answering POSITION_NONE to
        // the first mChildCount of those calls makes it destroy and re-create them, so overwritten
        // entries show their new content. Example: with 3 pages, the next 3 calls return
        // POSITION_NONE and later calls fall back to the default answer.
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return PagerAdapter.POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The view is inflated with a null parent because it is attached by hand with addView
            // below.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_minusbottlelist, null);
            TextView item_minusbottlelist_content = inflate.findViewById(R.id.item_minusbottlelist_content);
            View item_minusbottlelist_comment = inflate.findViewById(R.id.item_minusbottlelist_comment);
            // position indexes mDataLists directly, and the entry's info bean must be non-null for
            // the lookups that follow.
            MinusBottleInfoEntity minusBottleInfoEntity = mDataLists.get(position);
            MinusBottleInfoEntity.InfoBean info = minusBottleInfoEntity.getInfo();
            // The bottle id and the post owner's uid are captured by the click listeners created
            // below.
            final int bottle_id = info.getBottle_id();
            final int uidme = info.getUid();
            minusBottleInfoEntity.getPage();
            String content = info.getContent();
            item_minusbottlelist_content.setText(content);
            // The report button only gets a listener when mIdentityID is non-zero. Otherwise a tap
            // on it does nothing.
            if (mIdentityID != 0) {
                inflate.findViewById(R.id.item_minusbottlelist_jb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 举报
                        Intent intent = new Intent(mContext, ReportActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("bottle_id", bottle_id + "");
                        startNewAcitvity(intent);
                    }
                });
            }
            RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    // 禁止滑动
                    return false;
                }
            });
            // Each page gets its own adapter over that info's comment list. The comment, like and
            // unLike calls receive this adapter and edit its items by index.
            final MinusBottleListAdapter mAdapter = new MinusBottleListAdapter(R.layout.item_minusbottlelist_item, info.getComments(), MinusBottleListActivity.this, bottle_id);
            // The logged-in user id decides below which reply and comment actions are offered.
            int userId = LoginManger.getUserId();
            if (mIdentityID != 0) {
                mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                        // position here is the comment's index within this page's adapter, not the
                        // pager position.
                        switch (view.getId()) {
                            case R.id.item_minusbottlelist_item_content:
                                List<MinusBottleInfoEntity.InfoBean.CommentsBean> data = adapter.getData();
                                final MinusBottleInfoEntity.InfoBean.CommentsBean commentsBean = data.get(position);
                                commentsBean.getIs_self();
                                int uid = commentsBean.getUid();
                                commentsBean.getReply_to_user_id();
                                // A reply dialog opens only when the tapped comment is by someone
                                // else and the current user owns the bottle. Otherwise the tap
                                // does nothing.
                                if (userId != uid) {
                                    if (uidme == userId) {
                                        inputDialog = new InputDialog(MinusBottleListActivity.this);
                                        inputDialog.setOnclickListener(new InputDialog.InputListener() {
                                            @Override
                                            public void onClick(String text) {
                                                // The reply targets the tapped comment's id.
                                                // position tells comment which adapter item receives
                                                // the new child.
                                                comment(text, commentsBean.getComment_id() + "", bottle_id + "", position, mAdapter);
                                            }
                                        });
                                        inputDialog.show();
                                    }
                                }
                                break;
                            case R.id.item_minusbottlelist_item_dz:
                                List<MinusBottleInfoEntity.InfoBean.CommentsBean> data1 = adapter.getData();
                                final MinusBottleInfoEntity.InfoBean.CommentsBean commentsBean1 = data1.get(position);
                                // When like_if is 0, a comment with like_id 0 gets liked, and one
                                // that already holds a like_id gets unliked. The like and unLike
                                // calls later set like_if to 1 or 2, which the other branches
                                // read.
                                int like_if1 = commentsBean1.getLike_id();
                                int like_if = commentsBean1.getLike_if();
                                if (like_if == 0) {
                                    if (like_if1 == 0) {
                                        like(commentsBean1.getComment_id() + "", position, mAdapter);
                                    } else {
                                        unLike(commentsBean1.getLike_id() + "", position, mAdapter);
                                    }
                                } else if (like_if == 2) {
                                    // 已取消点赞，重新点赞
                                    like(commentsBean1.getComment_id() + "", position, mAdapter);
                                } else {
                                    // 已赞，取消点赞
                                    unLike(commentsBean1.getLike_id() + "", position, mAdapter);
                                }
                                break;
                        }
                    }
                });
            }
            recyclerView.setAdapter(mAdapter);
            // The comment button is wired only for users with a non-zero mIdentityID who are
            // viewing someone else's bottle. Owners respond through replies instead.
            if (mIdentityID != 0) {
                if (uidme != userId) {
                    item_minusbottlelist_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 评论
                            inputDialog = new InputDialog(MinusBottleListActivity.this);
                            inputDialog.setOnclickListener(new InputDialog.InputListener() {
                                @Override
                                public void onClick(String text) {
                                    // With a single entry, or on the first page, the page argument
                                    // is 0. Otherwise it is the page number of the previous entry
                                    // in mDataLists. position is the pager position captured from
                                    // instantiateItem.
                                    if (mDataLists.size() == 1 || position == 0) {
                                        comment(text, bottle_id + "", position, 0, mAdapter);
                                    } else {
                                        MinusBottleInfoEntity infoBean = mDataLists.get(position - 1);
                                        int page1 = infoBean.getPage();
                                        comment(text, bottle_id + "", position, page1, mAdapter);
                                    }
                                }
                            });
                            inputDialog.show();
                        }
                    });
                }
            }
            // The page view is attached to the pager here and removed again in destroyItem.
            minusbottlelistPager.addView(inflate);
            return inflate;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public int getCount() {
            return mDataLists.size();
        }
    };

    /**
     * Posts a reply to an existing comment. On status 1, the returned child is appended to the
     * children of item pos in mAdapter, and that row is redrawn. pos must still point at the same
     * comment when the answer arrives.
     */
    private void comment(String content, String reply_to_comment_id, String commentable_id, final int pos, final MinusBottleListAdapter mAdapter) {
        HttpParams params = new HttpParams();
        params.put("content", content);
        params.put("reply_to_comment_id", reply_to_comment_id);
        params.put("commentable_type", "minusBottle");
        params.put("commentable_id", commentable_id);
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/comment/add", mContext.hashCode(), params,
                new JsonCallback<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>> response) {
                        ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean> body = response.body();
                        if (body != null) {
                            ToastUtil.show(response.body().msg);
                            if (body.status == 1) {
                                MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean data = body.data;
                                List<MinusBottleInfoEntity.InfoBean.CommentsBean> data1 = mAdapter.getData();
                                MinusBottleInfoEntity.InfoBean.CommentsBean listBean = data1.get(pos);
                                // The children list is changed in place, so it must be non-null
                                // and modifiable.
                                List<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean> comments = listBean.getChildren();
                                comments.add(data);
                                listBean.setChildren(comments);
                                // setData puts the same bean back at pos, which makes the adapter
                                // redraw that row.
                                mAdapter.setData(pos, listBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>> response) {
                        super.onError(response);
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    /**
     * Posts a top-level comment on the bottle, with reply id 0. On status 1, a new comment bean is
     * appended to the end of mAdapter. It is built from the returned comment id, uid and
     * reply_to_user_id, plus the text typed here, with its other numeric arguments as 0 and one
     * null.
     */
    private void comment(final String content, String commentable_id, final int pos, int page, final MinusBottleListAdapter mAdapter) {
        HttpParams params = new HttpParams();
        params.put("content", content);
        params.put("reply_to_comment_id", "0");
        params.put("commentable_type", "minusBottle");
        params.put("commentable_id", commentable_id);
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/comment/add", mContext.hashCode(), params,
                new JsonCallback<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>> response) {
                        ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean> body = response.body();
                        if (body != null) {
                            ToastUtil.show(response.body().msg);
                            if (body.status == 1) {
                                MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean data = body.data;
                                mAdapter.getData();
                                List<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean> childrenBean = new ArrayList<>();
                                // The content comes from the text passed in, not from the
                                // response. The empty children list lets later replies to this new
                                // comment be added to it.
                                MinusBottleInfoEntity.InfoBean.CommentsBean commentsBean = new MinusBottleInfoEntity.InfoBean.CommentsBean(data.getComment_id(), 0, data.getUid(),
                                        content, data.getReply_to_user_id(), 0, 0, 0, 0,
                                        null, childrenBean);
                                mAdapter.addData(commentsBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<MinusBottleInfoEntity.InfoBean.CommentsBean.ChildrenBean>> response) {
                        super.onError(response);
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    // 点赞
    private void like(String likeable_id, final int pos, final MinusBottleListAdapter listAdapter) {
        // Likes the comment at pos. On status 1, it stores the new like id, sets like_if to 1 and
        // raises like_count by one (4 becomes 5), so a later tap can unlike it by that id.
        HttpParams params = new HttpParams();
        params.put("likeable_id", likeable_id);
        params.put("likeable_type", "comment");
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/like/add", mContext.hashCode(), params,
                new JsonCallback<ResponseBean<Like1Entity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Like1Entity>> response) {
                        ResponseBean<Like1Entity> body = response.body();
                        if (body != null) {
                            ToastUtil.show(response.body().msg);
                            if (body.status == 1) {
                                Like1Entity data1 = body.data;
                                int like_id = data1.getLike_id();
                                List<MinusBottleInfoEntity.InfoBean.CommentsBean> data = listAdapter.getData();
                                MinusBottleInfoEntity.InfoBean.CommentsBean commentsBean = data.get(pos);
                                int like_count = commentsBean.getLike_count();
                                commentsBean.setLike_if(1);
                                commentsBean.setLike_id(like_id);
                                like_count = like_count + 1;
                                commentsBean.setLike_count(like_count);
                                listAdapter.setData(pos, commentsBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Like1Entity>> response) {
                        super.onError(response);
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    // 取消点赞
    private void unLike(String like_id, final int pos, final MinusBottleListAdapter listAdapter) {
        // Removes the like with the given id. On status 1, the comment at pos gets like_if 2 and a
        // like_count one lower (5 becomes 4), while its old like_id stays set.
        HttpParams params = new HttpParams();
        params.put("like_id", like_id);
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/like/delete", mContext.hashCode(), params,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        ResponseBean<Void> body = response.body();
                        if (body != null) {
                            ToastUtil.show(response.body().msg);
                            if (body.status == 1) {
                                List<MinusBottleInfoEntity.InfoBean.CommentsBean> data = listAdapter.getData();
                                MinusBottleInfoEntity.InfoBean.CommentsBean listBean = data.get(pos);
                                int like_count = listBean.getLike_count();
                                listBean.setLike_if(2);
                                like_count = like_count - 1;
                                listBean.setLike_count(like_count);
                                listAdapter.setData(pos, listBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    /**
     * Holds all fetched pages in pager order. getData fills it and the pager adapter reads it by
     * position.
     */
    private ArrayList<MinusBottleInfoEntity> mDataLists = new ArrayList<>();
    /**
     * Page number of the most recently appended entry. It is used as the request page when the
     * user reaches the last page.
     */
    private int pages;

    /**
     * Closing the soft keyboard also dismisses the input dialog, if one has been created.
     */
    @Override
    public void onSoftKeyboardClosed() {
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    /**
     * Holds the most recently created dialog. Each comment or reply action replaces it with a new
     * one.
     */
    private InputDialog inputDialog;


    /**
     * Fetches the comment message count for the bottle message type and shows the red dot only
     * when that count is above zero. body.data must be non-null whenever a body is present.
     */
    private void getMsgState() {
        HttpParams params = new HttpParams();
        params.put("message_type", "minu_bottle_comment");
        HttpRequestUtil.get(mContext, "https://www.school-app.example/api/message/comment_count", mContext.hashCode(), params,
                new JsonCallback<ResponseBean<MsgCountEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<MsgCountEntity>> response) {
                        ResponseBean<MsgCountEntity> body = response.body();
                        if (body != null) {
                            MsgCountEntity data2 = body.data;
                            int count = data2.getCount();
                            if (count > 0) {
                                minusbottlelistXxRed.setVisibility(View.VISIBLE);
                            } else {
                                minusbottlelistXxRed.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<MsgCountEntity>> response) {
                        super.onError(response);
                        // Unlike the other error handlers, this one also closes the loading
                        // dialog.
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

}
