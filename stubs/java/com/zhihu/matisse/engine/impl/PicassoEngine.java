// Plain stand-in for Matisse's Picasso image engine (not served by any registry; Picasso is not
// used here): the system picker draws its own thumbnails, so this only sets the image's Uri.
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.engine.ImageEngine;

public class PicassoEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Ignores size and placeholder; Picasso would load resized, off this thread.
        imageView.setImageURI(uri);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }

    @Override
    public boolean supportAnimatedGif() {
        return false;
    }
}
