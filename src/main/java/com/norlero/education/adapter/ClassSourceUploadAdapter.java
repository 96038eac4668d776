/*
 * Shows class resources as an expandable two-level list: SourceUpL0 headers expand or collapse
 * their SourceUpEntity.ListBean children. In edit mode a child tap toggles its selection.
 * Otherwise type 4 opens the article in WebDataViewActivity, and other types open a local copy
 * under the "edufile" directory, downloading it first behind a progress dialog when it is absent.
 * setmIsEdit and setAll change the edit mode or the selection of every child and refresh the list.
 */
package com.norlero.education.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.norlero.education.R;
import com.norlero.education.entity.SourceUpEntity;
import com.norlero.education.entity.SourceUpL0;
import com.norlero.education.service.UpdateService;
import com.norlero.education.ui.sys.WebDataViewActivity;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.utils.file.FileUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.commonlibrary.http.AsyncHttpClient;
import com.commonlibrary.utils.FileUtil;
import com.commonlibrary.utils.SDCardUtil;
import com.commonlibrary.widget.ProgressDialog;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ClassSourceUploadAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View types are registered to the group and child layouts in the constructor, and convert
     * switches on them.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private static final String TAG = ClassSourceUploadAdapter.class.getSimpleName();
    /**
     * Type 4 rows show no thumbnail and open a web view instead of a file.
     */
    public int type;
    private boolean mIsEdit;
    private ProgressDialog progressDialog;
    /**
     * Shadows the base class's mContext with the one passed in; it is used for dialogs, the
     * download directory and starting activities.
     */
    private Context mContext;

    public ClassSourceUploadAdapter(List<MultiItemEntity> data, int type, Context mContext) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_class_source_group);
        addItemType(TYPE_LEVEL_1, R.layout.item_class_source_child);
        this.type = type;
        this.mContext = mContext;
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final SourceUpL0 lv0 = (SourceUpL0) item;
                holder.setText(R.id.group_item_name, lv0.getTitle())
                        .setImageResource(R.id.group_item_indicator, lv0.isExpanded() ? R.mipmap.ic_class_source_down : R.mipmap.ic_class_source_right);
                holder.getView(R.id.group_item_bar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, because expand and
                        // collapse insert and remove child rows and shift every later position.
                        int pos = holder.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final SourceUpEntity.ListBean listBean = (SourceUpEntity.ListBean) item;
                holder.setText(R.id.child_item_name, listBean.getFile_name())
                        .setText(R.id.child_item_time, listBean.getOn_time())
                        .setImageResource(R.id.checkbox_edit, listBean.isSelected() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
                GlideImageView iv_pic = holder.getView(R.id.iv_pic);
                if (type == 4) {
                    holder.setGone(R.id.iv_pic, false);
                } else {
                    // Image and video extensions load save_name into the thumbnail. Other
                    // extensions map to an icon by substring, so "docx" matches doc and "xlsx"
                    // matches xls. Matching is case-sensitive, so "JPG" misses the first test. An
                    // unknown extension clears the image so a recycled row shows no stale icon.
                    if ("jpg".equals(listBean.getFile_ext()) || "png".equals(listBean.getFile_ext())
                            || "jpeg".equals(listBean.getFile_ext()) || "mp4".equals(listBean.getFile_ext())
                            || "avi".equals(listBean.getFile_ext()) || "rmvb".equals(listBean.getFile_ext())) {
                        iv_pic.load(listBean.getSave_name());
                    } else {
                        String file_ext = listBean.getFile_ext();
                        if (file_ext.contains("doc")) {
                            iv_pic.setImageResource(R.mipmap.ic_word);
                        } else if (file_ext.contains("xls")) {
                            iv_pic.setImageResource(R.mipmap.ic_excel);
                        } else if (file_ext.contains("ppt")) {
                            iv_pic.setImageResource(R.mipmap.ic_ppt);
                        } else if (file_ext.contains("pdf")) {
                            iv_pic.setImageResource(R.mipmap.ic_pdf);
                        } else if (file_ext.contains("txt")) {
                            iv_pic.setImageResource(R.mipmap.ic_txt);
                        } else {
                            iv_pic.setImageDrawable(null);
                        }
                    }
                }
                // The selection checkbox is shown only in edit mode.
                holder.setVisible(R.id.checkbox_edit, mIsEdit);
                holder.getView(R.id.layout_child).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!mIsEdit) {
                            if (type == 4) {
                                // The article id is passed on as text.
                                int title = listBean.getArticle_id();
                                WebDataViewActivity.newInstance(mContext, title + "", "11");
                            } else {
                                // The local path joins the directory with the file name from the
                                // server, so the check below runs before anything is opened or
                                // downloaded.
                                String path = SDCardUtil.createDirInPacket(mContext, "edufile", true).getPath();
                                Log.i("epyx", path);
                                final String curFilePath = path + "/" + listBean.getFile_name();
                                Log.i("epyx", curFilePath);
                                // Both paths are compared in canonical form, so a file name whose
                                // ".." segments resolve outside the directory makes the tap do
                                // nothing.
                                if (!isInDir(path, curFilePath)) {
                                    return;
                                }
                                // An existing local copy is opened directly without downloading.
                                if (FileUtil.checkFileExistsPath(curFilePath)) {
                                    FileUtils.openFile(mContext, curFilePath);
                                } else {
                                    showLoadingDialog("加载中...", true);
                                    String url = listBean.getSave_name();
                                    UpdateService.downloadFile(url, path, listBean.getFile_name(), listBean.getSave_name(), new AsyncHttpClient.OnDownloadProgressListener() {
                                        @Override
                                        public void onDownloadProgress(int progress, String filePath, String fileName, String id) {
                                            // The dialog closes and the file opens only once
                                            // progress reaches 100; earlier updates are ignored.
                                            if (progress >= 100) {
                                                closeLoadingDialog();
                                                FileUtils.openFile(mContext, curFilePath);
                                            }
                                        }

                                        @Override
                                        public void onDowanloadError(String error, String fileName, String id) {
                                            Log.i("epyx", "error: " + error);
                                            // On failure the dialog closes and the error text is
                                            // shown; nothing is opened.
                                            closeLoadingDialog();
                                            ToastUtil.show(error);
                                        }
                                    });
                                }
                            }
                        } else {
                            // A tap in edit mode flips the selection, and a full refresh rebinds
                            // the checkbox icon.
                            listBean.setSelected(!listBean.isSelected());
                            notifyDataSetChanged();
                        }
                    }
                });
                break;
        }
    }

    public void setmIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Only group entries are visited and each of their subItems is set, so children inside
     * collapsed groups are also changed; children shown as rows are reached through their group.
     */
    public void setAll(boolean isCheckAll) {
        List<MultiItemEntity> data = getData();
        for (int i = 0; i < data.size(); i++) {
            MultiItemEntity itemEntity = data.get(i);
            if (itemEntity instanceof SourceUpL0) {
                SourceUpL0 multiItemEntity = (SourceUpL0) itemEntity;
                List<SourceUpEntity.ListBean> subItems = multiItemEntity.getSubItems();
                for (int j = 0; j < subItems.size(); j++) {
                    SourceUpEntity.ListBean listBean = subItems.get(j);
                    listBean.setSelected(isCheckAll);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The dialog is created once and reused; when it is already showing, only its text changes.
     */
    public void showLoadingDialog(String loadText, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mContext, loadText, cancelable);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setLoadText(loadText);
    }

    public void closeLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The separator is appended to the base so a sibling such as "edufile2" does not pass a plain
     * prefix test, and the directory itself does not pass either. An IOException while resolving
     * either path counts as outside.
     */
    private static boolean isInDir(String dir, String filePath) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
