/*
 * Binds picked files as rows with a close button, an icon for the file type chosen from the
 * extension, and the file name.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.norlero.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.io.File;
import java.util.List;

public class SelectFileAdapter extends BaseQuickAdapter<File, BaseViewHolder> {


    public SelectFileAdapter(@LayoutRes int layoutResId, @Nullable List<File> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        // A close tap goes to the item-child click listener, and the hosting screen decides what
        // it does.
        helper.addOnClickListener(R.id.img_close);

        GlideImageView gimg_head_pic = helper.getView(R.id.gimg_head_pic);


        String fileName = item.getName();
        // When the name has no dot, lastIndexOf returns -1 and substring(0) keeps the whole name.
        // "Report.DOCX" gives "docx", while "README" gives "readme".
        int lastIndexOf = fileName.lastIndexOf(".");
        String suffix = fileName.substring(lastIndexOf + 1).toLowerCase();
        // A name ending in a dot leaves an empty suffix, so no icon is set and a recycled row
        // keeps its previous icon.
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
                // Any extension not listed, including a name with no dot, falls back to the text
                // icon.
                default:
                    gimg_head_pic.setImageResource(R.mipmap.ic_txt);
            }
        }

        TextView tv_item_name = helper.getView(R.id.tv_item_name);
        // An empty name leaves the text as it was instead of clearing it.
        if (!StringUtil.isEmpty(item.getName())) {
            tv_item_name.setText(item.getName());
        }

    }
}
