/*
 * Binds each Album to an item_directory row for a list-style AdapterView, showing the album's
 * name, its photo count formatted through a string resource, and its cover image loaded with Glide
 * from the cover path.
 */
package com.telvinia.yeba.newphotopicker.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.telvinia.yeba.R;
import com.telvinia.yeba.newphotopicker.bean.Album;

/**
 * 图片文件夹Adapter
 */
public class DirectoryAdapter extends BGAAdapterViewAdapter<Album> {
    private Context context;
    public DirectoryAdapter(Context context) {
        super(context, R.layout.item_directory);
        this.context=context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Album item) {
        helper.setText(R.id.tv_dir_name, item.getName());
        ImageView ivCover = helper.getImageView(R.id.iv_dir_cover);
        // The count is the size of the album's photo list, so an album of 12 photos passes 12 to
        // picker_fill_count.
        helper.getTextView(R.id.tv_dir_count).setText(context.getString(R.string.picker_fill_count, item.getPhotos().size()));
        // Glide is tied to the Context stored in the constructor, which also supplied the string
        // resource above.
        Glide.with(context).load(item.getCoverPath()).into(ivCover);
    }
}
