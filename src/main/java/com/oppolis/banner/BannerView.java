/*
 * A text view that fades between full and 40% opacity, one second each way, for as long as it is
 * attached to a window. A static list of the attached banners lets stopAnimating halt all of them
 * at once.
 */
package com.oppolis.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A banner in the store that pulses while it is shown.
 */
public class BannerView extends TextView {

    private static final ArrayList<BannerView> shown = new ArrayList<BannerView>();

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shown.add(this);
        Animation pulse = new AlphaAnimation(1f, 0.4f);
        pulse.setDuration(1000);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the banner on detach keeps the static list from holding views that are no
        // longer on screen.
        shown.remove(this);
        clearAnimation();
        super.onDetachedFromWindow();
    }

    public static void stopAnimating() {
        for (BannerView banner : shown) banner.clearAnimation();
    }
}
