/*
 * Plays one video file full screen with a seek bar and a play/pause toggle, and lets the user
 * share the file or go back to the main screen. onCreate reads the path from the "videopath"
 * extra, clears notification 1001, wires the VideoView through initVideoView, and deletes whatever
 * file or folder the "path" preference names. The seek bar follows playback through seekrunnable,
 * which the handler reruns every 50 ms only while the video plays. Pausing, player errors and
 * onPause remove it, and preparation, looping and the play button post it again. The wake lock is
 * created in onCreate, acquired in onResume and released in onPause.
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

public class MBitSavedVideoActivity extends Activity {
    /**
     * Full wake lock, held only between onResume and onPause.
     */
    WakeLock wakeLock;
    PowerManager powerManager;

    /**
     * Screen size in pixels, read once in onCreate and used as the VideoView's layout size.
     */
    DisplayMetrics metrics;
    int height, width;
    /**
     * Video length in milliseconds; it is also the seek bar maximum, so bar progress and player
     * position share one unit.
     */
    int duration = 0;

    String videoPath;
    VideoView videoView;
    SeekBar seekVideo;
    ImageView play_pause;
    RelativeLayout mainrel;
    File videoFile;
    /**
     * Built during construction on the main thread, so seekrunnable runs there and may touch
     * views.
     */
    Handler handler = new Handler();
    /**
     * isVgood turns false after a player error and true after preparation or a loop restart;
     * isPause is true between onPause and onResume.
     */
    boolean isVgood = true, isPause = false;

    @Override
    public void onPause() {
        isPause = true;
        // The ticker only needs removing while playing, because seekrunnable stops re-posting
        // itself once playback stops.
        if (videoView.isPlaying()) {
            videoView.pause();
            play_pause.setImageResource(R.drawable.ic_white_play);
            handler.removeCallbacks(seekrunnable);
        }
        // Releasing a wake lock that is not held throws, so the isHeld check guards against
        // repeated pauses.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // Acquired without a timeout, so the release in onPause is the only place it is let go.
        wakeLock.acquire();
    }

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
            // Returning true marks the error handled, so VideoView shows no dialog of its own and
            // does not call the completion listener, which would restart playback.
            return true;
        }
    };

    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint({"WrongConstant", "InvalidWakeLockTag"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.musicbitsavedvideo_activity);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        AdmobGeneral.getInstance().loadAdmobbannerWithLoader(MBitSavedVideoActivity.this, findViewById(R.id.admobBanner));

        videoView = findViewById(R.id.videoView);

        seekVideo = findViewById(R.id.seekVideo);
        mainrel = findViewById(R.id.videorel);
        play_pause = findViewById(R.id.play_pause);
        // initVideoView sizes the VideoView from these values, so they must be read before it
        // runs.
        metrics = getResources().getDisplayMetrics();
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here so that onResume, which runs after onCreate, has a lock to acquire.
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                "DoNjfdhotDimScreen");

        // A missing extra leaves videoPath null, and new File(null) then throws
        // NullPointerException.
        videoPath = getIntent().getStringExtra("videopath");
        cancelNotification();
        videoFile = new File(videoPath);
        // Needs videoPath, width, height and all the views to be set already.
        initVideoView();


        // Delete the file or folder stored under "path" (without its last character)
        String storedPath = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("path", "defaultStringIfNothingFound");
        if (storedPath != null) {
            // removeLastChar needs at least one character, so an empty stored value makes
            // substring throw.
            File storedFile = new File(removeLastChar(storedPath));
            if (storedFile.exists()) {
                deleteRecursive(storedFile);
            }
        }

        // Opens MainActivity on top of this one without finishing it.
        findViewById(R.id.img_home).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(in);
            }
        });


        // Any touch on the container flips the button's visibility, and returning true consumes
        // the event.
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
                // seekrunnable's setProgress calls also reach this callback, so without the check
                // every tick would seek the player to where it already is.
                if (fromUser) {

                    // Progress is in milliseconds because the maximum is the duration; with a
                    // maximum of 90000, a thumb at the middle seeks to 45000.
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
                    // Starts the ticker after a 50 ms delay; from then on it re-posts itself while
                    // playing.
                    handler.postDelayed(seekrunnable, 50);
                }
            }
        });
        findViewById(R.id.img_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                // Rebuilt at click time so that exists() reflects the file as it is now.
                videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    Uri uri = null;
                    Log.e("Share Video FIle", "Exists");
                    // From API 23 a FileProvider content URI is used, and its authority
                    // packageName + ".provider" must match a provider declared in the manifest, or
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
        nMgr.cancel(1001);
    }

    public void initVideoView() {
        videoView.setVideoPath(videoPath);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks to the view's current position before starting, then sets the seek bar's
                // range to the new duration.
                videoView.seekTo(videoView.getCurrentPosition());
                play_pause.setImageResource(R.drawable.ic_white_pause);
                videoView.start();
                seekVideo.setProgress(0);
                // A duration of 90000 ms gives the seek bar a range of 0 to 90000.
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                isVgood = true;

                handler.postDelayed(seekrunnable, 50);
            }
        });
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
            // Stops rescheduling as soon as playback stops, through pause, completion or error, so
            // the handler holds no pending callback.
            if (videoView != null && videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                seekVideo.setProgress(currentPosition);

                handler.postDelayed(seekrunnable, 50);

            }
        }
    };


    /**
     * Drops the final character, so "/a/b/" becomes "/a/b".
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(in);
    }

    /**
     * Deletes children before their parent because File.delete fails on a non-empty directory;
     * failures return false, are not checked, and throw nothing.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

}
