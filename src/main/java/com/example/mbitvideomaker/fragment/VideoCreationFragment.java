/*
 * Lists the plain files, not subfolders, in Constant.VideoMediaPath as video MediaData entries and
 * shows them in a grid. onCreateView starts a getVideoList task. doInBackground fills the task's
 * own list off the main thread. onPostExecute then runs on the main thread, reverses the list and
 * binds a new VideoCreationGridAdapter to myGridView. Each view creation runs a fresh task with a
 * new list.
 */
package com.example.mbitvideomaker.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.adapter.VideoCreationGridAdapter;
import com.example.mbitvideomaker.common.Constant;
import com.example.mbitvideomaker.model.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VideoCreationFragment extends Fragment {


    VideoCreationGridAdapter videoCreationGridAdapter;
    GridView myGridView;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.videocreation_fragment, container, false);
        myGridView= view.findViewById(R.id.myGridView);
        new getVideoList().execute();
        return view;
    }
    private class getVideoList extends AsyncTask<String,String,String> {
        /**
         * Owned by one task instance. It is written in doInBackground and read in onPostExecute,
         * and AsyncTask runs the two in that order.
         */
        ArrayList<MediaData> mediaDataArrayList = new ArrayList<>();
        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            File videoFolderPath = new File(Constant.VideoMediaPath);
            // listFiles gives null when the folder can't be listed, and then nothing is shown.
            File[] files = videoFolderPath.listFiles();
            if (videoFolderPath.exists() && files != null) {
                for (File file : files) {
                    // Directories are skipped, so only files become grid entries.
                    if (!file.isDirectory() && file.exists()) {
                        MediaData mediaData = new MediaData();
                        // Every entry is marked as video, whatever the file's extension.
                        mediaData.setMediaType(Constant.MediaTypeVideo);
                        mediaData.setPath(file.getPath());
                        mediaDataArrayList.add(mediaData);
                    }
                }
            }
            // The result is unused; the list field carries the data to onPostExecute.
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Reverses whatever order listFiles returned; no sort by date or name is applied.
            Collections.reverse(mediaDataArrayList);
            videoCreationGridAdapter = new VideoCreationGridAdapter(getActivity(), mediaDataArrayList);
            // Runs on the main thread, so the grid may be touched here but not in doInBackground.
            myGridView.setAdapter(videoCreationGridAdapter);


        }
    }

}
