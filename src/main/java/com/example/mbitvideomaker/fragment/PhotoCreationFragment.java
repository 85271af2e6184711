/*
 * Shows the files of a "MBitVideoMaker - PhotoCreation" folder on external storage in a grid,
 * newest first, and opens PhotoSharingActivity with the tapped file's path. onCreateView creates
 * the folder when storage is mounted, then calls the static RefreshLoad. RefreshLoad reads the
 * folder into static path and name arrays and binds a new PhotoCreationAdapter. The views and
 * activity are static fields set in onCreateView and cleared in onDestroyView, so RefreshLoad may
 * only run between those two calls. Taps pass through an interstitial gate that is timed from
 * datecount.
 */
package com.example.mbitvideomaker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.activities.PhotoSharingActivity;
import com.example.mbitvideomaker.adapter.PhotoCreationAdapter;
import com.example.mbitvideomaker.common.AdmobGeneral;
import com.example.mbitvideomaker.common.CustomTextView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PhotoCreationFragment extends Fragment {
    static GridView grid_image;
    private static File[] Filelist;
    /**
     * Assigned only when external storage is mounted. RefreshLoad skips it while it is null.
     */
    static File destination;



    static PhotoCreationAdapter creationAdapter;

    /**
     * Public and read by the click listener, so its order must match the order the adapter was
     * given.
     */
    public static String[] FilePath;
    private static String[] FileName;

    static CustomTextView txtnodatafound;
    static Activity activity;

    /**
     * Marks when the view was created or when the last ad-driven open happened. The tap gate
     * measures elapsed time from this value.
     */
    Date datecount;

    long diffInMs;
    long diffInSec;
    Date currentDate;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.photocreation_fragment, container, false);

        txtnodatafound = view.findViewById(R.id.txtnodatafound);

        grid_image = view.findViewById(R.id.gridview);

        activity=getActivity();

        // Starting the clock here means no ad can appear until 20 seconds after the view opens.
        datecount=new Date();

        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(getContext(), "Error ! No SDCARD Found !", Toast.LENGTH_LONG).show();
        }
        else
        {
            String vFolder = Environment.getExternalStorageDirectory().getPath();

            destination = new File(vFolder + "/MBitVideoMaker - PhotoCreation");
            if(!destination.exists())
            {
                // If creation fails, destination is not a directory, and RefreshLoad lists
                // nothing.
                destination.mkdirs();
            }
        }
        RefreshLoad();
        grid_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {



                currentDate=new Date();

                diffInMs = currentDate.getTime() - datecount.getTime();
                // toSeconds truncates, so 19999 ms gives 19 and the file opens directly without an
                // ad.
                diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);

                // Show an interstitial at most once every 20 seconds
                if (diffInSec >= 20 )
                {
                    // The path lookup and the activity start happen only inside the callback, so
                    // opening the file waits for AdmobGeneral to call back.
                    AdmobGeneral.getInstance().displayAdmobInterstitial(getActivity(), new AdmobGeneral.AdmobCallback()
                    {
                        @Override
                        public void callbackCall() {



                            String path = FilePath[position];

                            Intent i=new Intent(getContext(),PhotoSharingActivity.class);
                            i.putExtra("FinalURI",path);
                            startActivity(i);

                            // datecount is reset only on the ad path, so the next 20-second window
                            // counts from the last ad-gated open.
                            datecount=new Date();

                        }
                    });
                }
                else
                    {
                    // The direct path leaves datecount alone, so quick taps keep counting toward
                    // the same window.
                    String path = FilePath[position];

                    Intent i=new Intent(getContext(),PhotoSharingActivity.class);
                    i.putExtra("FinalURI",path);
                    startActivity(i);
                }

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The statics would otherwise keep the gone views and their activity alive.
        grid_image = null;
        txtnodatafound = null;
        creationAdapter = null;
        activity = null;
    }

    /**
     * Rebuilds the grid from destination. grid_image and txtnodatafound must be non-null, which
     * holds only while the view exists. The paths and names are passed to the adapter as two
     * parallel arrays with matching indexes.
     */
    public static void RefreshLoad()
    {
        // Cleared first, so a missing folder leaves the adapter with null arrays, and no files.
        FilePath =null;
        FileName = null;
        Filelist = new File[0];
        if (destination != null && destination.isDirectory())
        {
            Filelist = destination.listFiles();
            // listFiles gives null when the folder can't be read: no files then either
            if (Filelist == null)
            {
                Filelist = new File[0];
            }
            // Newest files first
            Arrays.sort(Filelist, new Comparator<File>() {
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }

            });

            FilePath = new String[Filelist.length];
            FileName = new String[Filelist.length];

            for (int i = 0; i < Filelist.length; i++)
            {
                FilePath[i] = Filelist[i].getAbsolutePath();
                FileName[i] = Filelist[i].getName();
            }
        }

        // A new adapter is made on every call. When destination is null or is not a directory,
        // both arrays stay null.
        creationAdapter = new PhotoCreationAdapter(activity, FilePath,FileName);
        grid_image.setAdapter(creationAdapter);
        // Filelist was reset to an empty array at the start, so the empty label also shows when
        // the folder is missing or cannot be read.
        if (Filelist.length <= 0)
        {
            txtnodatafound.setVisibility(View.VISIBLE);
        }
    }
}
