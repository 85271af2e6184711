/*
 * Views are reused through the convertView argument of getView, and Glide loads each video's frame
 * center-cropped into the cell. One timestamp shared by all cells decides whether a tap goes
 * through an interstitial. Binding any cell resets that timestamp, and so does the ad callback. A
 * tap measures the seconds elapsed since then and takes either the ad path or the direct path, and
 * both paths start VideoPlayMergeActivity with the same path extra.
 */
package com.example.mbitvideomaker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.activities.VideoPlayMergeActivity;
import com.example.mbitvideomaker.common.AdmobGeneral;
import com.example.mbitvideomaker.common.Constant;
import com.example.mbitvideomaker.model.MediaData;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Grid of created videos. Tapping one opens VideoPlayMergeActivity with the video path, sometimes after
 * an interstitial.
 */
public class VideoCreationGridAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * Timing state shared by every cell: datecount is the reference time, and the other three are
     * overwritten on each tap.
     */
    Date currentDate;
    Date datecount;
    long diffInMs;
    long diffInSec;
    public ArrayList<MediaData> mediaDataArrayList;
    private LayoutInflater inflater;

    @SuppressLint({"WrongConstant"})
    public VideoCreationGridAdapter(Activity activity, ArrayList<MediaData> mediaDataArrayList) {

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.mediaDataArrayList = mediaDataArrayList;
    }

    public int getCount() {
        return this.mediaDataArrayList.size();
    }

    public Object getItem(int position) {
        return this.mediaDataArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }



    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled view is reused as it is. Only a null one is inflated, with no parent, so the
        // list attaches it itself.
        if (view == null) {
            view = this.inflater.inflate(R.layout.videocreationgrid_adapter, null);
        }
        // Every getView call restarts the timer, so scrolling or refreshing the grid pushes the ad
        // threshold back.
        this.datecount = new Date();
        LinearLayout mainlayout = view.findViewById(R.id.mainlayout);


        Glide.with(this.activity).load(this.mediaDataArrayList.get(position).getPath()).centerCrop().into((ImageView) view.findViewById(R.id.videoThumb));
        mainlayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoCreationGridAdapter.this.currentDate = new Date();
                // A tap 25000 ms after the last bind gives 25 seconds and takes the ad path. A tap
                // after 19999 ms truncates to 19 seconds and opens the video directly.
                VideoCreationGridAdapter.this.diffInMs = VideoCreationGridAdapter.this.currentDate.getTime() - VideoCreationGridAdapter.this.datecount.getTime();
                VideoCreationGridAdapter.this.diffInSec = TimeUnit.MILLISECONDS.toSeconds(VideoCreationGridAdapter.this.diffInMs);
                // Show an interstitial first once at least 20 seconds have passed
                if (VideoCreationGridAdapter.this.diffInSec >= 20) {
                    AdmobGeneral.getInstance().displayAdmobInterstitial(VideoCreationGridAdapter.this.activity, new AdmobGeneral.AdmobCallback() {
                        // The callback starts the player and then resets the timer, so the next ad
                        // needs another 20 seconds counted from this point.
                        public void callbackCall() {
                            Intent intent1 = new Intent(VideoCreationGridAdapter.this.activity, VideoPlayMergeActivity.class);
                            intent1.putExtra(Constant.VIDEOPATH, VideoCreationGridAdapter.this.mediaDataArrayList.get(position).getPath());
                            VideoCreationGridAdapter.this.activity.startActivity(intent1);
                            VideoCreationGridAdapter.this.datecount = new Date();
                        }
                    });
                    return;
                }
                // Under 20 seconds the video opens at once, and the timer keeps its earlier value.
                Intent intent = new Intent(VideoCreationGridAdapter.this.activity, VideoPlayMergeActivity.class);
                intent.putExtra(Constant.VIDEOPATH, VideoCreationGridAdapter.this.mediaDataArrayList.get(position).getPath());
                VideoCreationGridAdapter.this.activity.startActivity(intent);
            }
        });
        return view;
    }
}
