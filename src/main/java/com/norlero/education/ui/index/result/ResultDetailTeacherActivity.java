/*
 * Lets a class teacher view, save and publish the result sheet of one exam. The result id and
 * publish flag come from the intent. initView builds the list adapter with a header (exam details
 * and a sort toggle) and a footer (upload button), then loads the sheet. getData fetches the sheet
 * in the order held by mAsc, then feeds the per-student rows to the adapter and the exam details
 * to the header. Both the title-bar save action and the footer button set mType and open the same
 * confirm dialog. Confirming calls save, which posts the adapter's rows and, only in upload mode,
 * then calls upload to publish the sheet.
 */
package com.norlero.education.ui.index.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ResultDetailTeaAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.YesOrNoDialog;
import com.norlero.education.entity.ResultDetailEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.InputMethodUtil;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 成绩--班主任查看  (已发布 上传，编辑)
 */
public class ResultDetailTeacherActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerViewWithFooter mRecyView;
    //成绩id
    private int mID;
    /**
     * 1 means the sheet is already published. It is read once from the intent and only toggles the
     * footer's tv_upload_bg view.
     */
    private int publish;//是否已发布


    private TextView tv_result_name;//考试名称
    private TextView tv_subject_name;//科目名称
    private TextView tv_time;//考试日期
    private TextView tv_class_name;//班级名称
    private View mFooterView; //班级成绩查看

    private ResultDetailTeaAdapter mResultDetailTeaAdapter;

    private static final String BEAN = "bean";
    private static final String PUBLISH = "publish";
    /**
     * Set to "save" or "upload" just before the confirm dialog opens. It decides the dialog text
     * and whether save() goes on to publish.
     */
    private String mType; //save upload
    /**
     * Sheet from the last successful getData. It is null until the first fetch succeeds, and
     * save() does nothing while it is null.
     */
    private ResultDetailEntity mData;
    private boolean mIsEdit;

    /**
     * Sort order sent to the server as the order parameter. It starts at descending and the
     * header's sort area toggles it between "desc" and "asc".
     */
    private String mAsc = "desc";//排序 asc desc

    public static void newInstance(Context context, int mID, int publish) {
        Intent intent = new Intent(context, ResultDetailTeacherActivity.class);
        intent.putExtra(BEAN, mID);
        intent.putExtra(PUBLISH, publish);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_result_detail_teacher;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mID = getIntent().getIntExtra(BEAN, 0);
        publish = getIntent().getIntExtra(PUBLISH, 0);
        setTitleTxt("成绩");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        getBaseTitleBar().setRightTextString("保存");
        initRecyler();
        getData();
    }

    private void initRecyler() {
        // Created with no rows, which arrive later through setNewData. The header and footer are
        // attached in initHeaderView before the adapter is set on the list.
        mResultDetailTeaAdapter = new ResultDetailTeaAdapter(R.layout.item_result_detail_teacher, null);
        initHeaderView();
        mRecyView.setAdapter(mResultDetailTeaAdapter);

        mResultDetailTeaAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_time_table_delete) {//删除
                    mResultDetailTeaAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initHeaderView() {
        // Inflated without attaching to the list so that the adapter, as header owner, places it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.header_result_detail_teacher, mRecyView, false);
        mResultDetailTeaAdapter.addHeaderView(view);
        // Kept in fields so setUI can fill them after every fetch.
        tv_result_name = view.findViewById(R.id.tv_result_name);
        tv_subject_name = view.findViewById(R.id.tv_subject_name);
        tv_time = view.findViewById(R.id.tv_time);
        tv_class_name = view.findViewById(R.id.tv_class_name);

        View layout_sort = view.findViewById(R.id.layout_sort);
        //点击排序
        ImageView img_sort = view.findViewById(R.id.img_sort);
        // The icon follows mAsc: a down arrow for descending and an up arrow for ascending. It is
        // set here and again on every toggle.
        img_sort.setImageResource("desc".equals(mAsc) ? R.mipmap.ic_sort_down : R.mipmap.ic_sort_up);
        layout_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("desc".equals(mAsc)) {
                    mAsc = "asc";
                } else {
                    mAsc = "desc";
                }
                img_sort.setImageResource("desc".equals(mAsc) ? R.mipmap.ic_sort_down : R.mipmap.ic_sort_up);
                // Each toggle fetches the whole sheet again in the new order, because no sorting
                // is done on the device.
                getData();
            }
        });


        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.footer_result_detail_teacher, mRecyView, false);
        mResultDetailTeaAdapter.addFooterView(mFooterView);
        TextView tv_upload = mFooterView.findViewById(R.id.tv_upload);
        //未发布才有的上传班级成绩
        TextView tv_upload_bg = mFooterView.findViewById(R.id.tv_upload_bg);
        // A published sheet (1) hides tv_upload_bg. Any other value, including the default 0,
        // shows it.
        if (publish == 1) {
            tv_upload_bg.setVisibility(View.GONE);
        } else {
            tv_upload_bg.setVisibility(View.VISIBLE);
        }
        // The footer button is wired whatever the publish flag is.
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = "upload";
                showSaveDialog();
            }
        });
    }

    @Override
    public void actionRightClickEvent() {
        // The title-bar action marks a plain save, so confirming stores the sheet without
        // publishing it.
        mType = "save";
        showSaveDialog();
    }

    private void showSaveDialog() {
        //确定保存成绩
        YesOrNoDialog customBaseDialog = new YesOrNoDialog(mContext);
        customBaseDialog.onCreateView();

        if ("upload".equals(mType)) {
            customBaseDialog.setContent("是否上传本次输入的成绩？");
            customBaseDialog.setBtnConfirmText("上传");
        } else {
            customBaseDialog.setContent("是否保存本次输入的成绩？");
            customBaseDialog.setBtnConfirmText("保存");
        }
        customBaseDialog.setmIsShowTitle(false);
        customBaseDialog.setUiBeforShow();
        customBaseDialog.setCanceledOnTouchOutside(true);
        customBaseDialog.setCancelable(true);
        customBaseDialog.setOnConfirmClickListener(new YesOrNoDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // The keyboard is hidden on both confirm and cancel. mContext is cast to Activity
                // to do this.
                InputMethodUtil.hideInput((Activity) mContext);
                save();
            }

            @Override
            public void onCancelClick() {
                InputMethodUtil.hideInput((Activity) mContext);
            }
        });
        customBaseDialog.show();
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("achievement_id", mID);
        // Uses the current mAsc, so the first load and every sort toggle share this request.
        httpParams.put("order", mAsc);
        HttpRequestUtil.get(mContext, "http://www.api-host.example/api/achievement/getInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ResultDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ResultDetailEntity>> response) {
                ResponseBean<ResultDetailEntity> body = response.body();
                if (body != null && body.data != null) {
                    mData = body.data;
                    List<ResultDetailEntity.ToUidsBean> to_uids = mData.getTo_uids();
                    // An empty or missing list leaves the adapter's previous rows in place, but
                    // the header fields are still updated.
                    if (to_uids != null && to_uids.size() > 0) {
                        mResultDetailTeaAdapter.setNewData(to_uids);
                    }
                    setUI(mData);
                }
            }

            @Override
            public void onError(Response<ResponseBean<ResultDetailEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg );
                }
            }
        });
    }

    private void setUI(ResultDetailEntity data) {
        tv_result_name.setText(data.getName());
        tv_subject_name.setText(data.getSubject_name());
        tv_time.setText(data.getTime());
        tv_class_name.setText(data.getClass_name());
    }


    /**
     * 保存成绩
     */
    private void save() {
        // Nothing is sent until getData has succeeded, since the request reuses the fetched
        // sheet's name, time, subject id and result id.
        if (mData == null) {
            return;
        }
        List<ResultDetailEntity.ToUidsBean> list = mResultDetailTeaAdapter.getData();

        HttpParams httpParams = new HttpParams();

        //需要注意回传的数据
        String toUidsJson = new Gson().toJson(list);
        httpParams.put("to_uids", toUidsJson);
        httpParams.put("name", mData.getName());
        httpParams.put("time", mData.getTime());
        httpParams.put("subject_id", mData.getSubject_id());
        httpParams.put("achievement_id", mData.getAchievement_id());

        HttpRequestUtil.post(mContext, "http://www.api-host.example/api/achievement/upAchievement", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ResultDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ResultDetailEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && null != response.body().data) {
                    ResultDetailEntity data = response.body().data;
                    // Publishing runs only after a save returns data, so upload() always sends a
                    // sheet that was just saved.
                    if ("upload".equals(mType)) {
                        upload();
                    } else {
                        // A plain save shows a toast and closes the screen.
                        ToastUtil.show("保存成功");
                        finish();
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<ResultDetailEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    private void upload() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("achievement_id", mData.getAchievement_id());
        // 1 is the same value this screen treats as published in the footer check.
        httpParams.put("publish", 1);
        HttpRequestUtil.post(mContext, "http://www.api-host.example/api/achievement/publishUp", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ResultDetailEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ResultDetailEntity>> response) {
                closeLoadingDialog();
                // The screen closes only when the response carries data. Otherwise it stays open
                // with no message.
                if (response.body() != null && null != response.body().data) {
                    ToastUtil.show("上传成功");
                    finish();
                }
            }

            @Override
            public void onError(Response<ResponseBean<ResultDetailEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
