/*
 * Runs the merge flow end to end under Robolectric: the editor opens the video list, each pick
 * starts VideoMergerActivity, the picks build up in App.getInstance().mergeVideo, a name dialog
 * starts VideoProgressActivity, and the result plays in VideoPlayMergeActivity. Each activity is
 * built from the intent the previous one started, taken with next. Other tests fill mergeVideo by
 * hand or pass EXTRA_PATH to check the merger's rules, its failure path and an editor folder that
 * can't be listed. Real clips are made with ffmpeg, and the output is checked with ffprobe and by
 * reading its centre pixel.
 */
package com.example.mbitvideomaker;

import static com.example.mbitvideomaker.TestFiles.EXT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitvideomaker.activities.MainActivity;
import com.example.mbitvideomaker.activities.VideoEditorActivity;
import com.example.mbitvideomaker.activities.VideoListActivity;
import com.example.mbitvideomaker.activities.VideoMergerActivity;
import com.example.mbitvideomaker.activities.VideoPlayMergeActivity;
import com.example.mbitvideomaker.activities.VideoProgressActivity;
import com.example.mbitvideomaker.common.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    /**
     * The two clips differ in size, shape and length (red is 320x240 for 1 s, blue is 480x640 for
     * 2 s), so a merge has to scale and pad both clips to one output size.
     */
    File red, blue;

    @Before
    public void setUp() throws Exception {
        TestFiles.emptyStorage();
        // The lavfi color and sine sources give each clip one video stream and one audio stream of
        // the same duration.
        red = TestFiles.ffmpeg("-f lavfi -i color=c=red:s=320x240:d=1 -f lavfi -i sine=d=1", new File(EXT, "Movies/red.mp4"));
        blue = TestFiles.ffmpeg("-f lavfi -i color=c=blue:s=480x640:d=2 -f lavfi -i sine=d=2", new File(EXT, "Movies/blue.mp4"));
    }

    /**
     * Picks a video in VideoListActivity and returns the VideoMergerActivity that it starts.
     */
    private VideoMergerActivity pick(Intent toList, File video) {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, toList).setup().get();
        ListView lvVideo = list.findViewById(R.id.lvVideo);
        // List items are compared as absolute path strings. If no item matches, nothing is clicked
        // and the isFinishing check below fails.
        for (int i = 0; i < lvVideo.getCount(); i++) {
            if (lvVideo.getItemAtPosition(i).equals(video.getAbsolutePath())) {
                lvVideo.performItemClick(null, i, i);
            }
        }
        // A pick finishes the list, and the merger is then built from the intent the list started.
        assertTrue(list.isFinishing());
        return Robolectric.buildActivity(VideoMergerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next one. It returns null when none is left, which mergeNeedsTwoVideosAndAName relies
        // on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Red (byte 0) or blue (byte 2) at the centre of the frame at the given second.
     */
    private static byte[] centre(File video, String second) throws Exception {
        // The output is 720x1280, so a 2x2 crop at 359,639 covers its centre. Scaling that crop to
        // one pixel and writing rgb24 gives three bytes: R, G and B.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", second, "-i", video.getPath(), "-frames:v", "1",
                "-vf", "crop=2:2:359:639,scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "pipe:1").start();
        byte[] rgb = process.getInputStream().readAllBytes();
        process.waitFor();
        return rgb;
    }

    @Test
    public void mergesPickedVideosFromTheVideoEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txtVideoEditor).performClick();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, next(main)).setup().get();
        editor.findViewById(R.id.txtMerge).performClick();
        Intent toList = next(editor);
        // The fromMerge extra is how the list knows it was opened to pick videos for a merge.
        assertTrue(toList.getBooleanExtra("fromMerge", false));
        VideoMergerActivity merger = pick(toList, red);

        // The add tile follows the first video and leads back to the list.
        RecyclerView rvMergeVideo = merger.findViewById(R.id.rvMergeVideo);
        // With one video in the list, position 1 is the add tile.
        rvMergeVideo.findViewHolderForAdapterPosition(1).itemView.performClick();
        merger = pick(next(merger), blue);
        assertEquals(Arrays.asList(red.getAbsolutePath(), blue.getAbsolutePath()), App.getInstance().mergeVideo);

        merger.findViewById(R.id.img_merge).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt)).setText("Joined");
        dialog.findViewById(R.id.yes).performClick();
        VideoProgressActivity progress = Robolectric.buildActivity(VideoProgressActivity.class, next(merger)).setup().get();
        // The merge runs off the main thread. peekNextStartedActivity leaves the intent in the
        // queue, so next(progress) below still gets it.
        TestFiles.idleUntil(() -> shadowOf(progress).peekNextStartedActivity() != null);

        assertEquals("Process Completed", ((TextView) progress.findViewById(R.id.tvProgress)).getText().toString());
        File joined = new File(EXT, "MBitVideoMaker - VideoCreation/Joined.mp4");
        Intent toPlayer = next(progress);
        assertEquals(joined.getPath(), toPlayer.getStringExtra("videopath"));
        assertEquals("720,1280", TestFiles.probe("stream=width,height", joined));
        // Red fills 0 to 1 s and blue fills 1 to 3 s, so 0.5 s falls in red and 2 s in blue. Red
        // 320x240 is scaled to 720x540 and blue 480x640 to 720x960, and both are padded around the
        // centre, so the centre pixel keeps each clip's colour. & 0xff turns the signed byte into
        // 0 to 255.
        assertTrue((centre(joined, "0.5")[0] & 0xff) > 200);
        assertTrue((centre(joined, "2")[2] & 0xff) > 200);
        // A successful merge clears the shared list.
        assertTrue(App.getInstance().mergeVideo.isEmpty());

        VideoPlayMergeActivity player = Robolectric.buildActivity(VideoPlayMergeActivity.class, toPlayer).setup().get();
        VideoView videoView = player.findViewById(R.id.video_view);
        assertEquals(joined.getPath(), shadowOf(videoView).getVideoPath());
        // Calling the completion listener on a paused view and then seeing the START state shows
        // that the player starts the video again when it ends.
        videoView.pause();
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

        player.onBackPressed();
        VideoEditorActivity back = Robolectric.buildActivity(VideoEditorActivity.class, next(player)).setup().get();
        GridView myGridView = back.findViewById(R.id.myGridView);
        // The editor fills its grid asynchronously, so the adapter is null until that work posts
        // back. The one item is the joined video.
        TestFiles.idleUntil(() -> myGridView.getAdapter() != null);
        assertEquals(1, myGridView.getCount());

        // A tap on the made video plays it again.
        myGridView.getAdapter().getView(0, null, myGridView).findViewById(R.id.mainlayout).performClick();
        Intent replay = next(back);
        assertEquals(VideoPlayMergeActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(joined.getPath(), replay.getStringExtra(Constant.VIDEOPATH));
    }

    @Test
    public void mergeNeedsTwoVideosAndAName() {
        // EXTRA_PATH gives the merger its first video without going through the list, and one
        // video is not enough to merge.
        Intent intent = new Intent().putExtra("EXTRA_PATH", red.getAbsolutePath());
        VideoMergerActivity merger = Robolectric.buildActivity(VideoMergerActivity.class, intent).setup().get();
        merger.findViewById(R.id.img_merge).performClick();
        assertEquals("Atleast 2 Video Required.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Adding a second path to the shared list straight away makes two, so the name dialog now
        // opens.
        App.getInstance().mergeVideo.add(blue.getAbsolutePath());
        merger.findViewById(R.id.img_merge).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt)).setText("");
        dialog.findViewById(R.id.yes).performClick();
        assertEquals("File name not empty valid.", ShadowToast.getTextOfLatestToast());
        assertNull(next(merger));
    }

    @Test
    public void closeMarkRemovesThatVideo() {
        // The merger appends EXTRA_PATH c to a and b. Closing position 1 removes b, leaving a and
        // c, plus the add tile, which makes three items.
        App.getInstance().mergeVideo.addAll(Arrays.asList("a.mp4", "b.mp4"));
        Intent intent = new Intent().putExtra("EXTRA_PATH", "c.mp4");
        VideoMergerActivity merger = Robolectric.buildActivity(VideoMergerActivity.class, intent).setup().get();
        RecyclerView rvMergeVideo = merger.findViewById(R.id.rvMergeVideo);
        rvMergeVideo.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivClose).performClick();
        assertEquals(Arrays.asList("a.mp4", "c.mp4"), App.getInstance().mergeVideo);
        assertEquals(3, rvMergeVideo.getAdapter().getItemCount());
    }

    @Test
    public void mergerAddsOnlyAPickedPathAndOnlyOnce() {
        // Opened without a path: nothing is added, and only the add tile shows.
        VideoMergerActivity merger = Robolectric.buildActivity(VideoMergerActivity.class).setup().get();
        assertTrue(App.getInstance().mergeVideo.isEmpty());
        assertEquals(1, ((RecyclerView) merger.findViewById(R.id.rvMergeVideo)).getAdapter().getItemCount());

        // Turning the screen recreates it with the same intent: the pick stays one entry.
        Intent intent = new Intent().putExtra("EXTRA_PATH", red.getAbsolutePath());
        // recreate() builds the activity again with the same intent. The list still holds one
        // entry, so the path is added only once.
        Robolectric.buildActivity(VideoMergerActivity.class, intent).setup().recreate();
        assertEquals(Arrays.asList(red.getAbsolutePath()), App.getInstance().mergeVideo);
    }

    @Test
    public void editorListsNothingWhenItsFolderCannotBeListed() throws Exception {
        // A file where the folder should be: listing it gives null.
        new File(Constant.VideoMediaPath).createNewFile();
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        GridView myGridView = editor.findViewById(R.id.myGridView);
        TestFiles.idleUntil(() -> myGridView.getAdapter() != null);
        assertEquals(0, myGridView.getCount());
    }

    @Test
    public void failedMergeSaysSo() throws Exception {
        // These paths don't exist, so ffprobe reads nothing and ffmpeg exits with an error.
        App.getInstance().mergeVideo.addAll(Arrays.asList(new File(EXT, "gone1.mp4").getPath(), new File(EXT, "gone2.mp4").getPath()));
        // The method and fileName extras make the progress activity merge the shared list straight
        // away under that name.
        Intent intent = new Intent().putExtra("method", "MERGER").putExtra("fileName", "Broken");
        VideoProgressActivity progress = Robolectric.buildActivity(VideoProgressActivity.class, intent).setup().get();
        TextView tvProgress = progress.findViewById(R.id.tvProgress);
        TestFiles.idleUntil(() -> tvProgress.getText().toString().equals("Error! Please try again"));
        assertNull(next(progress));
        // A failed merge starts nothing and leaves no output file behind.
        assertFalse(new File(EXT, "MBitVideoMaker - VideoCreation/Broken.mp4").exists());
    }
}
