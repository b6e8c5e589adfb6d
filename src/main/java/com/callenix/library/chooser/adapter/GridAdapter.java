/*
 * Binds a list of media to a RecyclerView grid of thumbnails with check marks, where a null entry
 * stands for the camera cell. Each bind reattaches click handlers that pass the cell's media and
 * view to the OnItemClickListener, and asks that listener, through isSelect, whether an image is
 * checked. Thumbnails load from the file path with Glide, with a default drawable as placeholder
 * and on error.
 */
package com.callenix.library.chooser.adapter;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.callenix.library.R;
import com.callenix.library.chooser.bean.Media;
import com.callenix.library.chooser.comm.OnItemClickListener;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
    private Context context;
    private ArrayList<Media> medias;
    /**
     * Optional; with none set, clicks do nothing and every image shows unchecked.
     */
    private OnItemClickListener listener;

    public GridAdapter(Context context, ArrayList<Media> medias) {
        this.context = context;
        this.medias = medias;
    }


    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chooser, parent, false);
        GridViewHolder holder = new GridViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // A holder is reused across positions, so setData has to reset every view it touches for
        // the new media.
        holder.setData(medias.get(position));
    }

    @Override
    public int getItemCount() {
        return medias == null ? 0 : medias.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView iv_photo_cheaked;

        public GridViewHolder(View view) {
            super(view);
            iv_image = (ImageView) view.findViewById(R.id.ivImage);
            iv_photo_cheaked = (ImageView) view.findViewById(R.id.ivPhotoCheaked);
        }

        /**
         * The handlers are replaced on each bind so a recycled cell reports its current media;
         * they read the listener field at click time, so a listener set later still gets clicks,
         * but the check icon reflects isSelect only as of the last bind.
         */
        public void setData(final Media media) {
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // For the camera cell media is null here, so the listener has to accept a
                        // null media.
                        listener.onImageClick(media, iv_image);
                    }
                }
            });
           iv_photo_cheaked.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (listener != null) {
                       listener.onCheckedClick(media, iv_photo_cheaked);
                   }
               }
           });
            if (media == null) {
                iv_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // A recycled cell may still be loading a photo that would cover the camera icon.
                Glide.clear(iv_image);
                iv_image.setImageResource(R.drawable.ic_take_photo);
                iv_photo_cheaked.setVisibility(View.GONE);
                return;
            }
            iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Videos get no check mark, so they cannot be toggled from this cell; images show a
            // checked or unchecked icon.
            if (media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                iv_photo_cheaked.setVisibility(View.GONE);
            } else if (media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                iv_photo_cheaked.setVisibility(View.VISIBLE);
                if (listener != null && listener.isSelect(media)) {
                    iv_photo_cheaked.setImageResource(R.drawable.ic_checked);
                } else {
                    iv_photo_cheaked.setImageResource(R.drawable.ic_uncheck);
                }
            }

            Uri uri = Uri.parse("file://" + media.path);
            Glide.with(context).load(uri).placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image).into(iv_image);
        }
    }
}
