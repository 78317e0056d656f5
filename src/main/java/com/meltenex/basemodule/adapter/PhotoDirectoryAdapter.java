/*
 * Lists photo directories in an AdapterView, one row per PhotoDirectory showing its cover, name
 * and photo count. getView reuses recycled rows through a holder kept in the view's tag. The
 * holder loads the cover through the RequestManager passed to the constructor.
 */
package com.meltenex.basemodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.model.PhotoDirectory;

import java.util.List;

public class PhotoDirectoryAdapter extends BaseAdapter {

    private List<PhotoDirectory> directories;
    private RequestManager requestManager;

    @Override
    public Object getItem(int i) {
        return getDirectory(i);
    }

    public PhotoDirectoryAdapter(RequestManager requestManager, List<PhotoDirectory> directories) {
        this.directories = directories;
        this.requestManager = requestManager;

    }

    @Override
    public int getCount() {
        return directories.size();
    }

    public PhotoDirectory getDirectory(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the directory's hashCode, so it is only as distinct and stable as
        // PhotoDirectory.hashCode makes it.
        return directories.get(i).hashCode();
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        DirectoryViewHolder holder;
        // A new row gets a holder stored as its tag. A recycled row reuses the holder already in
        // its tag, so the three view lookups run once per row.
        if (itemView == null) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.picker_item_directory, viewGroup, false);
            holder = new DirectoryViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) itemView.getTag();
        }
        holder.bind(directories.get(i));
        return itemView;
    }

    private class DirectoryViewHolder {
        public ImageView cover;
        public TextView nameText;
        public TextView countText;

        public DirectoryViewHolder(View itemView) {
            cover = itemView.findViewById(R.id.iv_dir_cover);
            nameText = itemView.findViewById(R.id.tv_dir_name);
            countText = itemView.findViewById(R.id.tv_dir_count);
        }

        public void bind(PhotoDirectory directory) {
            RequestOptions options = new RequestOptions();
            options.dontAnimate().dontTransform()
                    .override(800, 800)
                    .placeholder(R.drawable.picker_ic_photo_black_48dp)
                    .error(R.drawable.picker_ic_broken_image_black_48dp);
            // setDefaultRequestOptions changes the shared manager's defaults on each bind, so
            // other loads through the same manager pick them up. override(800, 800) caps the
            // decoded size, and thumbnail(0.1f) shows a tenth-size preview first.
            requestManager.setDefaultRequestOptions(options).load(directory.getCoverPath()).thumbnail(0.1f).into(cover);
            nameText.setText(directory.getName());
            // The count is the size of the directory's photo list, formatted into the
            // picker_image_count string.
            countText.setText(countText.getContext().getString(R.string.picker_image_count, directory.getPhotos().size()));
        }
    }
}
