/*
 * Plays one video full screen in a loop: the path comes from the "videopath" extra, and each
 * completion reloads that path and starts again. Leaving by back pauses playback and opens the
 * editor screen.
 */
package com.example.mbitvideomaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.example.mbitvideomaker.R;

public class VideoPlayMergeActivity extends AppCompatActivity {

    String path;
    VideoView video_view;
    boolean isPlayVideo = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.margevideoplay_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        video_view = findViewById(R.id.video_view);
        if (getIntent().getExtras() != null) {
            // Without extras, path stays null and isPlayVideo stays false; the merge progress
            // screen sends only "videopath", so isPlayVideo keeps its default false.
            path = getIntent().getExtras().getString("videopath");
            isPlayVideo = getIntent().getExtras().getBoolean("isPlayVideo", false);
        }
        video_view.setVideoPath(path);
        video_view.start();
        video_view.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                video_view.setVideoPath(path);
                video_view.start();
            }
        });
    }

    @Override
    protected void onResume() {
        // The source is set again each time the screen comes to the foreground, including right
        // after onCreate.
        video_view.setVideoPath(path);
        super.onResume();
    }

    /**
     * Back does not call the default handling, so this activity is not finished here; both
     * branches pause playback before opening the editor.
     */
    @Override
    public void onBackPressed() {

        if (isPlayVideo){
            isPlayVideo = false;
            video_view.pause();
            startActivity(new Intent(getApplicationContext(), VideoEditorActivity.class));
        }else {
            video_view.pause();
            startActivity(new Intent(getApplicationContext(), VideoEditorActivity.class));
        }
    }
}
