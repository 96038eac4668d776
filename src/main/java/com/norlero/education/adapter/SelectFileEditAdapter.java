/*
 * Binds editable attachment rows backed by FileEditEntity: a close button, an icon for the file
 * type chosen from the name's extension, and the name text.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.entity.FileEditEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class SelectFileEditAdapter extends BaseQuickAdapter<FileEditEntity, BaseViewHolder> {


    public SelectFileEditAdapter(@LayoutRes int layoutResId, @Nullable List<FileEditEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileEditEntity item) {
        // Taps on the close icon reach the adapter's item-child click listener.
        helper.addOnClickListener(R.id.img_close);

        GlideImageView gimg_head_pic = helper.getView(R.id.gimg_head_pic);


        String fileName = item.getName();
        // The name is used as it is, so it must not be null. Without a dot, lastIndexOf returns -1
        // and the whole lowercased name becomes the suffix, so "Notes" gives "notes" and the
        // default icon. "Plan.PPTX" gives index 4 and the suffix "pptx", which maps to the slides
        // icon.
        int lastIndexOf = fileName.lastIndexOf(".");
        String suffix = fileName.substring(lastIndexOf + 1).toLowerCase();
        // A name ending in a dot gives an empty suffix, which sets no icon and leaves whatever
        // icon the recycled view held.
        if (!StringUtil.isEmpty(suffix)) {
            switch (suffix) {
                case "doc":
                case "docx":
                    gimg_head_pic.setImageResource(R.mipmap.ic_word);
                    break;
                case "xls":
                case "xlsx":
                    gimg_head_pic.setImageResource(R.mipmap.ic_excel);
                    break;
                case "ppt":
                case "pptx":
                    gimg_head_pic.setImageResource(R.mipmap.ic_ppt);
                    break;
                case "pdf":
                    gimg_head_pic.setImageResource(R.mipmap.ic_pdf);
                    break;
                case "txt":
                    gimg_head_pic.setImageResource(R.mipmap.ic_txt);
                    break;
                // Extensions not listed share the text-file icon with "txt".
                default:
                    gimg_head_pic.setImageResource(R.mipmap.ic_txt);
            }
        }

        TextView tv_item_name = helper.getView(R.id.tv_item_name);
        // An empty name clears the name text.
        if (!StringUtil.isEmpty(item.getName())) {
            tv_item_name.setText(item.getName());
        } else {
            tv_item_name.setText("");
        }

    }
}
