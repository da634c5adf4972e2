package com.pelrolor.lock.utils.image;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.List;

/**
 * Flips an ImageView through a list of drawables, one every interval, like blinking lights.
 */
public class LightImageLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    private List<Integer> resIds;
    private int index;
    private int interval;
    private boolean loop;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            imageView.setImageResource(resIds.get(index));
            index++;
            if (index < resIds.size() || loop) {
                index %= resIds.size();
                handler.postDelayed(this, interval);
            }
        }
    };

    public void setImages(ImageView imageView, List<Integer> resIds) {
        this.imageView = imageView;
        this.resIds = resIds;
    }

    /** Shows the frames from the first, interval ms apart; loop starts over after the last. */
    public void start(boolean loop, int interval) {
        stop();
        if (this.imageView == null || this.resIds == null || this.resIds.isEmpty()) {
            return;
        }
        this.loop = loop;
        this.interval = interval;
        this.index = 0;
        this.handler.post(this.nextFrame);
    }

    public void stop() {
        this.handler.removeCallbacks(this.nextFrame);
    }
}
