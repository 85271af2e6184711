/*
 * Plays a video file full screen with a seek bar and a play/pause toggle, and offers sharing and a
 * home button. The path comes from the intent's "filepath" extra; onCreate then clears
 * notification 1001, sets up the VideoView in initVideoView, and deletes the file or folder named
 * by the "path" preference. seekrunnable copies the player position into the seek bar every 50 ms
 * while playing and stops itself when playback stops. Preparation, looping and the play button
 * post it again. A full wake lock is acquired in onResume and released in onPause.
 */
package com.example.mbitvideomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.common.AdmobGeneral;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MBitShareVideoActivity extends Activity {
    /**
     * Created in onCreate, then acquired in onResume and released in onPause.
     */
    WakeLock wakeLock;
    PowerManager powerManager;

    /**
     * Screen pixels, used as the VideoView's layout width and height.
     */
    DisplayMetrics metrics;
    int height, width;
    /**
     * Video length in ms, also used as the seek bar maximum, so progress values are milliseconds.
     */
    int duration = 0;

    String videoPath;
    VideoView videoView;
    SeekBar seekVideo;
    ImageView play_pause;
    RelativeLayout mainrel;
    File videoFile;
    /**
     * Created with the activity on the main thread, so the posted runnable may update the seek
     * bar.
     */
    Handler handler = new Handler();
    /**
     * isVgood flips to false on a player error and back to true on preparation or loop; isPause is
     * true while paused.
     */
    boolean isVgood = true, isPause = false;

    @Override
    public void onPause() {
        isPause = true;
        // No ticker is pending when already paused, since seekrunnable stops re-posting once
        // playback stops.
        if (videoView.isPlaying()) {
            videoView.pause();
            play_pause.setImageResource(R.drawable.ic_white_play);
            handler.removeCallbacks(seekrunnable);
        }
        // Release throws on a lock that is not held, hence the isHeld check.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // No timeout is given, so the lock stays held until onPause.
        wakeLock.acquire();
    }


    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint({"WrongConstant", "InvalidWakeLockTag"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, or the call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.musicbitsavedvideo_activity);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AdmobGeneral.getInstance().loadAdmobbannerWithLoader(MBitShareVideoActivity.this, findViewById(R.id.admobBanner));


        // Opens MainActivity over this activity, which stays on the back stack.
        findViewById(R.id.img_home).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(in);
            }
        });

        videoView = findViewById(R.id.videoView);
        seekVideo = findViewById(R.id.seekVideo);
        mainrel = findViewById(R.id.videorel);
        play_pause = findViewById(R.id.play_pause);
        // Read before initVideoView, which uses them for the VideoView's size.
        metrics = getResources().getDisplayMetrics();
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                "DoNjfdhotDimScreen");

        // getExtras() is null when the intent has no extras, which makes this line throw; the
        // intent must carry "filepath".
        videoPath = getIntent().getExtras().getString("filepath");
        cancelNotification();
        videoFile = new File(videoPath);
        // Runs only after the views, size and path are all set.
        initVideoView();


        // Delete the file or folder stored under "path" (without its last character)
        String storedPath = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("path", "defaultStringIfNothingFound");
        if (storedPath != null) {
            // An empty stored string makes removeLastChar throw, because substring(0, -1) is out
            // of range.
            File storedFile = new File(removeLastChar(storedPath));
            if (storedFile.exists()) {
                deleteRecursive(storedFile);
            }
        }


        // Each touch toggles the play/pause button, and returning true keeps the event from
        // reaching other views.
        mainrel.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                if (play_pause.getVisibility() == View.VISIBLE) {
                    play_pause.setVisibility(View.GONE);
                } else {
                    play_pause.setVisibility(View.VISIBLE);

                }
                return true;
            }
        });
        seekVideo.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Ignores the programmatic setProgress calls from seekrunnable, which would
                // otherwise seek on every tick.
                if (fromUser) {

                    // Progress is in ms; with a maximum of 60000, three quarters of the bar seeks
                    // to 45000.
                    videoView.seekTo(progress);
                }
            }
        });

        play_pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {

                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                    play_pause.setImageResource(R.drawable.ic_white_play);
                    handler.removeCallbacks(seekrunnable);

                } else {
                    videoView.start();
                    play_pause.setImageResource(R.drawable.ic_white_pause);
                    // The first tick comes after 50 ms, and each tick schedules the next while
                    // playing.
                    handler.postDelayed(seekrunnable, 50);
                }
            }
        });
        findViewById(R.id.img_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                // Re-created at click time so existence is checked against the current disk state.
                videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    Uri uri = null;
                    Log.e("Share Video FIle", "Exists");
                    // From API 23 the file is shared through FileProvider with authority
                    // packageName + ".provider", which must match a provider in the manifest, or
                    // getUriForFile throws IllegalArgumentException.
                    if (Build.VERSION.SDK_INT >= 23) {

                        String myPackage = getApplicationContext().getPackageName();

                        uri = FileProvider.getUriForFile(getApplicationContext(), myPackage + ".provider", videoFile);
                    } else {
                        uri = Uri.fromFile(videoFile);
                    }
                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "File Does Not Exist!!", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @SuppressLint("WrongConstant")
    public void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
        // Cancelling id 1001 when no such notification exists does nothing.
        nMgr.cancel(1001);
    }

    public void initVideoView() {
        // Path, size and listeners are set here; playback starts only once onPrepared fires.
        videoView.setVideoPath(videoPath);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks to the current position before starting, then resets the bar and sets its
                // maximum to the duration.
                videoView.seekTo(videoView.getCurrentPosition());
                play_pause.setImageResource(R.drawable.ic_white_pause);
                videoView.start();
                seekVideo.setProgress(0);
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                isVgood = true;

                handler.postDelayed(seekrunnable, 50);
            }
        });
        // Returning true tells the player the error is handled, so VideoView skips its own dialog
        // and the completion listener, which would otherwise restart playback.
        OnErrorListener monError = new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_LONG).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
        videoView.setOnErrorListener(monError);


        videoView.setOnCompletionListener(new OnCompletionListener() {


            @Override
            public void onCompletion(MediaPlayer mp) {

                play_pause.setImageResource(R.drawable.ic_white_pause);
                videoView.start();
                seekVideo.setProgress(0);
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                isVgood = true;

                handler.postDelayed(seekrunnable, 50);
            }
        });
    }

    @SuppressLint("NewApi")
    public static String formatTimeUnit(long millis) throws ParseException {

        return String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(millis)));
    }

    Runnable seekrunnable = new Runnable() {

        @Override
        public void run() {
            // Does not reschedule when playback has stopped, so pausing or an error ends the loop
            // without removeCallbacks.
            if (videoView != null && videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                seekVideo.setProgress(currentPosition);

                handler.postDelayed(seekrunnable, 50);

            }
        }
    };


    /**
     * Removes the last character: "/a/b/" becomes "/a/b".
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    @Override
    public void onBackPressed() {
        // Default Back handling finishes this activity and returns to the one below it.
        super.onBackPressed();

    }

    /**
     * Recurses into children first, since a directory must be empty before File.delete can remove
     * it; a failed delete returns false without throwing.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

}
