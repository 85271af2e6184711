package com.example.mbitvideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Test helpers. External storage is one folder for the whole run, emptied before each test, as the
 * app's static paths outlive a test.
 */
public class TestFiles {

    public static final File EXT = new File("target/ext").getAbsoluteFile();

    public static void emptyStorage() {
        delete(EXT);
        EXT.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(EXT.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Makes a file with ffmpeg, e.g. "-f lavfi -i color=c=red:s=64x64 -frames:v 1".
     */
    public static File ffmpeg(String input, File out) throws Exception {
        out.getParentFile().mkdirs();
        String cmd = "ffmpeg -v error -y " + input + " " + out.getAbsolutePath();
        assertEquals(cmd, 0, new ProcessBuilder(cmd.split(" ")).inheritIO().start().waitFor());
        return out;
    }

    /**
     * The value of one ffprobe entry, e.g. "stream=width,height" or "format=duration".
     */
    public static String probe(String entries, File file) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
                "-of", "csv=p=0", file.getAbsolutePath()).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }

    /**
     * Runs the main looper until done holds, for work that ends on other threads.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
