/*
 * Loads the image path from the "FinalURI" extra into imgPhoto with Glide and shares that file
 * through ACTION_SEND when Share is tapped.
 */
package com.example.mbitvideomaker.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.example.mbitvideomaker.R;

import java.io.File;

/**
 * Shows the photo whose path arrives in "FinalURI" and shares it.
 */
public class PhotoSharingActivity extends AppCompatActivity {

    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photosharing_activity);

        path = getIntent().getStringExtra("FinalURI");
        Glide.with(this).load(path).into((ImageView) findViewById(R.id.imgPhoto));

        findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A content URI from the "<package>.provider" FileProvider is shared instead of
                // the raw path, and the read flag lets the receiving app open it. getUriForFile
                // throws IllegalArgumentException for a file outside the provider's configured
                // folders.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(path));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(shareIntent);
            }
        });
    }
}
