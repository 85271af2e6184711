/*
 * Builds one command that turns the photo paths from the "images" extra into a 720x1280 slideshow
 * over the audio of the "videopath" template. It hands that command to EpEditor together with the
 * expected output length. Progress goes to notification 1001 on channel "create" and to
 * tvProgress, and view changes are posted through runOnUiThread. On success the folder in
 * full_folder_path is stored under the "path" preference, and then MBitSavedVideoActivity opens
 * with the output path. On failure the notification is cancelled and an error text replaces the
 * percentage.
 */
package com.example.mbitvideomaker.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.common.CustomTextView;

import java.io.File;
import java.util.ArrayList;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

/**
 * Renders the chosen photos over the template into the app's output folder, with its progress in
 * notification 1001, then opens the result in MBitSavedVideoActivity.
 */
public class CreateMBitVideoActivity extends AppCompatActivity {

    /**
     * The folder of all downloaded templates; ends with "/".
     */
    public static String TARGET_BASE_PATH;
    /**
     * The folder of the chosen template and its photos; ends with "/".
     */
    public static String full_folder_path;

    /**
     * This also sets the length of the output: 3 photos give duration = 3 * 2 = 6 seconds, and
     * EpEditor is told to expect 6000 ms.
     */
    static final int SECONDS_PER_PHOTO = 2;

    CustomTextView tvProgress;
    NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoprogress_activity);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvProgress = findViewById(R.id.tvProgress);

        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        File outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + getString(R.string.output));
        outputDir.mkdirs();
        // The name carries the current time in milliseconds, as Video_<millis>.mp4, so renders
        // started at different moments get distinct files in the same folder.
        outputPath = outputDir + "/Video_" + System.currentTimeMillis() + ".mp4";

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. On older versions notify works without
        // one, and NotificationCompat ignores the channel id there.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("create", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, "create")
                .setSmallIcon(R.drawable.ic_white_play)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Creating video")
                .setProgress(100, 0, false);
        // The same id 1001 is used again: onProgress replaces this notification and onFailure
        // cancels it.
        notificationManager.notify(1001, builder.build());

        // The renderer's stand-in: each photo is shown SECONDS_PER_PHOTO seconds at 720x1280, over
        // the template's sound. Arguments are separated by single spaces.
        StringBuilder cmd = new StringBuilder();
        StringBuilder filter = new StringBuilder();
        StringBuilder concat = new StringBuilder();
        // Input i is photo i, looped for SECONDS_PER_PHOTO seconds. Each photo is scaled to fit
        // inside 720x1280 with its aspect ratio kept, padded to sit centred, and given square
        // pixels and 30 fps. That makes the labelled streams [v0]..[vN-1] alike, so concat can
        // join them in order.
        for (int i = 0; i < images.size(); i++) {
            cmd.append("-loop 1 -t ").append(SECONDS_PER_PHOTO).append(" -i ").append(images.get(i)).append(" ");
            filter.append("[").append(i).append(":v]scale=720:1280:force_original_aspect_ratio=decrease,pad=720:1280:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30[v").append(i).append("];");
            concat.append("[v").append(i).append("]");
        }
        // Must match the per-photo -t values, or -t on the output would cut the slideshow short or
        // leave it to run on.
        int duration = images.size() * SECONDS_PER_PHOTO;
        // The template is added after the photos, so its input index equals images.size(). With 3
        // photos it is input 3 and the map reads 3:a?, where ? lets a template with no audio track
        // still render. The concat filter has no audio (a=0), so the sound comes only from this
        // map.
        cmd.append("-i ").append(getIntent().getStringExtra("videopath"))
                .append(" -filter_complex ").append(filter).append(concat).append("concat=n=").append(images.size()).append(":v=1:a=0[v]")
                .append(" -map [v] -map ").append(images.size()).append(":a? -pix_fmt yuv420p -t ").append(duration).append(" ").append(outputPath);

        // duration is passed in milliseconds as the expected length of the result, for example
        // 6000 for three photos.
        EpEditor.execCmd(cmd.toString(), duration * 1000L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The template folder is saved under "path" before leaving.
                        // CreationListsTest checks that the saved-video screen then removes that
                        // folder.
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("path", full_folder_path).apply();
                        Intent intent = new Intent(CreateMBitVideoActivity.this, MBitSavedVideoActivity.class);
                        intent.putExtra("videopath", outputPath);
                        startActivity(intent);
                        // Finishing here keeps the finished render screen out of the back stack.
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                // The cancel runs on the callback's thread. Only the text change is moved to the
                // UI thread.
                notificationManager.cancel(1001);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvProgress.setText("Error! Please try again");
                    }
                });
            }

            @Override
            public void onProgress(final float progress) {
                // progress is a fraction. For example 0.42 becomes 42, both on the notification
                // bar (max 100) and as "42%" in tvProgress.
                notificationManager.notify(1001, builder.setProgress(100, (int) (progress * 100), false).build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvProgress.setText((int) (progress * 100) + "%");
                    }
                });
            }
        });
    }
}
