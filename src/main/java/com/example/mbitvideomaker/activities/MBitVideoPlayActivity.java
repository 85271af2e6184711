/*
 * Plays the template from the "videopath" extra in a loop and shows PHOTO_SLOTS photo slots and
 * the sticker assets in horizontal lists. goToGallery records the tapped slot and opens the image
 * picker. onActivityResult copies the picked image into the template folder, writes the copy's
 * path into that slot of imageList and refreshes that one item. Create sends the filled slots in
 * slot order, with the template path, to CreateMBitVideoActivity.
 */
package com.example.mbitvideomaker.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.adapter.ImageListAdapter;
import com.example.mbitvideomaker.adapter.StickerListAdapter;
import com.example.mbitvideomaker.stickerview.Color_Module;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Plays the downloaded template and collects the photos for it: a tap on a slot picks an image
 * from the gallery, and Create renders the video from the filled slots.
 */
public class MBitVideoPlayActivity extends AppCompatActivity {

    static final int PICK_IMAGE = 101;
    /**
     * imageList is filled with exactly this many entries, so slot positions 0..4 stay valid for
     * the set call in onActivityResult.
     */
    static final int PHOTO_SLOTS = 5;

    VideoView videoView;
    String videoPath;
    /**
     * One path per slot; "" is an empty slot.
     */
    ArrayList<String> imageList = new ArrayList<>();
    ImageListAdapter imageListAdapter;
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbitvideoplay_activity);

        videoPath = getIntent().getStringExtra("videopath");
        videoView = findViewById(R.id.videoView);
        videoView.setVideoPath(videoPath);
        // Restarting on completion makes the template play in a loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.start();

        // Every slot starts as "", so the slot list has five entries before any image is picked.
        for (int i = 0; i < PHOTO_SLOTS; i++) {
            imageList.add("");
        }
        RecyclerView rvImages = findViewById(R.id.rvImages);
        rvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageListAdapter = new ImageListAdapter(this, imageList);
        rvImages.setAdapter(imageListAdapter);

        ArrayList<Color_Module> stickerList = new ArrayList<>();
        try {
            // Each file name under assets/stickers becomes a Color_Module with dir "stickers/", so
            // "a.png" resolves to "stickers/a.png". If listing fails, the sticker row is left
            // empty.
            for (String fileName : getAssets().list("stickers")) {
                stickerList.add(new Color_Module("stickers/", fileName));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView rvStickers = findViewById(R.id.rvStickers);
        rvStickers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvStickers.setAdapter(new StickerListAdapter(this, stickerList));

        findViewById(R.id.txtCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty slots are skipped and the rest keep slot order: with slots 0 and 2 filled,
                // the list is [slot 0, slot 2]. With no slot filled, an empty list is sent.
                ArrayList<String> images = new ArrayList<>();
                for (String image : imageList) {
                    if (!image.equals("")) {
                        images.add(image);
                    }
                }
                Intent intent = new Intent(MBitVideoPlayActivity.this, CreateMBitVideoActivity.class);
                intent.putExtra("videopath", videoPath);
                intent.putStringArrayListExtra("images", images);
                startActivity(intent);
            }
        });
    }

    public void goToGallery(int position) {
        // selectedPosition is the only link between the tap and the result, so it has to be set
        // before the picker starts. A second tap before the result arrives replaces it.
        selectedPosition = position;
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    /**
     * The picked image is copied into the template's folder, so it goes when that folder does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing result or a different request code leaves the slots
        // unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // Each slot has a fixed file name, so picking again for slot 2 overwrites image_2.jpg
            // and adds no new file.
            String imagePath = CreateMBitVideoActivity.full_folder_path + "image_" + selectedPosition + ".jpg";
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(imagePath);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                // On failure the slot keeps its previous path, and the toast is the only sign of
                // the failure.
                Toast.makeText(this, "Image could not be read.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The slot is updated only after the copy has completed.
            imageList.set(selectedPosition, imagePath);
            imageListAdapter.notifyItemChanged(selectedPosition);
        }
    }
}
