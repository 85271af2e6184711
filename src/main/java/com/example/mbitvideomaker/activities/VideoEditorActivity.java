/*
 * Sets up the editor screen. Merge opens VideoListActivity in merge mode, so a picked video goes
 * on to VideoMergerActivity. VideoCreationFragment lists the videos already made.
 */
package com.example.mbitvideomaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.fragment.VideoCreationFragment;

/**
 * The video editor: its Merge entry starts picking videos, and below it are the videos it made.
 */
public class VideoEditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoeditor_activity);

        findViewById(R.id.txtMerge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoEditorActivity.this, VideoListActivity.class);
                // VideoListActivity ignores taps unless this flag is true.
                intent.putExtra("fromMerge", true);
                startActivity(intent);
            }
        });

        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameVideoCreation, new VideoCreationFragment())
                .commit();
    }
}
