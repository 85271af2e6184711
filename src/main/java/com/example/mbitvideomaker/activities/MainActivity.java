/*
 * Sets the base folder for template downloads and builds one grid entry per name in template_names
 * from the template_server string. It also adds the two fragments that list the MBit videos and
 * photos already created. The Video Editor button opens VideoEditorActivity.
 */
package com.example.mbitvideomaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.adapter.MusicBitAdapter;
import com.example.mbitvideomaker.fragment.MbitVideoCreationFragment;
import com.example.mbitvideomaker.fragment.PhotoCreationFragment;
import com.example.mbitvideomaker.model.Music_Model_online;

import java.io.File;
import java.util.ArrayList;

/**
 * Home screen: the online templates, the way to the video editor, and the lists of created MBit
 * videos and photos.
 */
public class MainActivity extends AppCompatActivity {

    RecyclerView rvTemplates;
    ArrayList<Music_Model_online> topics = new ArrayList<>();
    ArrayList<Music_Model_online> thumbvideo = new ArrayList<>();
    ArrayList<Music_Model_online> thumb = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Template folders (video_<position>/) are made inside this one when a template is tapped.
        CreateMBitVideoActivity.TARGET_BASE_PATH = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/.downloadvideo1/";
        // mkdirs returns false without error when the folder already exists, so running it on
        // every start does no harm.
        new File(CreateMBitVideoActivity.TARGET_BASE_PATH).mkdirs();

        // Each template is served as <server><name>.mp4 with its thumbnail <server><name>.jpg.
        String server = getString(R.string.template_server);
        // The three lists stay index-aligned, so entry i of each is template i. topics and
        // thumbvideo both hold <server><name>.mp4, and thumb holds <server><name>.jpg.
        for (String name : getResources().getStringArray(R.array.template_names)) {
            topics.add(new Music_Model_online(server + name + ".mp4", true));
            thumbvideo.add(new Music_Model_online(server + name + ".mp4", true));
            thumb.add(new Music_Model_online(server + name + ".jpg", true));
        }
        rvTemplates = findViewById(R.id.rvTemplates);
        rvTemplates.setLayoutManager(new GridLayoutManager(this, 3));
        rvTemplates.setAdapter(new MusicBitAdapter(this, topics, thumbvideo, thumb, new ArrayList<Object>()));

        findViewById(R.id.txtVideoEditor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, VideoEditorActivity.class));
            }
        });

        // Each new instance of this activity adds fresh fragments. CreationListsTest relies on
        // this when a second MainActivity no longer shows a file that was deleted in between.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameMbitCreation, new MbitVideoCreationFragment())
                .add(R.id.framePhotoCreation, new PhotoCreationFragment())
                .commit();
    }
}
