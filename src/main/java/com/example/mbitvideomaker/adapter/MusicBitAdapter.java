/*
 * Shows online music templates as thumbnails. A tap prepares a per-row working folder and opens
 * MBitVideoDownloadActivity for that row. The lists topics and thumb are read at the same
 * position: topics sets the row count and decides whether a thumbnail is drawn, and thumb supplies
 * the image path. The folder path is written to a static field on CreateMBitVideoActivity rather
 * than passed as an extra, so the next screen depends on that shared static state.
 */
package com.example.mbitvideomaker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.activities.CreateMBitVideoActivity;
import com.example.mbitvideomaker.activities.MBitVideoDownloadActivity;
import com.example.mbitvideomaker.model.Music_Model_online;

import java.io.File;
import java.util.ArrayList;

public class MusicBitAdapter extends RecyclerView.Adapter<ViewHolder> {
    LayoutInflater inflater;
    public Context activity;
    public class MyViewHolder extends ViewHolder {
        CardView rl_imagethumb;
        ImageView img_border;
        RelativeLayout bottom;


        public MyViewHolder(View view) {
            super(view);
            rl_imagethumb = view.findViewById(R.id.rl_imagethumb);
            img_border = view.findViewById(R.id.ivVideoThumb);
            bottom = view.findViewById(R.id.bottom);

        }
    }

    ArrayList<Music_Model_online> thumb = new ArrayList<>();
    ArrayList<Music_Model_online> thumbvideo = new ArrayList<>();
    ArrayList<Music_Model_online> topics = new ArrayList<>();

    /**
     * topics is copied into the adapter's own list, so later changes to the caller's list do not
     * alter the row count. thumb and thumbvideo are kept as the caller's own lists.
     */
    @SuppressLint({"WrongConstant"})

    public MusicBitAdapter(Context activity, ArrayList<Music_Model_online> topics, ArrayList<Music_Model_online> thumbvideo, ArrayList<Music_Model_online> thumb, ArrayList<Object> mViewTypes) {
        this.activity = activity;
        this.thumb = thumb;
        this.thumbvideo = thumbvideo;
        this.topics.addAll(topics);
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Returning the position as the view type gives every row its own type, so a holder is never
     * recycled into a different position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public int getItemCount() {
        return topics.size();
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.musicbit_adapter, viewGroup, false));
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {
            // thumb is indexed with the same position as topics. If thumb is shorter, get throws
            // and the catch below prints the trace, leaving that row with no image and no click
            // handler.
            String uploadedimage = thumb.get(position).getStrpath();
            if (topics.get(position).getflag()) {
                Glide.with(activity).load(uploadedimage).placeholder(R.drawable.img_placeholder).into(((MyViewHolder) holder).img_border);
            }
            ((MyViewHolder) holder).rl_imagethumb.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // For position 3 the static path becomes TARGET_BASE_PATH + "video_3/". mkdir
                    // creates only the last folder, so the folder is made only if TARGET_BASE_PATH
                    // already exists.
                    CreateMBitVideoActivity.full_folder_path = CreateMBitVideoActivity.TARGET_BASE_PATH + "video_" + position + "/";
                    File f = new File(CreateMBitVideoActivity.TARGET_BASE_PATH + "video_" + position);
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    Intent intent = new Intent(MusicBitAdapter.this.activity, MBitVideoDownloadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The position goes as an int extra, unlike the String used by the other video
                    // adapters.
                    intent.putExtra("position", position);
                    MusicBitAdapter.this.activity.startActivity(intent);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
