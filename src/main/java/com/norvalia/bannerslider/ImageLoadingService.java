/*
 * One-method contract: Slider keeps the implementation statically and ImageSlideViewHolder calls
 * it for each slide.
 */
package com.norvalia.bannerslider;

import android.widget.ImageView;

/**
 * Loads a slide's image from its URL into the slide's view; Slider.init sets the one the app uses.
 */
public interface ImageLoadingService {
    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
