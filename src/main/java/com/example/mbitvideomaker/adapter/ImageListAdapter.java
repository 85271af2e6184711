/*
 * Shows a list of image paths as rounded thumbnails in a RecyclerView and sends the tapped row's
 * index back to the hosting activity's goToGallery. Glide loads each thumbnail on every bind. The
 * adapter reads the list it was handed directly, so changes the caller makes to that list appear
 * once the RecyclerView is notified.
 */
package com.example.mbitvideomaker.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.activities.MBitVideoPlayActivity;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.MyViewHolder> {
    Context context;
    ArrayList<String> list;
    DisplayMetrics metrics;

    public ImageListAdapter(Context context, ArrayList<String> imageList) {
        this.context = context;
        this.list = imageList;

        this.metrics = context.getResources().getDisplayMetrics();
    }

    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imagelist_adapter, parent, false));
    }

    /**
     * An empty-string entry skips the Glide call and leaves the thumbnail untouched. Memory and
     * disk caching are both off, so every bind decodes the image again from its source.
     */
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (!this.list.get(position).equals("")) {
            Glide.with(this.context).load(this.list.get(position)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.img_thumb);
        }
        // The context must be the MBitVideoPlayActivity itself, because the handler casts it; any
        // other context throws ClassCastException on tap. The position passed to goToGallery is
        // the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MBitVideoPlayActivity) ImageListAdapter.this.context).goToGallery(position);
            }
        });
    }

    public int getItemCount() {
        return this.list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView img_thumb;
        ImageView img_thumb_add;
        RelativeLayout relative;

        /**
         * Looks up the child views once per holder, so binding never searches the inflated layout
         * again.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.img_thumb = itemView.findViewById(R.id.img_thumb);
            this.img_thumb_add = itemView.findViewById(R.id.img_thumb_add);
            this.relative = itemView.findViewById(R.id.relative_images);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.relative.getLayoutParams();
            this.relative.setLayoutParams(param);
        }
    }
}
