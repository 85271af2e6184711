/*
 * Merges the shared video selection into a single MP4 and reports progress on screen. When opened
 * with method "MERGER", onCreate passes App.getInstance().mergeVideo to mergerMethod, which wraps
 * each path in an EpVideo, builds the output path from the fileName extra and starts
 * EpEditor.merge with fixed output settings. The editor's callbacks update tvProgress on the UI
 * thread. On success the shared selection is emptied, an interstitial is shown, and its callback
 * opens the player with the output path and closes this screen. On failure an error message is
 * shown and the screen stays open.
 */
package com.example.mbitvideomaker.activities;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.mbitvideomaker.App;
import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.common.AdmobGeneral;
import com.example.mbitvideomaker.common.CustomTextView;

import java.io.File;
import java.util.ArrayList;

public class VideoProgressActivity extends AppCompatActivity {

    /**
     * method starts as "" so the equalsIgnoreCase check below has a value when no extras arrive.
     */
    String method = "", VIDEO_FORMAT = ".mp4";
    CustomTextView tvProgress;
    String path = "", fileName;
    boolean isComplete = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoprogress_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout adplaceholder = findViewById(R.id.admobNativeLarge);
        AdmobGeneral.getInstance().loadAdmobNativeWithLoader(VideoProgressActivity.this, adplaceholder);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (isComplete) {
            Intent intent = new Intent(VideoProgressActivity.this, VideoPlayMergeActivity.class);
            intent.putExtra("videopath", path);
            startActivity(intent);
        }

        // tvProgress must be found before the merge starts, since the progress callbacks write to
        // it.
        tvProgress = findViewById(R.id.tvProgress);
        if (getIntent().getExtras() != null) {
            method = getIntent().getExtras().getString("method");
            fileName = getIntent().getExtras().getString("fileName");
        }

        // Any other method value leaves the screen idle with nothing merged.
        if (method.equalsIgnoreCase("MERGER")) {
            mergerMethod(App.getInstance().mergeVideo);
        }
    }

    public void mergerMethod(ArrayList<String> strings) {
        ArrayList<EpVideo> epVideos = new ArrayList<>();
        // Each path is wrapped in an EpVideo, keeping the order of the selection.
        for (int i = 0; i < strings.size(); i++) {
            epVideos.add(new EpVideo(strings.get(i)));
        }

        File dir = new File(Environment.getExternalStorageDirectory() + "/MBitVideoMaker - VideoCreation");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // For example, fileName "Merge_123" gives the external storage root plus "/MBitVideoMaker
        // - VideoCreation/Merge_123.mp4". The path is kept in a field because the success callback
        // passes it to the player later.
        path = Environment.getExternalStorageDirectory() + "/MBitVideoMaker - VideoCreation/" + fileName + VIDEO_FORMAT;
        File file = new File(path);
        File parent = file.getParentFile();
        parent.mkdirs();
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(path);
        // The output is fixed at 720 by 1280 pixels, a portrait frame, at 30 frames per second.
        outputOption.width = 720;
        outputOption.height = 1280;
        outputOption.frameRate = 30;
        outputOption.bitRate = 10;
        EpEditor.merge(epVideos, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                isComplete = true;

                // Views may only be changed on the UI thread, so each editor callback posts its
                // work there with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tvProgress.setText("Process Completed");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The shared selection is cleared only once the merge is made, so after a
                        // failure the same videos can be merged again, and the next merge screen
                        // starts empty.
                        App.getInstance().mergeVideo.clear();
                        AdmobGeneral.getInstance().displayAdmobInterstitial(VideoProgressActivity.this, new AdmobGeneral.AdmobCallback() {
                            @Override
                            public void callbackCall() {
                                // The player is started from the ad callback, and finish() then
                                // removes this screen once the player is opened.
                                Intent playIntent = new Intent(VideoProgressActivity.this, VideoPlayMergeActivity.class);
                                playIntent.putExtra("videopath", path);
                                startActivity(playIntent);
                                finish();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvProgress.setText("Error! Please try again");
                    }
                });
            }

            @Override
            public void onProgress(float progress) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Progress is scaled and truncated to a whole percent: 0.457 becomes
                            // 45%.
                            tvProgress.setText((int) (progress * 100) + "%");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen without further handling.
        finish();
    }
}
