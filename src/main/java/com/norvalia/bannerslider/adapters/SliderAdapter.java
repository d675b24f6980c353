/*
 * Abstract source of slides. Slider wraps it into its RecyclerView adapter and also sizes its row
 * of dots from getItemCount.
 */
package com.norvalia.bannerslider.adapters;

import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * The slides of a Slider: how many, and which image each one binds.
 */
public abstract class SliderAdapter {
    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder viewHolder);
}
