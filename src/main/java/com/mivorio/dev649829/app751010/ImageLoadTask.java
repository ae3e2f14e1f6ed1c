/*
 * Each task handles one asset. The background step opens it, decodes it, wraps it and stores it in
 * the cache passed to execute. The main-thread step then applies the result to the view. The
 * cached result stays even when the view has moved on, so the next request for that path is a hit.
 */
package com.mivorio.dev649829.app751010;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the cache that starts it, then shows it on the
 * ImageView only while the view's tag still holds the asset's path, since views are recycled.
 */
public class ImageLoadTask extends AsyncTask<AdHelper, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Resources are taken here, on the calling thread, for use in the background step.
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(AdHelper... caches) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                // An undecodable asset caches nothing and leaves the view untouched.
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // The only cache is the AdHelper that getDrawable passes as execute(this).
            caches[0].put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including the early null return and the
            // IOException path.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
