/*
 * Lets the user write a survey question of up to 1000 characters with up to twelve options
 * lettered A to L, each of which may carry a cropped picture, and saves it to the server. The
 * adapter shows mData between a header, holding the question text and its counter, and a footer,
 * holding the add button and a multi-select switch. Saving goes through send, which validates the
 * input and, if any option has a picture, uploads the files first; upData then posts the question
 * with the returned file ids. On success the activity finishes with RESULT_OK and an
 * AddQuestionEntity under the extra "data".
 */
package com.norlero.education.ui.index.research;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ResearchQuestionOptionAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.AddQuestionEntity;
import com.norlero.education.entity.FileEntity;
import com.norlero.education.entity.QuestionCreateEntity;
import com.norlero.education.entity.QuestionOptionEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.PicturesSelectorUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*添加问题*/
public class ResearchAddQuestionActivity extends BaseActivity {

    /**
     * 最大输入字数限制
     */
    private static final int MAX_NUM = 1000;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyView;
    /**
     * Labels are handed out by position, so option i is labelled options[i]; the array's length of
     * 12 caps how many options can be added.
     */
    private String[] options = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"};
    List<QuestionOptionEntity> mData = new ArrayList<>();
    /**
     * Index into mData of the option whose child view was tapped last; onActivityResult uses it to
     * decide which option receives the chosen picture, so it must still point at that option when
     * the picker returns.
     */
    private int mPosition;
    private ResearchQuestionOptionAdapter mResearchQuestionOptionAdapter;
    private EditText et_title;
    private TextView tvTitleNum;
    private SwitchButton switch_button1;
    /**
     * File records returned by the upload request, read in order by upData; while it is null,
     * options with pictures are sent with file id 0.
     */
    private List<FileEntity.ListBean> list;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_research_add_question;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("问题描述");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        getBaseTitleBar().setRightTextString("保存");
        initRecyler();
    }


    @Override
    public void actionRightClickEvent() {
        send();

    }

    /**
     * The header and footer are inflated against mRecyView without being attached, then handed to
     * the adapter; their child views are looked up on the inflated views and kept in fields for
     * send and upData to read.
     */
    private void initRecyler() {
        mRecyView.setLayoutManager(new LinearLayoutManager(this));
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_research_add_question, mRecyView, false);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_research_add_question, mRecyView, false);

        et_title = (EditText) headerView.findViewById(R.id.et_title);

        tvTitleNum = (TextView) headerView.findViewById(R.id.tv_title_num);

        switch_button1 = (SwitchButton) footerView.findViewById(R.id.switch_button1);

        mResearchQuestionOptionAdapter = new ResearchQuestionOptionAdapter(R.layout.item_research_question_option, mData);
        mResearchQuestionOptionAdapter.addHeaderView(headerView);
        mResearchQuestionOptionAdapter.addFooterView(footerView);
        mRecyView.setAdapter(mResearchQuestionOptionAdapter);

        mResearchQuestionOptionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mPosition = position;
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // Example: with A, B, C, D and B deleted, the loop relabels the old C as B
                        // and the old D as C.
                        mData.remove(position);
                        // the options after it move up a letter, so that the next one added takes a free one
                        for (int i = position; i < mData.size(); i++) {
                            mData.get(i).setStartTime(options[i]);
                        }
                        mResearchQuestionOptionAdapter.notifyDataSetChanged();
                        break;
                    case R.id.img_pic_delete:
                        // Clearing the path makes send skip this option's file and makes upData
                        // give it file id 0.
                        mData.get(mPosition).setPicPath(null);
                        mResearchQuestionOptionAdapter.notifyDataSetChanged();
                        break;
                    case R.id.img_pic_option:
                        // The picked image arrives in onActivityResult, and mPosition, set above,
                        // records which option it belongs to.
                        PicturesSelectorUtil.chooseSinglePhotos4Squa((Activity) mContext, true);
                        break;
                    default:
                        break;
                }
            }
        });
        TextView tv_add_option = (TextView) footerView.findViewById(R.id.tv_add_option);
        tv_add_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next label is the one at the current size: with three options present the
                // new one is D, and once all 12 letters are in use a toast refuses the addition.
                if (mData.size() < options.length) {
                    int size = mData.size();
                    String option = options[size];
                    mData.add(new QuestionOptionEntity(option, "", "", ""));
                    mResearchQuestionOptionAdapter.setNewData(mData);
                } else {
                    showToast("无法继续添加选项");
                }
            }
        });


        et_title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //限制最大字数并显示当前字数
            public void afterTextChanged(Editable s) {
                // Deleting from the Editable here fires afterTextChanged again, but by then the
                // length is 1000 and nothing more is removed; pasting 1005 characters leaves 1000
                // and shows 1000/1000.
                if (s.length() > MAX_NUM) {
                    s.delete(MAX_NUM, s.length());
                }
                int num = s.length();
                tvTitleNum.setText(num + "/" + MAX_NUM);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is handled, and the option stores the cropped path; an
        // empty cut path leaves the option unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if(selectList==null||selectList.size()<1)return;
                LocalMedia localMedia = selectList.get(0);
                String cutPath = localMedia.getCutPath();
                if (!StringUtil.isEmpty(cutPath)) {
                    mData.get(mPosition).setPicPath(cutPath);
                    mResearchQuestionOptionAdapter.setNewData(mData);
                }
            }
        }
    }

    /**
     * Trimmed question text, set by send and read later by upData and its success callback, which
     * may run after the asynchronous upload.
     */
    private String content;

    private void send() {

        content = et_title.getText().toString().trim();
        // An empty question or an empty option list stops here, before the loading dialog appears
        // or any request is made.
        if (content.equals("")) {
            ToastUtil.show("请输入问题");
            return;
        }
        if (mData.size() == 0) {
            ToastUtil.show("请添加选项");
            return;
        }
        showLoadingDialog();

        boolean hasPicture = false;
        HttpParams httpParams = new HttpParams();
        // Each file is keyed by its option index, so with pictures on A and C the params hold
        // files[0] and files[2].
        for (int i = 0; i < mData.size(); i++) {
            QuestionOptionEntity questionOptionEntity = mData.get(i);
            String picPath = questionOptionEntity.getPicPath();
            if (picPath != null && !picPath.equals("")) {
                hasPicture =true;
                File file = new File(picPath);
                httpParams.put("files[" + i + "]", file);
            }
        }

        // The upload runs first so the file ids exist before upData builds the question; without
        // pictures upData runs at once.
        if(hasPicture){
            HttpRequestUtil.post(mContext, "http://www.edu-host.example/api/upload/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<FileEntity>>() {
                @Override
                public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                    ResponseBean<FileEntity> body = response.body();
                    // On success the loading dialog stays open, because upData's request closes it
                    // when that request ends.
                    if (body != null && body.status == 1) {
                        FileEntity data = body.data;
                        list = data.getList();
                        upData();
                    }
                }
                @Override
                public void onError(Response<ResponseBean<FileEntity>> response) {
                    super.onError(response);
                    closeLoadingDialog();
                    ResponseBean<FileEntity> body = response.body();
                    if (body != null) {
                        ToastUtil.show(body.msg);
                    }
                }
            });

        }else {
            upData();
        }
    }

    private void upData() {
        List<QuestionCreateEntity> questionList = new ArrayList<>();
        // pos is a cursor into list that advances only for options with a picture, so the k-th
        // picture option takes the k-th returned file: pictures on A and C take list entries 0 and
        // 1.
        pos = 0;
        for (int i = 0; i < mData.size(); i++) {
            QuestionOptionEntity questionOptionEntity = mData.get(i);
            String title = questionOptionEntity.getTitle();
            QuestionCreateEntity questionCreateEntity;
            if (questionOptionEntity.getPicPath() == null || questionOptionEntity.getPicPath().equals("")) {
                questionCreateEntity = new QuestionCreateEntity(title, 0);
            } else {
                // With no upload result available, a picture option is sent with file id 0, the
                // same as an option without a picture.
                if (list == null) {
                    questionCreateEntity = new QuestionCreateEntity(title, 0);
                }else {
                    FileEntity.ListBean listBean = list.get(pos);
                    int file_id = listBean.getFile_id();
                    pos++;
                    questionCreateEntity = new QuestionCreateEntity(title, file_id);
                }

            }
            questionList.add(questionCreateEntity);
        }


        Gson gson = new Gson();
        // The options are sent as one JSON array string in the item field, alongside desc and
        // multi_select.
        String item = gson.toJson(questionList);
        HttpParams httpParams = new HttpParams();
        httpParams.put("desc", content);
        httpParams.put("item", item);
        boolean checked = switch_button1.isChecked();
        // The footer switch is sent as multi_select "1" when on and "0" when off.
        if(checked){
            httpParams.put("multi_select", "1");
        }else{
            httpParams.put("multi_select", "0");
        }
        HttpRequestUtil.post(mContext, "http://www.edu-host.example/api/survey/addQuestion", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<AddQuestionEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<AddQuestionEntity>> response) {
                        ResponseBean<AddQuestionEntity> body = response.body();
                        // The caller receives the server's AddQuestionEntity, filled in with the
                        // question text and the adapter's option list; if the response has no
                        // data, the screen stays open.
                        if (body != null && body.data != null) {
                            List<QuestionOptionEntity> adapterData = mResearchQuestionOptionAdapter.getData();
                            ToastUtil.show(response.body().msg);
                            Intent localIntent = new Intent();
                            AddQuestionEntity addEntity = body.data;
                            addEntity.setName(content);
                            addEntity.setListdata(adapterData);
                            localIntent.putExtra("data", addEntity);
                            setResult(RESULT_OK, localIntent);
                            finish();
                        }
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(Response<ResponseBean<AddQuestionEntity>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        ResponseBean<AddQuestionEntity> body = response.body();
                        if (body != null) {
                            ToastUtil.show(body.msg);
                        }
                    }
                });
    }


    /**
     * Reset to 0 at the start of each upData so every save reads list from its first entry.
     */
    private int pos;
}
