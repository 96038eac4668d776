/*
 * Drives the message tab: a set of entries that open class posts, notices, leave requests, topic
 * comments, system notices, tasks, chat and class management, several of them with a red-dot view.
 * initView reads the identity id and pads the title bar below the status bar on API 23 and later.
 * It then requests the message track-point flags, whose five booleans set the visibility of five
 * red dots. Bus events either request those flags again or show and hide the chat dot, which the
 * server response never touches. While the identity id is 0, every click only shows a
 * join-or-create-class toast.
 */
package com.norlero.education.ui.main;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.MessageTrackPointEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.class_manage.ClassManageActivity;
import com.norlero.education.ui.index.notice.NoticeQueryTeacherActivity;
import com.norlero.education.ui.index.work.WorkCheckActivity;
import com.norlero.education.ui.message.ClassQuanActivity;
import com.norlero.education.ui.message.ClassQuanMsgActivity;
import com.norlero.education.ui.message.LeaveListActivity;
import com.norlero.education.ui.message.NoticeMsgActivity;
import com.norlero.education.ui.message.SysNoticeActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.StatusBarUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

//fragment消息界面
public class MsgFragment extends BaseFragment {


    /**
     * Each red-dot view marks one category. The talk dot is driven only by bus events. The class
     * and topic dots follow the server flags and are also hidden on click. The notice, leave and
     * system dots follow only the server flags.
     */
    @BindView(R.id.msgfragment_class_red)//班级
            View msgfragmentClassRed;
    @BindView(R.id.msgfragment_notice)//通知
            LinearLayout msgfragmentNotice;
    @BindView(R.id.msgfragment_my_notice)
    LinearLayout msgfragmentMyNotice;
    @BindView(R.id.msgfragment_class)
    LinearLayout msgfragmentClass;
    @BindView(R.id.msgfragment_task)//任务
            LinearLayout msgfragmentTask;
    @BindView(R.id.msgfragment_leave)//请假
            LinearLayout msgfragmentLeave;
    @BindView(R.id.msgfragment_thesis)
    LinearLayout msgfragmentThesis;
    @BindView(R.id.msgfragment_talk)
    LinearLayout msgfragmentTalk;
    @BindView(R.id.msgfragment_sysnotice)//系统
            LinearLayout msgfragmentSysnotice;
    @BindView(R.id.msg_bar)//标题
            View mSvIndex;
    @BindView(R.id.msg_notice_red)
    View msgfragmentNoticeRed;
    @BindView(R.id.msg_leave_red)
    View msgfragmentLeaveRed;
    @BindView(R.id.msgfragment_thesis_red)
    View msgfragmentThesisRed;
    @BindView(R.id.msg_sys_notice_red)
    View msgfragmentSysNoticeRed;
    @BindView(R.id.msgfragment_talk_red)
    View msgfragmentTalkRed;
    /**
     * Read once in initView from LoginManger and not re-read by this class; onViewClicked treats 0
     * as having no class.
     */
    public int mIdentityID = 0;

