/*
 * Decodes one file from the app's assets into a Bitmap.
 */
package com.example.mbitvideomaker.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Eva {

    /**
     * Decodes the asset at path, e.g. "stickers/sticker1.png".
     */
    public static Bitmap getBitmapFromAsset(String path, Context context) throws IOException {
        // open throws IOException when the asset is missing, and the caller must handle it. The
        // finally below closes the stream whether decoding returns or throws.
        InputStream in = context.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
