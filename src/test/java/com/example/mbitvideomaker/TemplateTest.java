/*
 * Follows a template from MainActivity's grid through its download over HTTP, the photo picks in
 * MBitVideoPlayActivity and the build in CreateMBitVideoActivity to the saved-video screen and
 * MainActivity's list of made videos. The static CreateMBitVideoActivity.full_folder_path, set
 * when a template is tapped, is the folder that later steps read from and write to. A local
 * HttpServer serves files from stubs/templates. Other tests cover a download with no server
 * running and a build with no photos.
 */
package com.example.mbitvideomaker;

import static com.example.mbitvideomaker.TestFiles.EXT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitvideomaker.activities.CreateMBitVideoActivity;
import com.example.mbitvideomaker.activities.MBitSavedVideoActivity;
import com.example.mbitvideomaker.activities.MBitVideoDownloadActivity;
import com.example.mbitvideomaker.activities.MBitVideoPlayActivity;
import com.example.mbitvideomaker.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    /**
     * The server is kept in a field so tearDown can stop it. It stays null in tests that don't
     * serve templates.
     */
    HttpServer server;

    @Before
    public void setUp() {
        TestFiles.emptyStorage();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // stop(0) closes right away, which frees port 8080 for the next test.
            server.stop(0);
        }
    }

    /**
     * The template server's stand-in: stubs/templates/ at the address that the app is set to.
     */
    private void serveTemplates() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/templates, and a missing file gets a 404
            // with no body.
            File file = new File("stubs/templates" + exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 means the response has no body. Writing the empty array then sends
            // nothing.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Taps the template at position in MainActivity's grid and starts its download.
     */
    private MBitVideoDownloadActivity tapTemplate(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rvTemplates = main.findViewById(R.id.rvTemplates);
        rvTemplates.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_imagethumb).performClick();
        Intent download = next(main);
        assertEquals(position, download.getIntExtra("position", -1));
        // A tap sets the static path to TARGET_BASE_PATH plus video_<position>/ and creates that
        // folder. For example, position 1 gives video_1/.
        assertEquals(CreateMBitVideoActivity.TARGET_BASE_PATH + "video_" + position + "/", CreateMBitVideoActivity.full_folder_path);
        assertTrue(new File(CreateMBitVideoActivity.full_folder_path).isDirectory());
        return Robolectric.buildActivity(MBitVideoDownloadActivity.class, download).setup().get();
    }

    /**
     * Answers the gallery's pick for the slot at position with a photo made by ffmpeg.
     */
    private void pickPhoto(MBitVideoPlayActivity play, RecyclerView rvImages, int position, String colour) throws Exception {
        rvImages.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Intents started for a result are queued apart from plain started intents. The next(play)
        // call below empties the plain queue, so the later next(play) returns the create intent.
        ShadowActivity.IntentForResult pick = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        next(play);
        File photo = TestFiles.ffmpeg("-f lavfi -i color=c=" + colour + ":s=300x200 -frames:v 1", new File(EXT, "DCIM/" + colour + ".jpg"));
        // receiveResult calls the activity's result handler with the photo's file URI, as a
        // gallery would.
        shadowOf(play).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void templateIsDownloadedFilledWithPhotosAndCreated() throws Exception {
        serveTemplates();
        // Position 1 fetches template2.mp4 into video_1/, and the download ends at 100% before it
        // starts the play screen.
        MBitVideoDownloadActivity download = tapTemplate(1);
        TestFiles.idleUntil(() -> shadowOf(download).peekNextStartedActivity() != null);
        assertEquals("100%", ((TextView) download.findViewById(R.id.tvProgress)).getText().toString());
        Intent toPlay = next(download);
        File template = new File(CreateMBitVideoActivity.full_folder_path, "template2.mp4");
        assertEquals(template.getPath(), toPlay.getStringExtra("videopath"));
        // The downloaded file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/templates/template2.mp4").toPath()), Files.readAllBytes(template.toPath()));

        MBitVideoPlayActivity play = Robolectric.buildActivity(MBitVideoPlayActivity.class, toPlay).setup().get();
        RecyclerView rvStickers = play.findViewById(R.id.rvStickers);
        assertEquals(3, rvStickers.getAdapter().getItemCount());
        ImageView sticker = rvStickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        assertNotNull(((BitmapDrawable) sticker.getDrawable()).getBitmap());

        RecyclerView rvImages = play.findViewById(R.id.rvImages);
        // Slots 0 and 2 are filled and slot 1 is left empty. The photos are copied into the
        // template folder under the slot number.
        pickPhoto(play, rvImages, 0, "red");
        pickPhoto(play, rvImages, 2, "blue");
        assertTrue(new File(CreateMBitVideoActivity.full_folder_path, "image_0.jpg").isFile());
        assertTrue(new File(CreateMBitVideoActivity.full_folder_path, "image_2.jpg").isFile());

        play.findViewById(R.id.txtCreate).performClick();
        Intent toCreate = next(play);
        // Only the two filled slots are passed on to the create step.
        assertEquals(2, toCreate.getStringArrayListExtra("images").size());
        CreateMBitVideoActivity create = Robolectric.buildActivity(CreateMBitVideoActivity.class, toCreate).setup().get();
        NotificationManager notificationManager = (NotificationManager) create.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 1001 is shown while the video is made. It is gone once the saved
        // screen opens.
        assertNotNull(shadowOf(notificationManager).getNotification(1001));
        TestFiles.idleUntil(() -> shadowOf(create).peekNextStartedActivity() != null);

        Intent toSaved = next(create);
        File video = new File(toSaved.getStringExtra("videopath"));
        assertEquals(new File(EXT, "MBitVideoMaker/Output"), video.getParentFile());
        assertEquals("720,1280", TestFiles.probe("stream=width,height", video));
        // ffprobe reports the output as 720x1280, about 4 s long and with two streams.
        assertEquals(4.0, Double.parseDouble(TestFiles.probe("format=duration", video)), 0.1);
        assertEquals("2", TestFiles.probe("format=nb_streams", video));
        // The create step stores the template folder under the path preference.
        assertEquals(CreateMBitVideoActivity.full_folder_path,
                PreferenceManager.getDefaultSharedPreferences(create).getString("path", null));

        MBitSavedVideoActivity saved = Robolectric.buildActivity(MBitSavedVideoActivity.class, toSaved).setup().get();
        assertEquals(video.getPath(), shadowOf((VideoView) saved.findViewById(R.id.videoView)).getVideoPath());
        // The template folder is deleted once the saved video is shown.
        assertFalse(new File(CreateMBitVideoActivity.full_folder_path).exists());
        assertNull(shadowOf(notificationManager).getNotification(1001));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView gridView1 = main.findViewById(R.id.gridView1);
        // The first item of MainActivity's gridView1 is the made video, and tapping it passes its
        // absolute path as filepath.
        gridView1.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(video.getAbsolutePath(), next(main).getStringExtra("filepath"));
    }

    @Test
    public void downloadWithoutServerSaysSoAndStays() throws Exception {
        // No server is started, so the download fails. The activity shows the error and stays open
        // without starting anything.
        MBitVideoDownloadActivity download = tapTemplate(0);
        TextView tvProgress = download.findViewById(R.id.tvProgress);
        TestFiles.idleUntil(() -> tvProgress.getText().toString().startsWith("Download failed"));
        assertNull(next(download));
        assertFalse(download.isFinishing());
    }

    @Test
    public void createWithoutPhotosFails() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // full_folder_path is static, so it is set here by hand to what a tap at position 0 would
        // give.
        CreateMBitVideoActivity.full_folder_path = CreateMBitVideoActivity.TARGET_BASE_PATH + "video_0/";
        Intent intent = new Intent().putExtra("videopath", new File("stubs/templates/template1.mp4").getAbsolutePath())
                .putStringArrayListExtra("images", new ArrayList<String>());
        CreateMBitVideoActivity create = Robolectric.buildActivity(CreateMBitVideoActivity.class, intent).setup().get();
        TextView tvProgress = create.findViewById(R.id.tvProgress);
        TestFiles.idleUntil(() -> tvProgress.getText().toString().equals("Error! Please try again"));
        assertNull(next(create));
        // A build that fails leaves no notification behind.
        assertEquals(0, shadowOf((NotificationManager) create.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
