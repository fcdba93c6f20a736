/*
 * Builds each page thumbnail as a Fresco view in code, with no layout file, and sets each cell's
 * height to a third of the screen width. A click passes the whole photo list and the clicked index
 * to the listener.
 */
package com.valdafen.ancientbooks.photowall;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.photoview.entity.PhotoInfo;
import com.valdafen.ancientbooks.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Square thumbnails of a book's pages, three to a row; Fresco must be initialised first.
 */
public class PhotoWallAdapter extends RecyclerView.Adapter<PhotoWallAdapter.PhotoViewHolder> {
    private ArrayList<PhotoInfo> mPhotos;
    private OnItemClickListener<PhotoInfo> mListener;

    public PhotoWallAdapter(ArrayList<PhotoInfo> photos, OnItemClickListener<PhotoInfo> listener) {
        mPhotos = photos;
        mListener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView imageView = new SimpleDraweeView(parent.getContext());
        // For example, a screen 1080 pixels wide gives cells 360 pixels high. The width fills
        // whatever the layout manager gives the cell.
        int size = ScreenUtils.getScreenWidth(parent.getContext()) / 3;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new PhotoViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        ((SimpleDraweeView) holder.itemView).setImageURI(Uri.parse(mPhotos.get(position).thumbnailUrl));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read when the click happens, so a row that has moved reports where
                // it is now.
                mListener.onItemClick(v, mPhotos, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