    @Override
    protected void initView(View view) {
        EventBusUtils.register(this);
        mIdentityID = LoginManger.getIdentityID();
        // setPadding is called only from API 23 (M) on; on older versions the title bar keeps the
        // padding from its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setPadding(mContext, mSvIndex);
        }
        getMsgTRackPoint();
    }

    /**
     * Public, and called from initView and from event 111112. It sends no parameters and maps each
     * flag directly to a dot: true makes it VISIBLE, false makes it GONE.
     */
    public void getMsgTRackPoint() {
        HttpRequestUtil.get(mContext, "https://www.school-portal.example/api/track_point/message", mContext.hashCode(), new HttpParams(),
                new JsonCallback<ResponseBean<MessageTrackPointEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<MessageTrackPointEntity>> response) {
                        super.onSuccess(response);
                        closeLoadingDialog();
                        // Event 109 is posted on every successful response, before the body is
                        // checked, so it goes out even when data is null.
                        EventBusUtils.sendEvent(new EventBusEvent(109));//隐藏底部tab小红点
                        // With a null body or null data, every dot keeps its previous visibility.
                        if (response.body() != null && response.body().data != null) {
                            MessageTrackPointEntity data = response.body().data;
                            // For example, isDynamic true and isNotify false make the class dot
                            // VISIBLE and the notice dot GONE. The talk dot is not part of this
                            // response.
                            if (data.isDynamic()) {
                                msgfragmentClassRed.setVisibility(View.VISIBLE);
                            } else {
                                msgfragmentClassRed.setVisibility(View.GONE);
                            }
                            if (data.isNotify()) {
                                msgfragmentNoticeRed.setVisibility(View.VISIBLE);
                            } else {
                                msgfragmentNoticeRed.setVisibility(View.GONE);
                            }
                            if (data.isLeave()) {
                                msgfragmentLeaveRed.setVisibility(View.VISIBLE);
                            } else {
                                msgfragmentLeaveRed.setVisibility(View.GONE);
                            }
                            if (data.isTopic()) {
                                msgfragmentThesisRed.setVisibility(View.VISIBLE);
                            } else {
                                msgfragmentThesisRed.setVisibility(View.GONE);
                            }
                            if (data.isSystem()) {
                                msgfragmentSysNoticeRed.setVisibility(View.VISIBLE);
                            } else {
                                msgfragmentSysNoticeRed.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<MessageTrackPointEntity>> response) {
                        super.onError(response);
                        // As in the success path, the dialog is closed first. The toast appears
                        // only when the error response has a body.
                        closeLoadingDialog();
                        if (response.body() != null)
                            ToastUtil.show(response.body().status + "   " + response.body().msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Despite its name, no threadMode is set, so EventBus delivers on the posting thread. Codes
     * other than the three listed are ignored.
     */
    @Subscribe//统一全部放在此事件处理（事件类型）
    public void onEventMainThread(EventBusEvent event) {
        switch (event.getCode()) {
            case 111112://刷新消息小红点
                getMsgTRackPoint();
                break;
            case 111117://消息页面小红点显示
                // Only this show branch also calls requestLayout after changing visibility; the
                // hide branch does not.
                msgfragmentTalkRed.setVisibility(View.VISIBLE);
                msgfragmentTalkRed.requestLayout();
                break;
            case 111118://消息页面小红点隐藏
                msgfragmentTalkRed.setVisibility(View.GONE);
                break;
            default:
                break;

        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_msg;
    }

    /**
     * All nine ids share one check. With mIdentityID 0 none of them opens anything, including
     * class management and chat, and the class and topic dots stay as they are.
     */
    @OnClick({R.id.msgfragment_my_notice, R.id.msgfragment_class, R.id.msgfragment_leave, R.id.msgfragment_notice,
            R.id.msgfragment_sysnotice, R.id.msgfragment_task, R.id.msgfragment_talk, R.id.msgfragment_thesis, R.id.img_class_manage})
    public void onViewClicked(View view) {
        if (mIdentityID != 0) {
            switch (view.getId()) {
                case R.id.img_class_manage://管理班级
                    PageSwitchUtil.start(mContext, ClassManageActivity.class);
                    break;
                case R.id.msgfragment_my_notice://通知
                    NoticeQueryTeacherActivity.newInstance(mContext, 1);
                    break;
                case R.id.msgfragment_class://班级
                    // The class dot is hidden locally on click and stays hidden until a later
                    // track-point response sets it. The topic entry does the same for its dot,
                    // while the notice, leave and system entries leave their dots unchanged.
                    msgfragmentClassRed.setVisibility(View.GONE);
                    Intent intentClass = new Intent(mContext, ClassQuanActivity.class);
                    // The same boolean extra fromTeacherTab is also passed to the system-notice
                    // and topic-comment screens.
                    intentClass.putExtra("fromTeacherTab", true);
                    startActivity(intentClass);
                    break;
                case R.id.msgfragment_notice://通知
                    startNewActivity(NoticeMsgActivity.class);
                    break;
                case R.id.msgfragment_leave://请假
                    PageSwitchUtil.start(mContext, LeaveListActivity.class);
                    break;
                case R.id.msgfragment_sysnotice://系统通知
                    Intent intentSystem = new Intent(mContext, SysNoticeActivity.class);
                    intentSystem.putExtra("fromTeacherTab", true);
                    startActivity(intentSystem);
                    break;
                case R.id.msgfragment_talk://聊天
                    // The keys are conversation-type names. PRIVATE maps to false and GROUP to
                    // true, and RongIM reads each value as its list setting for that type.
                    HashMap<String, Boolean> map = new HashMap<>();
                    map.put(Conversation.ConversationType.PRIVATE.getName(), false);
                    map.put(Conversation.ConversationType.GROUP.getName(), true);
                    RongIM.getInstance().startConversationList(mContext, map);
                    break;
                case R.id.msgfragment_task://任务
                    // The task entry passes the mode string "complete" to the check screen.
                    WorkCheckActivity.newInstance(mContext, "complete");
                    break;
                case R.id.msgfragment_thesis://话题评论
                    msgfragmentThesisRed.setVisibility(View.GONE);
                    Intent intent = new Intent(mContext, ClassQuanMsgActivity.class);
                    intent.putExtra("type", "topic_comment");
                    intent.putExtra("fromTeacherTab", true);
                    startActivity(intent);
                    break;
            }
        } else {
            ToastUtil.show("请先加入班级或创建班级");

        }
    }
}
