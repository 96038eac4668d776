/*
 * Shows a class invitation slip and saves it as a JPEG image. initView fills in the class and
 * creator names from the Intent and builds a message in which six digit characters are each
 * replaced by a square drawable with one character of the code extra drawn on top. The save button
 * goes through saveToFileByPermission, which asks for external-storage write permission through
 * EasyPermissions when needed. Once the permission is granted, it captures the card view's drawing
 * cache and passes it to saveBitmapToSD.
 */
package com.norlero.education.ui.me;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.ToastUtil;
import com.tencent.mm.opensdk.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class NoticeOrderActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.tzd_yqm)
    TextView tzdYqm;
    @BindView(R.id.setworktime_next)
    TextView setworktimeNext;
    private String code;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_order;
    }

    @BindView(R.id.card_view_img)
    CardView cardViewImg;
    @BindView(R.id.notice_order_class_name)
    TextView noticeOrderClassName;
    @BindView(R.id.notice_order_name)
    TextView noticeOrderName;

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // code must hold at least six characters, because each span's draw takes one of its first
        // six with substring; a shorter or missing value makes drawing fail.
        code = intent.getStringExtra("code");
        String class_name = intent.getStringExtra("class_name");
        String creat_name = intent.getStringExtra("creat_name");
        noticeOrderClassName.setText(class_name);
        noticeOrderName.setText(creat_name);
        setTitleTxt("下载通知单");
        String msg = "请各位家长用手机下载“7号班长”注册账号，选择“加入班级”输入本班级的邀请码 \"1 2 3 4 5 6\" 申请加入。";
        SpannableString msp = new SpannableString(msg);
        float scale = getResources().getDisplayMetrics().density;
        // Box side in pixels: 10 dp rounded, then multiplied by 1.5. At density 2 that is (20 +
        // 0.5) * 1.5 = 30.75, truncated to 30.
        i = (int) ((10 * scale + 0.5f) * 1.5);
        Drawable drawable = getResources().getDrawable(R.drawable.shape_bk_black);
        // The drawable gets these bounds here and again inside each draw, since all six spans
        // share the same instance.
        drawable.setBounds(0,0,i,i);

        // Spans at 40, 42, 44, 46, 48 and 50 cover the six digits in msg and skip the spaces
        // between them; any change to msg shifts these indexes.
        msp.setSpan(new ImageSpan(drawable){
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                getDrawable().setBounds(0, 0, i, i);
                // Centres the code character using the width of the character at index 40 for
                // every box. With a 30 px box and a 12 px width, the character is drawn 9 px right
                // of x, on the text baseline y.
                int actualWidth = Math.round(paint.measureText(text, 40, 41));
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                canvas.drawText(NoticeOrderActivity.this.code.substring(0,1), ((i-actualWidth)/2)+x, y, paint);
            }
        }, 40, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ImageSpan(drawable){
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                getDrawable().setBounds(0, 0, i, i);
                int actualWidth = Math.round(paint.measureText(text, 40, 41));
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                canvas.drawText(NoticeOrderActivity.this.code.substring(1,2), ((i-actualWidth)/2)+x, y, paint);
            }
        }, 42, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ImageSpan(drawable){
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                getDrawable().setBounds(0, 0, i, i);
                int actualWidth = Math.round(paint.measureText(text, 40, 41));
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                canvas.drawText(NoticeOrderActivity.this.code.substring(2,3), ((i-actualWidth)/2)+x, y, paint);
            }
        }, 44, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ImageSpan(drawable){
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                getDrawable().setBounds(0, 0, i, i);
                int actualWidth = Math.round(paint.measureText(text, 40, 41));
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                canvas.drawText(NoticeOrderActivity.this.code.substring(3,4), ((i-actualWidth)/2)+x, y, paint);
            }
        }, 46, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ImageSpan(drawable){
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                getDrawable().setBounds(0, 0, i, i);
                int actualWidth = Math.round(paint.measureText(text, 40, 41));
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                canvas.drawText(NoticeOrderActivity.this.code.substring(4,5), ((i-actualWidth)/2)+x, y, paint);
            }
        }, 48, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ImageSpan(drawable){
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                getDrawable().setBounds(0, 0, i, i);
                int actualWidth = Math.round(paint.measureText(text, 40, 41));
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                canvas.drawText(NoticeOrderActivity.this.code.substring(5,6), ((i-actualWidth)/2)+x, y, paint);
            }
        }, 50, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tzdYqm.setText(msp);
    }

    /**
     * Square side in pixels, computed in initView and read by every span's draw.
     */
    private int i;

    @OnClick(R.id.setworktime_next)
    public void onViewClicked() {
        saveToFileByPermission();
    }

    protected void saveBitmapToSD(Bitmap bt) {
        // Without mounted external storage, a toast is shown and nothing is written.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("没有外部存储!");
            return;
        }
        File file;
        File path = Environment.getExternalStorageDirectory();
        // The file is named after the current time in milliseconds, so successive saves get
        // distinct names unless they fall in the same millisecond.
        String imgname = System.currentTimeMillis() + ".jpg";
        file = new File(path, imgname);
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the most detail JPEG allows.
            bt.compress(Bitmap.CompressFormat.JPEG, 100, out);
            ToastUtil.show("保存成功");
            Log.i("epyx", "file://" + path + imgname);
            // After reporting success, the code passes the absolute path to CommonUtil.starScan
            // and finishes the activity.
            CommonUtil.starScan(file.getAbsolutePath(), mContext);
            finish();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show("保存失败");
        }
        // The stream is flushed and closed here whether or not the write succeeded; any
        // IOException is only printed.
        try {
            if (out != null) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Output stream of the latest save, kept as a field so the close step after the try can reach
     * it.
     */
    private FileOutputStream out;
    /**
     * Request code shared by the permission request and the AfterPermissionGranted annotation.
     */
    private static final int PERMISSION_ID = 1; // 权限

    /**
     * EasyPermissions calls this method again once PERMISSION_ID is granted, so a first tap that
     * triggers the prompt still saves after approval.
     */
    @AfterPermissionGranted(PERMISSION_ID)
    public void saveToFileByPermission() {
        // 第一个参数是上下文.第二个参数相应的权限名字.
        String[] mWritePermission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(this, mWritePermission)) {
            // 得到cacheBitmap 写出到sd卡
            cardViewImg.setDrawingCacheEnabled(true);
            // The drawing cache holds the card as currently drawn, and that becomes the saved
            // image.
            Bitmap bitmap = cardViewImg.getDrawingCache();
            saveBitmapToSD(bitmap);
        } else { // 第二个参数是被拒绝后再次申请该权限的解释
            EasyPermissions.requestPermissions(this, "请授予保存图片权限", PERMISSION_ID, mWritePermission);
        }
    }

    /**
     * Left empty because the annotated saveToFileByPermission already reruns on grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        showToast("没有外部存储权限!");
        // Once the user has chosen not to be asked again, only system settings can grant the
        // permission, so a settings dialog is offered.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which calls the granted or denied callbacks and the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
