/*
 * Shows the videos picked so far for merging as a three-column grid ending with an add tile, and
 * starts a merge once at least two are picked. The selection lives in the app-wide
 * App.getInstance().mergeVideo list, which outlives this screen. Each visit copies that list into
 * mergeVideoList, appends the "empty" marker and binds the copy to MoviesAdapter. The add tile
 * finishes this screen and opens the video list, a close button removes one entry from both lists,
 * and the merge button asks for a file name before handing off to VideoProgressActivity, which
 * reads the shared list itself.
 */
package com.example.mbitvideomaker.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitvideomaker.App;
import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.common.AdmobGeneral;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoMergerActivity extends AppCompatActivity {

    /**
     * Grid contents: after each rebuild it holds a copy of the shared selection plus one trailing
     * "empty" marker, so it is one longer than the selection.
     */
    ArrayList<String> mergeVideoList = new ArrayList<>();
    MoviesAdapter mAdapter;
    String srcFile;
    RecyclerView rvMergeVideo;
    /**
     * Held in a field so the "no" listener, created before the dialog exists, can dismiss it; it
     * is assigned before show(), so a tap finds it set.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomerge_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout adplaceholder = findViewById(R.id.admobNativeLarge);
        AdmobGeneral.getInstance().loadAdmobNativeWithLoader(VideoMergerActivity.this, adplaceholder);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // EXTRA_PATH is the video just picked; without extras srcFile stays null and only the
        // existing selection is shown.
        if (getIntent().getExtras() != null) {
            srcFile = getIntent().getExtras().getString("EXTRA_PATH");
        }

        // Each arrival with a picked path appends it to the shared selection, once: a screen
        // recreated with the same intent adds nothing. Coming back with a third video therefore
        // gives three entries, not one.
        if (srcFile != null && savedInstanceState == null) {
            App.getInstance().mergeVideo.add(srcFile);
        }
        mergeVideoList.addAll(App.getInstance().mergeVideo);
        // "empty" marks the trailing tile used to add another video
        mergeVideoList.add("empty");
        mAdapter = new MoviesAdapter(mergeVideoList);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);

        rvMergeVideo = findViewById(R.id.rvMergeVideo);
        rvMergeVideo.setLayoutManager(gridLayoutManager);
        rvMergeVideo.setAdapter(mAdapter);

        findViewById(R.id.img_merge).setOnClickListener(view -> {

            // Checks the shared list, not mergeVideoList, because the grid list carries the extra
            // marker: one picked video gives two tiles but still fails this test.
            if (App.getInstance().mergeVideo.size() < 2) {
                Toast.makeText(VideoMergerActivity.this, "Atleast 2 Video Required.", Toast.LENGTH_SHORT).show();
            } else {

                // The suggested name is "Merge_" followed by the current time in milliseconds, so
                // repeated merges get different defaults; the user may edit it.
                String fileName = "Merge_" + new Date().getTime();

                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(VideoMergerActivity.this);
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                @SuppressLint("InflateParams") View view1 = li.inflate(R.layout.dialog_changename, null);
                final EditText txt = view1.findViewById(R.id.txt);
                txt.setText(fileName);

                RelativeLayout no = view1.findViewById(R.id.no);
                RelativeLayout yes = view1.findViewById(R.id.yes);

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only a completely empty name is refused; any other text is passed on as
                        // typed, and the progress screen appends ".mp4" to it.
                        if (txt.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(VideoMergerActivity.this, "File name not empty valid.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The progress screen opens from the ad callback, so it starts only
                            // after the interstitial step; only the method tag and the name travel
                            // in the intent.
                            AdmobGeneral.getInstance().displayAdmobInterstitial(VideoMergerActivity.this, new AdmobGeneral.AdmobCallback() {
                                @Override
                                public void callbackCall() {
                                    Intent intent = new Intent(VideoMergerActivity.this, VideoProgressActivity.class);
                                    intent.putExtra("method", "MERGER");
                                    intent.putExtra("fileName", txt.getText().toString());
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                alertDialogBuilderUserInput.setView(view1);
                alertDialog = alertDialogBuilderUserInput.create();
                alertDialog.setCanceledOnTouchOutside(false);
                try {
                    // The transparent window background lets the inflated layout's own shape show;
                    // a failure here is only logged and the screen stays as it was.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Binds each path to a tile: real paths show a thumbnail card, and the "empty" marker shows
     * the plus icon. It keeps the list passed in rather than a copy, so clearing mergeVideoList
     * also empties this adapter's data.
     */
    public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

        private List<String> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivImage, ivPlus, ivClose;
            CardView card;

            public MyViewHolder(View view) {
                super(view);
                ivImage = view.findViewById(R.id.ivImage);
                ivPlus = view.findViewById(R.id.ivPlus);
                ivClose = view.findViewById(R.id.ivClose);
                card = view.findViewById(R.id.card);
            }
        }


        public MoviesAdapter(List<String> moviesList) {
            this.moviesList = moviesList;
        }

        @Override
        public MoviesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.merge_video_item, parent, false);

            return new MoviesAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MoviesAdapter.MyViewHolder holder, int position) {

            // Both views are set in each branch because holders are recycled: a holder last used
            // for the add tile must get its card back.
            if (moviesList.get(position).equalsIgnoreCase("empty")) {
                holder.card.setVisibility(View.GONE);
                holder.ivPlus.setVisibility(View.VISIBLE);
            } else {
                holder.card.setVisibility(View.VISIBLE);
                holder.ivPlus.setVisibility(View.GONE);
                Glide.with(VideoMergerActivity.this)
                        .load(moviesList.get(position))
                        .into(holder.ivImage);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the add tile reacts to a tap. This screen finishes, so when it is
                    // opened again it rebuilds the grid from the shared list.
                    if (moviesList.get(position).equalsIgnoreCase("empty")) {
                        Intent intent = new Intent(VideoMergerActivity.this, VideoListActivity.class);
                        intent.putExtra("fromMerge", true);
                        startActivity(intent);
                        finish();
                    }
                }
            });


            holder.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removal rebuilds everything. The position indexes both lists the same way
                    // because the grid is the shared list plus a trailing marker. For example,
                    // shared [A, B, C] with close tapped on B (position 1) leaves shared [A, C]
                    // and grid [A, C, empty]. A new adapter then rebinds every tile with fresh
                    // positions.
                    mergeVideoList.clear();

                    App.getInstance().mergeVideo.remove(position);
                    mergeVideoList.addAll(App.getInstance().mergeVideo);
                    mergeVideoList.add("empty");
                    mAdapter = new MoviesAdapter(mergeVideoList);
                    rvMergeVideo.setAdapter(mAdapter);
                }
            });
        }

        @Override
        public int getItemCount() {
            return moviesList.size();
        }
    }

}
