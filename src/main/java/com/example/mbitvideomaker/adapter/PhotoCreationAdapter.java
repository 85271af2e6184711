/*
 * Backs a GridView of created photos from two parallel arrays. getItem returns the path at a
 * position, and getView loads that path into imgThumb, centre-cropped, with the matching name
 * beside it. A row view passed back by the GridView is reused instead of inflated again.
 */
package com.example.mbitvideomaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mbitvideomaker.R;

/**
 * Grid of created photos: a thumbnail and the file name per entry. filePath and fileName are
 * index-aligned; null when there is no folder to list.
 */
public class PhotoCreationAdapter extends BaseAdapter {
    Activity activity;
    String[] filePath;
    String[] fileName;

    public PhotoCreationAdapter(Activity activity, String[] filePath, String[] fileName) {
        this.activity = activity;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public int getCount() {
        // A null filePath counts as zero entries, so the grid shows nothing instead of reading the
        // array.
        return this.filePath == null ? 0 : this.filePath.length;
    }

    public Object getItem(int position) {
        return this.filePath[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.photocreation_adapter, parent, false);
        }
        // Image and name are set on every call, because a reused row still shows the content of
        // its previous position.
        Glide.with(this.activity).load(this.filePath[position]).centerCrop().into((ImageView) view.findViewById(R.id.imgThumb));
        ((TextView) view.findViewById(R.id.txtName)).setText(this.fileName[position]);
        return view;
    }
}
