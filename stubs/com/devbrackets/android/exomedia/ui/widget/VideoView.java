/*
 * Stand-in for exomedia's VideoView (the served exomedia 5.0.0 has no setVideoPath(String)): the
 * platform VideoView, taking exomedia's one-method OnCompletionListener.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }
}
