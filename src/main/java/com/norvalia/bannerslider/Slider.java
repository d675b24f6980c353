/*
 * Builds a horizontal RecyclerView pager, with a row of indicator dots laid over its bottom edge,
 * inside one FrameLayout. setAdapter wraps a SliderAdapter so that it supplies the slide count and
 * binding. A self-reposting Runnable advances selectedSlide while the view is attached. Swipes
 * update selectedSlide through a scroll listener, and every change rebuilds the dots from
 * selectedSlide and indicatorStyle. The image loader is static and shared by all sliders through
 * init.
 */
package com.norvalia.bannerslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * A banner of image slides that pages one slide at a time, by swipe or every five seconds, with a
 * row of dots below showing which slide is current.
 */
public class Slider extends FrameLayout {

    /**
     * Milliseconds between automatic advances.
     */
    private static final long SLIDE_INTERVAL = 5000;
    /**
     * One loader for every Slider, set once through init and read by each slide's view holder.
     */
    private static ImageLoadingService imageLoadingService;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicator;
    private SliderAdapter adapter;
    /**
     * Index of the current slide, changed by auto-advance, setSelectedSlide and finished swipes.
     */
    private int selectedSlide;
    /**
     * 0 until set, which draws square dots, as 1 does.
     */
    private int indicatorStyle;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getItemCount() > 0) {
                // Wraps to the first slide after the last: with 3 slides, 2 becomes (2+1)%3 = 0.
                setSelectedSlide((selectedSlide + 1) % adapter.getItemCount());
            }
            // Reposts even when there are no slides, so the timer keeps ticking until
            // onDetachedFromWindow removes it.
            postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager = new RecyclerView(context);
        pager.setLayoutManager(layoutManager);
        // Snapping makes every swipe settle on one whole slide.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Only a settled scroll with a fully visible slide updates selectedSlide, so the
                // next auto-advance starts from the slide the user swiped to.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION) {
                    selectedSlide = position;
                    showIndicator();
                }
            }
        });
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        // Added after the pager, so the FrameLayout draws the dots on top of the slides, centred
        // at the bottom.
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    /**
     * 1 square dots, 2 round dots.
     */
    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
        showIndicator();
    }

    public void setAdapter(final SliderAdapter sliderAdapter) {
        adapter = sliderAdapter;
        // The inner adapter reads the adapter field, so count and binding always come from the
        // latest SliderAdapter.
        pager.setAdapter(new RecyclerView.Adapter<ImageSlideViewHolder>() {
            @Override
            public ImageSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // Each slide fills the whole pager, and CENTER_CROP fills it without distortion.
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new ImageSlideViewHolder(image);
            }

            @Override
            public void onBindViewHolder(ImageSlideViewHolder holder, int position) {
                // What each slide shows is left to the SliderAdapter.
                adapter.onBindImageSlide(position, holder);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }
        });
        showIndicator();
    }

    public void setSelectedSlide(int position) {
        selectedSlide = position;
        // The smooth scroll ends in the scroll listener too, which sets the same position once
        // idle.
        pager.smoothScrollToPosition(position);
        showIndicator();
    }

    private void showIndicator() {
        // The dots are rebuilt from scratch each time, so their count follows the adapter's
        // current item count; with no adapter there are none.
        indicator.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Dots are 8 dp wide. At density 2.0 that is 16 px, with 8 px side margins and 16 px top
        // and bottom margins.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            // Only style 2 draws ovals; every other value draws squares.
            dot.setShape(indicatorStyle == 2 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            dot.setColor(i == selectedSlide ? Color.WHITE : Color.GRAY);
            View view = new View(getContext());
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(view, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer starts on attach, so a slider that is off screen never advances.
        postDelayed(nextSlide, SLIDE_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback here stops the Runnable from reposting itself after the view
        // leaves the window.
        removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }
}
