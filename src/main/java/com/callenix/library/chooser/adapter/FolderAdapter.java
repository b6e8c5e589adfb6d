/*
 * Feeds a list of folders to a list view, one row each showing the folder name, a media count, a
 * cover thumbnail loaded by Glide and a selection indicator. Rows are reused through a ViewHolder
 * kept in the view tag. The adapter reads the caller's list at each getView and never changes it;
 * its only own state is which row index is marked selected, starting at 0, the first row.
 */
package com.callenix.library.chooser.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callenix.library.R;
import com.callenix.library.chooser.bean.Folder;
import com.callenix.library.chooser.bean.Media;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderAdapter extends BaseAdapter {
    private ArrayList<Folder> folders;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Row whose indicator shows; setSelectIndex only stores it and getView reads it, so a change
     * appears once the rows are redrawn.
     */
    private int lastSelected = 0;

    public FolderAdapter(Context context, ArrayList<Folder> folders) {
        this.folders = folders;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_chooser_folder, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Folder folder = folders.get(position);
        holder.tvFolderName.setText(folder.name);
        // The root folder's camera entry is a null placeholder, not a media.
        int num = folder.medias.contains(null) ? folder.medias.size() - 1 : folder.medias.size();
        holder.tvImageNum.setText("共" + num + "个");

        String path = null;
        // Row 0 is treated as the root folder, which may start with the null placeholder, so its
        // cover is the first non-null media; if there is none, path stays null.
        if (position == 0) {
            for (Media media : folder.medias) {
                if (media != null) {
                    path = media.path;
                    break;
                }
            }
        } else {
            // Other folders are read at index 0 with no null check; MediaLoader creates them only
            // with a first media already added.
            path = folder.medias.get(0).path;
        }
        holder.indicator.setVisibility(lastSelected == position ? View.VISIBLE : View.INVISIBLE);
        Uri uri = Uri.parse("file://" + path);
        Glide.with(mContext).load(uri).placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image).into(holder.ivFolder);

        return convertView;
    }

    public void setSelectIndex(int i) {
        lastSelected = i;
    }

    public int getLastSelected() {
        return lastSelected;
    }

    class ViewHolder {
        ImageView ivFolder;
        TextView tvFolderName;
        TextView tvImageNum;
        ImageView indicator;

        public ViewHolder(View view) {
            ivFolder = (ImageView) view.findViewById(R.id.ivFolder);
            tvFolderName = (TextView) view.findViewById(R.id.tvFolderName);
            tvImageNum = (TextView) view.findViewById(R.id.tvImageNum);
            indicator = (ImageView) view.findViewById(R.id.indicator);
        }
    }
}
