/*
 * Stand-in for exomedia's OnCompletionListener: the served exomedia 5.0.0 lacks the
 * setVideoPath(String) that the app calls on its VideoView, so both are stood in for.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {

    void onCompletion();
}
