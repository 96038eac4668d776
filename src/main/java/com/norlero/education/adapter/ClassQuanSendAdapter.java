/*
 * Binds the media paths chosen for a post being composed. Each row loads its path as a
 * centre-cropped thumbnail and reports taps on it to the adapter's child-click listener. When
 * ClassQuanSendActivity.type is not "img", the row also shows a duration label read from the file
 * with a MediaPlayer.
 */
package com.norlero.education.adapter;

import android.media.MediaPlayer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.norlero.education.R;
import com.norlero.education.ui.message.ClassQuanSendActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.GlideImageUtil;

import java.io.IOException;
import java.util.List;

public class ClassQuanSendAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public ClassQuanSendAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imgView = helper.getView(R.id.item_classquansend_img);
        helper.addOnClickListener(R.id.item_classquansend_img);
        GlideImageUtil.loadCenterCropImage(mContext, item, imgView);
        // Compared with equals on the static field, so type must be set before rows bind.
        if (ClassQuanSendActivity.type.equals("img")) {
            helper.setGone(R.id.item_classquansend_video, false);
        } else {
            helper.setGone(R.id.item_classquansend_video, true);
            // A player is created on each bind and released in finally, even when setDataSource or
            // prepare throws.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(item);
                mediaPlayer.prepare();
                int duration = mediaPlayer.getDuration();
                // Whole seconds padded to two digits: 7000 ms gives "00:07", and 25000 ms gives
                // "00:25".
                if (duration / 1000 >= 10) {
                    helper.setText(R.id.item_classquansend_video, "00:" + duration / 1000);
                } else {
                    helper.setText(R.id.item_classquansend_video, "00:0" + duration / 1000);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
            }
        }
    }
}
