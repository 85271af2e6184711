/*
 * Shows sticker images read from the app's assets in a RecyclerView, one per Color_Module entry.
 * Each asset path is built from the entry's directory and file names.
 */
package com.example.mbitvideomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.stickerview.Color_Module;
import com.example.mbitvideomaker.stickerview.Eva;

import java.util.ArrayList;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.MyViewHolder> {
    Context context;
    ArrayList<Color_Module> array_List;

    public StickerListAdapter(Context context, ArrayList<Color_Module> stickerlist) {
        this.context = context;
        this.array_List = stickerlist;
    }

    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stickerlist_adapter, parent, false));
    }

    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // The directory and file names are joined with no separator, so the directory name
            // must carry its own trailing slash. Any exception while loading is swallowed, and the
            // view keeps whatever bitmap it already had.
            holder.image.setImageBitmap(Eva.getBitmapFromAsset(this.array_List.get(position).getDirName() + this.array_List.get(position).getFileName(), this.context));
        } catch (Exception e) {
        }
    }

    public int getItemCount() {
        return this.array_List.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
        }
    }
}
