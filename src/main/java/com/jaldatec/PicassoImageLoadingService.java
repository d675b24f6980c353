/*
 * Loads the home slider's images with Picasso, using the placeholder and error drawables that the
 * slider passes in.
 */
package com.jaldatec;

import android.content.Context;
import android.widget.ImageView;

import com.norvalia.bannerslider.ImageLoadingService;
import com.squareup.picasso.Picasso;

/**
 * The home slider's image loader, on Picasso.
 */
public class PicassoImageLoadingService implements ImageLoadingService {

    /**
     * One Picasso instance is shared by every loader. It is built from the application context, so
     * it holds no activity.
     */
    private static Picasso picasso;

    public PicassoImageLoadingService(Context context) {
        // Only the first loader builds the instance; later contexts are ignored.
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        picasso.load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }
}
