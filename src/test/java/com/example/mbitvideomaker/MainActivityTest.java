/*
 * Checks that the launcher intent opens MainActivity with three templates in its list, then copies
 * the laid-out window into a bitmap with PixelCopy and writes it as a PNG. Storage is emptied
 * before the test through TestFiles, so leftover files can't change what the screen shows.
 */
package com.example.mbitvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitvideomaker.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestFiles.emptyStorage();
    }

    /**
     * The app's start, as the launcher starts it; its screen is saved to target/main-screen.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherStartsMainActivity() throws Exception {
        // The intent comes from the package manager, so the test checks the manifest's launcher
        // entry instead of naming the activity itself.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        RecyclerView rvTemplates = activity.findViewById(R.id.rvTemplates);
        assertEquals(3, rvTemplates.getAdapter().getItemCount());

        // setup() has already laid out the window, so the decor view's width and height give the
        // size of the whole screen.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A one-element array lets the lambda store its answer, and -1 means no answer has come
        // yet.
        final int[] result = {-1};
        // The callback is posted to a handler on the main looper, so it runs only when that looper
        // is idled.
        PixelCopy.request(activity.getWindow(), bitmap, copyResult -> result[0] = copyResult, new Handler(Looper.getMainLooper()));
        // idleUntil keeps idling the main looper until the callback has stored a result code.
        TestFiles.idleUntil(() -> result[0] != -1);
        assertEquals(PixelCopy.SUCCESS, result[0]);
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
