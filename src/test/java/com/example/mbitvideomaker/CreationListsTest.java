/*
 * Robolectric tests for the home screen's lists of created videos and photos and for the screens
 * they open. Each test creates files with chosen modification times through file(), builds
 * activities, clicks views and reads each started intent with next(). assertShared checks a share
 * intent by action, MIME type and a content URI from the app's provider that ends in the file
 * name. Together the tests cover list order, sharing, deleting, the saved-video player and an
 * empty or missing photo folder.
 */
package com.example.mbitvideomaker;

import static com.example.mbitvideomaker.TestFiles.EXT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitvideomaker.activities.MBitSavedVideoActivity;
import com.example.mbitvideomaker.activities.MBitShareVideoActivity;
import com.example.mbitvideomaker.activities.MainActivity;
import com.example.mbitvideomaker.activities.PhotoSharingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CreationListsTest {

    /**
     * The folder that the MBit video list reads in these tests.
     */
    File output = new File(EXT, "MBitVideoMaker/Output");
    /**
     * The folder that the photo grid reads in these tests.
     */
    File photos = new File(EXT, "MBitVideoMaker - PhotoCreation");

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the same storage state.
        TestFiles.emptyStorage();
    }

    private static File file(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        // Setting the modification time lets a test control date order. For example, 1,000,000 ms
        // is older than 2,000,000 ms.
        file.setLastModified(modified);
        return file;
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so successive calls see successive starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertShared(Intent share, String type, File file) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.example.mbitvideomaker.provider", uri.getAuthority());
        // Only the file name at the end of the path is checked, because the rest depends on the
        // provider's path configuration.
        assertTrue(uri.getPath().endsWith(file.getName()));
    }

    private static int icon(ImageView imageView) {
        // Reads the resource a drawable was created from, which tells the play icon from the pause
        // icon.
        return shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mbitVideosAreListedSharedAndDeleted() throws Exception {
        // Video_1 is newer by modification time, yet Video_2 is expected first, so this list
        // follows descending path order and not date.
        File a = file(output, "Video_1.mp4", 2000);
        File b = file(output, "Video_2.mp4", 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView gridView1 = main.findViewById(R.id.gridView1);
        assertEquals(2, gridView1.getAdapter().getItemCount());

        // Descending path order: Video_2 first.
        View row = gridView1.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent open = next(main);
        assertEquals(b.getAbsolutePath(), open.getStringExtra("filepath"));
        MBitShareVideoActivity player = Robolectric.buildActivity(MBitShareVideoActivity.class, open).setup().get();
        assertEquals(b.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        player.findViewById(R.id.img_share).performClick();
        assertShared(next(player), "video/mp4", b);

        // The row's own share button shares straight from the home screen, without opening the
        // player.
        row.findViewById(R.id.ivBtnshare).performClick();
        assertShared(next(main), "video/mp4", b);

        row.findViewById(R.id.ivBtnDelete).performClick();
        // Delete removes the file from storage and the row from the list at once.
        assertFalse(b.exists());
        assertEquals(1, gridView1.getAdapter().getItemCount());
        // Lets one second of posted main-looper work run before the next click. Position 0 is then
        // Video_1.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gridView1.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(a.getAbsolutePath(), next(main).getStringExtra("filepath"));

        // Deleted elsewhere: the list opened again shows nothing.
        a.delete();
        // A new MainActivity reads storage again, and with both files gone the grid is empty.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.gridView1)).getAdapter().getItemCount());
    }

    @Test
    public void savedVideoPlaysSeeksSharesAndRemovesTheTemplateFolder() throws Exception {
        File video = file(output, "Video_1.mp4", 1000);
        File template = new File(EXT, "MBitVideoMaker/.downloadvideo1/video_0");
        file(template, "template1.mp4", 1000);
        Context context = RuntimeEnvironment.getApplication();
        // The "path" preference holds the template folder with a trailing "/", in the form
        // CreateMBitVideoActivity stores it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("path", template + "/").commit();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under the render's id 1001 so the test can check that the saved
        // screen clears it.
        notificationManager.notify(1001, new Notification());

        Intent intent = new Intent().putExtra("videopath", video.getAbsolutePath());
        MBitSavedVideoActivity saved = Robolectric.buildActivity(MBitSavedVideoActivity.class, intent).setup().get();
        // Opening the saved screen removes the folder named in "path" and leaves no notification
        // posted.
        assertFalse(template.exists());
        assertEquals(0, shadowOf(notificationManager).size());

        VideoView videoView = saved.findViewById(R.id.videoView);
        assertEquals(video.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        // Registers a length of 5000 ms for this path, so the prepared player reports it and the
        // seek bar max becomes 5000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(video.getAbsolutePath());
        mediaPlayer.prepare();
        // Calls the VideoView's prepared listener directly, which sets up the seek bar and the
        // pause icon.
        shadowOf(videoView).getOnPreparedListener().onPrepared(mediaPlayer);
        SeekBar seekVideo = saved.findViewById(R.id.seekVideo);
        ImageView playPause = saved.findViewById(R.id.play_pause);
        assertEquals(5000, seekVideo.getMax());
        assertEquals(R.drawable.ic_white_pause, icon(playPause));

        // A drag seeks the video, and the bar follows the video's position.
        ShadowSeekBar seekBar = Shadow.extract(seekVideo);
        // fromUser is true, which marks a drag, so the listener seeks the video to 1200.
        seekBar.getOnSeekBarChangeListener().onProgressChanged(seekVideo, 1200, true);
        assertEquals(1200, videoView.getCurrentPosition());
        videoView.seekTo(1500);
        // After 60 ms of main-looper time the bar shows 1500, so it is refreshed from the video's
        // position within that time.
        shadowOf(saved.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(1500, seekVideo.getProgress());

        // Each click toggles playback and swaps the icon: play shows while paused, and pause shows
        // while playing.
        playPause.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.ic_white_play, icon(playPause));
        playPause.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.ic_white_pause, icon(playPause));

        saved.findViewById(R.id.img_share).performClick();
        assertShared(next(saved), "video/mp4", video);
        // Sharing a file that has been deleted shows the toast and starts no share intent.
        video.delete();
        saved.findViewById(R.id.img_share).performClick();
        assertEquals("File Does Not Exist!!", ShadowToast.getTextOfLatestToast());

        saved.findViewById(R.id.img_home).performClick();
        assertEquals(MainActivity.class.getName(), next(saved).getComponent().getClassName());
    }

    @Test
    public void photosAreListedNewestFirstAndShared() throws Exception {
        // Name order and date order are opposite here: a_new is newer but b_old is older. a_new
        // coming first therefore shows that the grid sorts newest first by modification time.
        File old = file(photos, "b_old.jpg", 1000000);
        File newest = file(photos, "a_new.jpg", 2000000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView gridview = main.findViewById(R.id.gridview);
        assertEquals(2, gridview.getCount());
        assertEquals(newest.getAbsolutePath(), gridview.getItemAtPosition(0));
        assertEquals(old.getAbsolutePath(), gridview.getItemAtPosition(1));
        // txtnodatafound is hidden while the grid has photos.
        assertEquals(View.GONE, main.findViewById(R.id.txtnodatafound).getVisibility());

        // Position 0 is the newest photo, and the click sends its path in "FinalURI".
        gridview.performItemClick(null, 0, 0);
        Intent open = next(main);
        assertEquals(newest.getAbsolutePath(), open.getStringExtra("FinalURI"));
        PhotoSharingActivity sharing = Robolectric.buildActivity(PhotoSharingActivity.class, open).setup().get();
        sharing.findViewById(R.id.img_share).performClick();
        assertShared(next(sharing), "image/*", newest);
    }

    @Test
    public void emptyOrMissingPhotoFolderSaysSo() throws Exception {
        // There is no photo folder yet, and the home screen creates it, as the next line checks.
        assertNoPhotos();
        assertTrue(photos.isDirectory());

        // A file where the folder should be, then no storage mounted.
        photos.delete();
        photos.createNewFile();
        assertNoPhotos();
        // With storage unmounted the grid is empty too, and a toast reports the missing card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNoPhotos();
        assertEquals("Error ! No SDCARD Found !", ShadowToast.getTextOfLatestToast());
    }

    private static void assertNoPhotos() {
        // Builds a fresh MainActivity each time, so the grid reflects storage at that moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((GridView) main.findViewById(R.id.gridview)).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtnodatafound).getVisibility());
    }
}
