package com.apps.mohammadnps.wpapp.imagedownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Saves images into the app's files for bookmarks to show offline.
 */
public class PicassoImageDownloader {

    // Picasso keeps targets weakly, so each one is held here until its image is written.
    private static final Set<Target> pending = new HashSet<>();

    /**
     * Starts loading url and returns the path of the file that the image will be written to. The
     * file appears once the image has loaded; an empty url gives a path with no file.
     */
    public static String imageDownload(Context context, String url) {
        final File file = new File(context.getFilesDir(), "bookmark_" + UUID.randomUUID() + ".png");
        if (url == null || url.isEmpty()) {
            return file.getPath();
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Log.e("PicassoImageDownloader", "image not saved: " + file, e);
                }
                pending.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolder) {
            }
        };
        pending.add(target);
        Picasso.with(context).load(url).into(target);
        return file.getPath();
    }
}
