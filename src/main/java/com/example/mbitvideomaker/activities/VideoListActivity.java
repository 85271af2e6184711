/*
 * Walks the whole external storage tree once in onCreate and collects every .mp4 path into a plain
 * text list. A tap does something only with "fromMerge" set: it opens VideoMergerActivity with the
 * path in "EXTRA_PATH" and closes the list.
 */
package com.example.mbitvideomaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mbitvideomaker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the .mp4 files on external storage. With "fromMerge", a tap hands the path to
 * VideoMergerActivity, which adds it to the merge selection.
 */
public class VideoListActivity extends AppCompatActivity {

    ArrayList<String> videoList = new ArrayList<>();
    boolean fromMerge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videolist_activity);

        fromMerge = getIntent().getBooleanExtra("fromMerge", false);
        findVideos(Environment.getExternalStorageDirectory());

        ListView lvVideo = findViewById(R.id.lvVideo);
        lvVideo.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, videoList));
        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (fromMerge) {
                    Intent intent = new Intent(VideoListActivity.this, VideoMergerActivity.class);
                    intent.putExtra("EXTRA_PATH", videoList.get(position));
                    startActivity(intent);
                    // Finishing here means back from the merger skips this list.
                    finish();
                }
            }
        });
    }

    /**
     * Walks depth-first in the unsorted order that listFiles returns. listFiles gives null for an
     * unreadable folder, and that branch is then skipped.
     */
    private void findVideos(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findVideos(file);
            } else if (file.getName().endsWith(".mp4")) {
                videoList.add(file.getAbsolutePath());
            }
        }
    }
}
