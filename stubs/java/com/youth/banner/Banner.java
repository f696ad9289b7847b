// Stand-in for com.youth.banner 1.x Banner (the served 2.x has another API): one ImageView, auto-advancing; style, animation, indicator and titles are ignored.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images one at a time by swapping them into a single ImageView, so there is no swiping
 * between pages, unlike the library's ViewPager-based Banner. A click anywhere on the layout
 * reports the index currently shown.
 */
public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                show((current + 1) % images.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && current < images.size()) listener.OnBannerClick(current);
            }
        });
    }

    public void setBannerStyle(int style) {}
    public void setBannerAnimation(Class<?> transformer) {}
    public void setIndicatorGravity(int gravity) {}
    public void setBannerTitles(List<String> titles) {}
    public void setImageLoader(ImageLoader loader) { imageLoader = loader; }
    public void isAutoPlay(boolean auto) { autoPlay = auto; }
    public void setDelayTime(int delay) { delayTime = delay; }
    public void setImages(List<?> list) { images = list == null ? new ArrayList<>() : list; }
    public void setOnBannerListener(OnBannerListener l) { listener = l; }

    public void start() {
        handler.removeCallbacks(next);
        current = 0;
        if (!images.isEmpty()) show(0);
        if (autoPlay && images.size() > 1) handler.postDelayed(next, delayTime);
    }

    public int getCurrentItem() {
        return current;
    }

    private void show(int position) {
        current = position;
        if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(position), imageView);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
