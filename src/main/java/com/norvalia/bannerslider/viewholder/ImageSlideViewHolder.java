/*
 * Holds one full-size slide ImageView, which Slider's internal adapter creates. bindImageSlide
 * forwards the URL and drawables to the static loader set on Slider.
 */
package com.norvalia.bannerslider.viewholder;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.bannerslider.Slider;

/**
 * One slide: an ImageView filled through the image loader given to Slider.init.
 */
public class ImageSlideViewHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    public void bindImageSlide(String imageUrl, int placeHolder, int errorDrawable) {
        // Slider.init must have run first, because the loader is read from Slider's static field
        // and used without a null check.
        Slider.getImageLoadingService().loadImage(imageUrl, placeHolder, errorDrawable, imageView);
    }
}
