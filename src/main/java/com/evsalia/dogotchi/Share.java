/*
 * Lets the game share either a plain text store link or a screenshot through the system chooser.
 * shareFBO turns a raw byte buffer of 4 bytes per pixel into a bitmap and writes it as a PNG under
 * the app's files directory. Then, on the UI thread, it hands a FileProvider URI to ACTION_SEND
 * with read permission granted. share sends only the text. Failures inside the posted tasks are
 * logged, not thrown.
 */
package com.evsalia.dogotchi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Share {
    private final static String TAG = Share.class.getSimpleName();

    private static void _share(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Pixel dogs are waiting for you! http://play.google.com/store/apps/details?id=com.evsalia.dogotchi");
        context.startActivity(Intent.createChooser(sendIntent, "Share Dogotchi"));
    }

    private static void _share(Context context, File imagePath, String title) {
        // The authority must match a declared FileProvider, or getUriForFile throws
        // IllegalArgumentException, which the caller's runnable logs.
        Uri uri = FileProvider.getUriForFile(
                context,
                "com.evsalia.dogotchi.fileprovider",
                imagePath);

        if (uri == null) {
            Log.e(TAG, "Didn't create png file.");
            return;
        }
        String text = "My " + title + "! http://play.google.com/store/apps/details?id=com.evsalia.dogotchi";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Without this grant the receiving app cannot open the content URI in EXTRA_STREAM.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("image/png");
        context.startActivity(Intent.createChooser(sendIntent, "Share Cat Photo"));
    }

    /**
     * data is read row by row, top row first, 4 bytes per pixel. The first three bytes become red,
     * green and blue, the fourth is skipped, and Color.rgb makes every pixel opaque. & 0xff turns
     * Java's signed bytes into 0–255. Example: with w = 4, pixel x = 2, y = 1 reads bytes 24, 25
     * and 26. data must hold at least w*h*4 bytes or indexing throws.
     */
    private static Bitmap createRGBBitmap(byte[] data, int w, int h) {
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; ++y) {
            int yOffset = y * w;
            int srcYOffset = y * w * 4;
            for (int x = 0; x < w; ++x) {
                int srcXOffset = srcYOffset + x * 4;
                int c = Color.rgb(data[srcXOffset] & 0xff, data[srcXOffset + 1] & 0xff, data[srcXOffset + 2] & 0xff);
                pixels[yOffset + x] = c;
            }
        }

        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static File savePNG(Context context, Bitmap bitmap) {
        File imagePath = null;
        try {
            // The same path is used every time, so each shared image overwrites the previous one.
            imagePath = new File(context.getFilesDir(), "forshare");
            imagePath.mkdirs();
            imagePath = new File(imagePath, "gotchi.png");
            FileOutputStream stream = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure null is returned, and it is still passed on to _share.
            return null;
        }
        return imagePath;
    }

    private static File savePNG(Context context, byte[] data, int w, int h) {
        final Bitmap bitmap = createRGBBitmap(data, w, h);
        return savePNG(context, bitmap);
    }

    public static void share(final Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _share(activity);
                    } catch (Throwable t) {
                        Log.w(TAG, t);
                    }
                }
            });
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    public static void shareFBO(final Activity activity, final String title, byte[] data, int w, int h) {
        // The bitmap and file are built on the calling thread before the post, and outside the
        // try. Errors from them reach the caller instead of being logged.
        final File imgFile = savePNG(activity, data, w, h);
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _share(activity, imgFile, title);
                    } catch (Throwable t) {
                        Log.w(TAG, t);
                    }
                }
            });
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }
}
