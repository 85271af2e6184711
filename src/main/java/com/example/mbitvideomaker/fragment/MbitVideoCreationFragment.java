/*
 * Shows the files found in an output folder on external storage as a two-column grid. onCreateView
 * builds the folder path from the app_name and output string resources, then rebuilds the shared
 * static path list from that folder. It sorts the list in reverse string order and hands it to a
 * new MBitAdapter.
 */
package com.example.mbitvideomaker.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.adapter.MBitAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MbitVideoCreationFragment extends Fragment {

    public static File file;
    RecyclerView gridView;
    public static File[] listFile;
    File mFolder;
    /**
     * Static, so every instance shares it. It is replaced on each view creation, so an empty
     * folder shows no entries.
     */
    public static ArrayList<String> FilePathStrings = new ArrayList<>();

    MBitAdapter adapter;
    String appFolder;


    GridLayoutManager grid;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.mbitvideocreation_fragment, container, false);
        gridView = view.findViewById(R.id.gridView1);

        // With app_name "A" and output "B", appFolder is "/A/B", which is then appended to the
        // external storage root.
        appFolder =  "/"+getResources().getString(R.string.app_name) + "/" +getResources().getString(R.string.output) ;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + appFolder;

        mFolder = new File(path);
        FilePathStrings = new ArrayList<>();

        // list() returns null when the folder is missing or is not a directory, so that case also
        // leaves the list empty.
        if (!(mFolder.list() == null) && mFolder.list().length > 0 && mFolder.isDirectory()) {
            listFile = mFolder.listFiles();
            if (listFile != null) {
                for (int k = 0; k < listFile.length; k++) {
                    FilePathStrings.add(listFile[k].getAbsolutePath());
                    // Reverse string order puts ".../b.mp4" before ".../a.mp4". Because the sort
                    // runs after every add, the list is in that order once the loop ends.
                    Collections.sort(FilePathStrings, Collections.reverseOrder());
                }
            }
        }

        // The grid has two columns.
        grid = new GridLayoutManager(getContext(), 2);
        gridView.setHasFixedSize(true);
        gridView.setLayoutManager(grid);
        adapter = new MBitAdapter(getContext(), FilePathStrings);
        gridView.setAdapter(adapter);
        return view;
    }
}
