/*
 * Looks up the template name at the "position" extra in template_names and downloads
 * <template_server><name>.mp4 into the chosen template folder. An AsyncTask copies the stream off
 * the main thread and publishes a percentage whenever the server reports a length. When the task
 * ends, it either opens MBitVideoPlayActivity with the saved path or shows a failure message.
 */
package com.example.mbitvideomaker.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.common.CustomTextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the template at "position" into CreateMBitVideoActivity.full_folder_path, showing the
 * percentage, then opens it in MBitVideoPlayActivity.
 */
public class MBitVideoDownloadActivity extends AppCompatActivity {

    CustomTextView tvProgress;
    String videoPath;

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
        // If the "position" extra is missing, 0 is used, which is the first template.
        String name = getResources().getStringArray(R.array.template_names)[getIntent().getIntExtra("position", 0)];
        // full_folder_path must already be set and end with "/", so ".../video_0/" gives
        // ".../video_0/<name>.mp4".
        videoPath = CreateMBitVideoActivity.full_folder_path + name + ".mp4";
        new DownloadVideo().execute(getString(R.string.template_server) + name + ".mp4");
    }

    private class DownloadVideo extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // getContentLength returns -1 when the server sends no length. In that case no
                // percentage is published and the text stays unchanged.
                int length = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(videoPath);
                byte[] buffer = new byte[8192];
                long total = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    total += count;
                    if (length > 0) {
                        // total is a long, so total * 100 cannot overflow on large files. For
                        // example, 4,000,000 of 8,000,000 bytes gives 50.
                        publishProgress((int) (total * 100 / length));
                    }
                }
                out.close();
                in.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            tvProgress.setText(values[0] + "%");
        }

        @Override
        public void onPostExecute(Boolean downloaded) {
            if (downloaded) {
                Intent intent = new Intent(MBitVideoDownloadActivity.this, MBitVideoPlayActivity.class);
                intent.putExtra("videopath", videoPath);
                startActivity(intent);
                // Finishing keeps the download screen out of the back stack.
                finish();
            } else {
                tvProgress.setText("Download failed. Please check the template server and try again.");
            }
        }
    }
}
