/*
 * Builds the form for composing and sending a survey: a title, an end time chosen in a dialog, the
 * target classes and the questions. Classes are picked in ClassesOptionActivity (request code 1),
 * and each question comes back from ResearchAddQuestionActivity (request code 2). onActivityResult
 * stores the picked classes in mDataList and classNames and appends each returned question to
 * mData, which backs the question list. chooseFinishTime stores the chosen time in mTiming. The
 * title bar's right button runs send, which checks that all four inputs are present and then posts
 * them with two switch flags; on a successful reply the activity finishes.
 */
package com.norlero.education.ui.index.research;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.ResearchQuestionAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.entity.AddQuestionEntity;
import com.norlero.education.entity.SysNoticeEntity;
import com.norlero.education.entity.UidEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.DialogInterfaceControl;
import com.commonlibrary.utils.DialogUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.ClearEditText;
import com.commonlibrary.widget.TitleBarLayout;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResearchSendActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyView;
    @BindView(R.id.textView33)
    TextView textView33;
    @BindView(R.id.textView34)
    TextView textView34;
    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    @BindView(R.id.textView35)
    TextView textView35;
    @BindView(R.id.switch_button1)
    SwitchButton switchButton1;
    /**
     * Questions added so far. This list backs the question adapter, and send reads the question
     * ids from it.
     */
    List<AddQuestionEntity> mData = new ArrayList<>();
    private ResearchQuestionAdapter mResearchQuestionAdapter;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_research_send;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("发起调查");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("发送");
        // The back button asks for confirmation before finishing, so edits are not dropped
        // silently. Cancelling the dialog does nothing and leaves the form open.
        baseTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.setNormalDialog(mContext, "退出提醒", "是否退出编辑？", new DialogInterfaceControl() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        initRecyler();
    }

    /**
     * The request codes 1 and 2 used below must match the cases in onActivityResult.
     */
    @OnClick({R.id.tv_research_endtime, R.id.tv_classes_option, R.id.tv_add_question})
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.tv_research_endtime:
                chooseFinishTime();
                break;

            case R.id.tv_classes_option:
                Intent intent = new Intent(this, ClassesOptionActivity.class);
                intent.putExtra("nameType", 1);
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_add_question:
                Intent intent1 = new Intent(this, ResearchAddQuestionActivity.class);
                startActivityForResult(intent1, 2);
                break;

            default:
                break;

        }
    }

    /**
     * Selected class entries. Each pick replaces the whole list. send serializes the list to JSON
     * as to_user and refuses to send while it is empty.
     */
    private List<UidEntity.ListBean> mDataList = new ArrayList<>();
    /**
     * Names of the picked classes, used only for the label; null until the first pick returns.
     */
    private List<String> classNames;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The result is read only on RESULT_OK, so cancelling the picker keeps the
                // previous selection.
                if (resultCode == RESULT_OK) {
                    UidEntity uidEntity = (UidEntity) data.getSerializableExtra("ResultPickCLASS");
                    mDataList = uidEntity.getList();
                    classNames = uidEntity.getClassNames();
                    // Joins the names with commas and no trailing comma: ["A","B","C"] becomes
                    // "A,B,C".
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < classNames.size(); i++) {
                        String s = classNames.get(i);
                        stringBuffer.append(s);
                        if (i != classNames.size() - 1) {
                            stringBuffer.append(",");
                        }
                    }
                    tvClassesOption.setText(stringBuffer.toString());
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    AddQuestionEntity questionEntity = (AddQuestionEntity) data.getSerializableExtra("data");
                    // Each returned question is appended without checking for duplicates. A
                    // question added twice shows twice and its id is sent twice.
                    mData.add(questionEntity);
                    mResearchQuestionAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The right title-bar text ("发送") triggers send.
     */
    @Override
    public void actionRightClickEvent() {
        send();
    }

    private void initRecyler() {
        mRecyView.setLayoutManager(new LinearLayoutManager(this));
        mResearchQuestionAdapter = new ResearchQuestionAdapter(R.layout.item_research_detail, mData);
        mRecyView.setAdapter(mResearchQuestionAdapter);
    }

    @BindView(R.id.tv_classes_option)
    TextView tvClassesOption;
    @BindView(R.id.et_title)
    ClearEditText etTitle;
    @BindView(R.id.tv_add_question)
    TextView tvAddQuestion;
    @BindView(R.id.tv_research_endtime)
    TextView tv_research_endtime;
    /**
     * End time formatted by CommonUtil.getDateTime. It is set only from the dialog, and send
     * refuses to run while it is empty.
     */
    private String mTiming;
    private TimingChooseDialog mTimingChooseDialog;

    private void chooseFinishTime() {
        // A new dialog is built on each tap. The label shows the date, hour and minute separated
        // by spaces, while mTiming holds the formatted currentDate that is sent to the server.
        mTimingChooseDialog = new TimingChooseDialog(mContext).setOnItemChoose(new TimingChooseDialog.OnItemChoose() {
            @Override
            public void onItemChoose(String date, String hour, String minute, Date currentDate) {
                tv_research_endtime.setText(date + " " + hour + " " + minute);
                mTiming = CommonUtil.getDateTime(currentDate);
            }

            @Override
            public void onClick(int pos) {

            }
        });

        mTimingChooseDialog.setCancelText("取消");
        mTimingChooseDialog.setTitle("选择时间");
        // The background thread only posts show() to tv_research_endtime's queue. The dialog is
        // therefore still shown on the main thread, after the current click handling returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                tv_research_endtime.post(new Runnable() {
                    @Override
                    public void run() {
                        mTimingChooseDialog.show();
                    }
                });
            }
        }).start();
    }

    private void send() {
        // Checks run in the order title, end time, classes, questions. The first failure shows a
        // toast and returns before the loading dialog appears, so no request is made.
        String name = etTitle.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.show("请输入标题");
            return;
        }
        if (StringUtil.isEmpty(mTiming)) {
            ToastUtil.show("请选择结束时间");
            return;
        }
        if (mDataList.size() == 0) {
            ToastUtil.show("选择班级");
            return;
        }
        if (mData.size() == 0) {
            ToastUtil.show("请先添加问题");
            return;
        }
        // Joins the question ids with commas; ids 12, 15 and 20 become "12,15,20".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mData.size(); i++) {
            AddQuestionEntity addQuestionEntity = mData.get(i);
            String question_id = addQuestionEntity.getQuestion_id();
            stringBuffer.append(question_id);
            if (i != mData.size() - 1) {
                stringBuffer.append(",");
            }
        }
        // The loading dialog appears only once validation passes, and both callbacks close it.
        showLoadingDialog();

        boolean checked = switchButton.isChecked();
        boolean checked1 = switchButton1.isChecked();
        Gson gson = new Gson();
        // to_user carries the whole list of selected entries as a JSON array, in whatever form
        // Gson gives the ListBean fields.
        String to_uids = gson.toJson(mDataList);

        HttpParams httpParams = new HttpParams();
        httpParams.put("to_user", to_uids);
        httpParams.put("name", name);
        httpParams.put("question_ids", stringBuffer.toString());
        // Each switch state is sent as "1" when checked and "0" otherwise; switchButton maps to
        // is_anonymous and switchButton1 to is_show.
        if (checked) {
            httpParams.put("is_anonymous", "1");
        } else {
            httpParams.put("is_anonymous", "0");
        }
        if (checked1) {
            httpParams.put("is_show", "1");
        } else {
            httpParams.put("is_show", "0");
        }
        httpParams.put("end_time", mTiming);



        HttpRequestUtil.post(mContext, "http://www.edu-service.example/api/survey/addSurvey", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SysNoticeEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<SysNoticeEntity>> response) {
                        ResponseBean<SysNoticeEntity> bean = response.body();
                        closeLoadingDialog();
                        // The screen closes only when the reply has a body, after toasting the
                        // server's message.
                        if (bean != null) {
                            ToastUtil.show(response.body().msg);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<SysNoticeEntity>> response) {
                        // On failure the form stays open so the user can try again, and the server
                        // message is shown when there is one.
                        super.onError(response);
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                }

        );
    }
}
