/*
 * Lets the user choose photos, videos or documents on the phone and forwards the chosen paths to
 * SourceNativeUpActivity for upload. newInstance passes a type string that initView stores and
 * that travels unchanged to the next screen. Each button records a kind code in mTypePicVideo
 * before launching a picker, and onActivityResult reads it back when opening the next screen. This
 * matters because photos and videos return under the same request code. Photo and video results go
 * forward as path strings, document results as File objects.
 */
package com.norlero.education.ui.index.class_source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.utils.PicturesSelectorUtil;
import com.norlero.education.widget.file_pick.FilePickActivity;
import com.norlero.education.widget.file_pick.entity.NormalFile;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：手机上传资料
 */
public class MobileUploadFileActivity extends BaseActivity {

    /**
     * Extra key for the type string, for example "collection" from the upload fragment's footer.
     */
    private static final String BEAN = "bean";

    /**
     * Both lists are replaced with fresh ones on each result rather than appended to, so only the
     * latest selection is forwarded.
     */
    List<String> mPicsData = new ArrayList<>();
    List<File> mFilesData = new ArrayList<>();

    public static void newInstance(Context context,String type) {
        Intent intent = new Intent(context, MobileUploadFileActivity.class);
        intent.putExtra(BEAN,type);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_moblie_upload_file;
    }

    private String mType ;

    @Override
    public void initView(Bundle savedInstanceState) {
        mType = getIntent().getStringExtra(BEAN);
        setTitleTxt("手机上传文件");
    }

    /**
     * Kind code sent to the next screen: 1 photos, 2 videos, 3 documents; set on each button press
     * and held only in this instance.
     */
    private int mTypePicVideo;

    @OnClick({R.id.tv_upload_pic, R.id.tv_upload_file, R.id.tv_upload_video})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload_pic:
                mTypePicVideo = 1;
                PicturesSelectorUtil.chooseMulitPhotos((Activity) mContext);
                break;
            case R.id.tv_upload_file:
                mTypePicVideo = 3;
                Intent intent = new Intent(MobileUploadFileActivity.this, FilePickActivity.class);
                // The document picker allows up to 9 files, hides the folder list and filters to
                // the office, PDF and text suffixes below; its result returns under request code
                // 1024.
                intent.putExtra("MaxNumber", 9);
                intent.putExtra("isNeedFolderList", false);
                String[] Suffix = new String[]{"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf","txt"};
                intent.putExtra("Suffix", Suffix);
                startActivityForResult(intent, 1024);
                break;
            case R.id.tv_upload_video:
                mTypePicVideo = 2;
                PicturesSelectorUtil.chooseMulitVideos((Activity) mContext);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST: // 图片/视频选择
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Forwarding needs at least one selected item, but entries with empty paths
                    // are skipped, so the forwarded list can still be empty.
                    if (selectList != null && selectList.size() >= 1) {
                        mPicsData = new ArrayList<>();
                        for (LocalMedia localMedia : selectList) {
                            String path = localMedia.getPath();
                            if (!StringUtil.isEmpty(path)){
                                mPicsData.add(path);
                            }
                        }
                        // The file list is null on this path, mirroring the null picture list on
                        // the document path.
                        SourceNativeUpActivity.newInstance(mContext, mTypePicVideo,mType,mPicsData,null);
                    }
                }
                break;
            case 1024: // 文件选择
                // Unlike the picture branch this forwards even when no file path survived, with the
                // picture list as null.
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    mFilesData = new ArrayList<>();
                    for (NormalFile normalFile:list){
                        String path = normalFile.getPath();
                        if (!StringUtil.isEmpty(path)){
                            File file = new File(path);
                            mFilesData.add(file);
                        }
                    }
                    SourceNativeUpActivity.newInstance(mContext, mTypePicVideo,mType,null,mFilesData );
                }
                break;
        }
    }
}
