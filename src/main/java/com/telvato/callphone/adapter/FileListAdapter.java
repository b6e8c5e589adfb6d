/*
 * Lists files and folders as rows, each with its name and last-modified time formatted by
 * DateUtils. Files also get an icon chosen from the name's ending and a size in whole kilobytes,
 * and folders get the folder icon with no size shown.
 */
package com.telvato.callphone.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvato.callphone.R;
import com.telvato.callphone.utils.DateUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 文件列表适配器
 */
public class FileListAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    private Context context;
    public FileListAdapter(Context context, int layoutResId, @Nullable List<File> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.setText(R.id.tv_name,item.getName());
        ImageView iv_file = (ImageView)helper.getView(R.id.iv);
        TextView tv_space = (TextView)helper.getView(R.id.tv_space);
        // lastModified is in milliseconds since the epoch, which is the unit the Date constructor
        // expects.
        helper.setText(R.id.tv_time, DateUtils.DateToStr(new Date(item.lastModified())));
        // Files get a type icon (the unknown-file icon for other names) and a size. Directories get
        // the folder icon, and the size view is hidden.
        if(item.isFile()){
            // The checks are case-sensitive and need no dot, so "report.XLSX" gets the unknown
            // icon, while "notes_txt" gets the text icon.
            if(item.getName().endsWith("xls") || item.getName().endsWith("xlsx")){
               iv_file.setImageResource(R.drawable.icon_excel);
            }else if(item.getName().endsWith("txt")){
                iv_file.setImageResource(R.drawable.icon_txt);
            }else{
                iv_file.setImageResource(R.drawable.icon_file_unknown);
            }
            tv_space.setVisibility(View.VISIBLE);
            // Integer division truncates, so a 1,500-byte file shows 1KB and any file under 1,024
            // bytes shows 0KB.
            tv_space.setText(item.length()/1024+"KB");
        }else{
            iv_file.setImageResource(R.drawable.icon_folder);
             tv_space.setVisibility(View.GONE);
        }
    }
}
