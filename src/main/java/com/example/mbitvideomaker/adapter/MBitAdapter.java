/*
 * Lists saved video files as a RecyclerView of large thumbnails, each with share and delete
 * buttons. The constructor computes one cell size from the default display, and every bind applies
 * it to both the thumbnail and its container. Tapping a row opens MBitShareVideoActivity with the
 * row's index and path. The share button sends the file with an ACTION_SEND intent. Delete removes
 * the file, asks the media store to rescan, and drops the entry from arr, which is the very list
 * the caller passed in.
 */
package com.example.mbitvideomaker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitvideomaker.R;
import com.example.mbitvideomaker.activities.MBitShareVideoActivity;

import java.io.File;
import java.util.ArrayList;

public class MBitAdapter extends RecyclerView.Adapter<MBitAdapter.MyViewHolder> {
    /**
     * Scratch field set by onBindViewHolder and by the share and delete handlers; each use assigns
     * it just before reading it, so it carries nothing between calls.
     */
    File file;
    WindowManager windowManager;
    ArrayList<String> arr = new ArrayList<>();
    Context context;
    Display display;
    int height;

    DisplayMetrics metrics;
    int width;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_border;
        RelativeLayout rl_imagethumb;
        ImageView ivBtnDelete;
        ImageView ivBtnshare;


        public MyViewHolder(View view) {
            super(view);
            this.rl_imagethumb = view.findViewById(R.id.rl_imagethumb);
            this.img_border = view.findViewById(R.id.ivVideoThumb);
            this.ivBtnshare = view.findViewById(R.id.ivBtnshare);
            this.ivBtnDelete = view.findViewById(R.id.ivBtnDelete);
        }
    }

    public int getItemCount() {
        return this.arr.size();
    }

    /**
     * Cell size is half the screen width by half the screen height minus 160 pixels, so a
     * 1080x1920 display gives 540 by 800. The metrics are read once here, so a later rotation does
     * not change them.
     */
    @SuppressLint({"WrongConstant"})
    public MBitAdapter(Context context, ArrayList<String> arr) {
        this.context = context;
        this.arr = arr;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = this.windowManager.getDefaultDisplay();
        this.metrics = new DisplayMetrics();
        this.display.getMetrics(this.metrics);
        this.width = this.metrics.widthPixels / 2;
        this.height = (this.metrics.heightPixels / 2) - 160;
    }

    @SuppressLint({"ResourceType"})
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        this.file = new File(this.arr.get(position));
        final Uri surl = Uri.parse("file://" + this.arr.get(position));
        // The thumbnail and its container each get their own LayoutParams of the same fixed size,
        // centered in the parent.
        LayoutParams param = new LayoutParams(this.width, this.height);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.img_border.setLayoutParams(param);
        LayoutParams param1 = new LayoutParams(this.width, this.height);
        param1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.rl_imagethumb.setLayoutParams(param1);
        Glide.with(this.context).load(surl.toString()).placeholder(R.drawable.img_placeholder).into(holder.img_border);
        holder.itemView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The position travels as a String extra, next to the file path from the same row.
                Intent intent = new Intent(MBitAdapter.this.context, MBitShareVideoActivity.class);
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("filepath", MBitAdapter.this.arr.get(position));
                // NEW_TASK is needed because the context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MBitAdapter.this.context.startActivity(intent);
            }
        });
        holder.ivBtnshare.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                MBitAdapter.this.file = new File(MBitAdapter.this.arr.get(position));
                // A path whose file no longer exists skips the intent and ends at the toast
                // instead.
                if (MBitAdapter.this.file.exists()) {
                    Log.e("Share Video FIle", "Exists");
                    Uri myUri;
                    // From API 23 up, the file is shared through a FileProvider whose authority is
                    // the package name plus ".provider"; getUriForFile throws if no provider with
                    // that authority is declared. Older versions pass a plain file URI.
                    if (VERSION.SDK_INT >= 23) {
                        myUri = FileProvider.getUriForFile(MBitAdapter.this.context, MBitAdapter.this.context.getPackageName() + ".provider", MBitAdapter.this.file);
                    } else {
                        myUri = Uri.fromFile(MBitAdapter.this.file);
                    }
                    i.setType("video/mp4");
                    i.putExtra(Intent.EXTRA_STREAM, myUri);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MBitAdapter.this.context.startActivity(i);
                    return;
                }
                Toast.makeText(MBitAdapter.this.context, "File Does Not Exist!!", Toast.LENGTH_LONG).show();
            }
        });
        holder.ivBtnDelete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MBitAdapter.this.file = new File(MBitAdapter.this.arr.get(position));
                MBitAdapter.this.file.delete();
                // On API 19 and later only the deleted file is rescanned. Older versions broadcast
                // media-mounted for the whole external storage root, which triggers a full rescan.
                if (VERSION.SDK_INT >= 19) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(MBitAdapter.this.file));
                    MBitAdapter.this.context.sendBroadcast(intent);
                } else {
                    MBitAdapter.this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // Removing from arr also shrinks the caller's list. The range-changed call rebinds
                // the rows from the removed position onward, so their click handlers, which
                // captured their positions at bind time, pick up the shifted indexes.
                MBitAdapter.this.arr.remove(position);
                MBitAdapter.this.notifyItemRemoved(position);
                MBitAdapter.this.notifyItemRangeChanged(position, MBitAdapter.this.arr.size());
            }
        });
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mbit_adapter, viewGroup, false));
    }
}
