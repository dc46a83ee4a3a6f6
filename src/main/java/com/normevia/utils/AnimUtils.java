package com.normevia.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;

/**
 * Loads view animations from resources.
 */
public class AnimUtils {

    private AnimUtils() {
    }

    /**
     * The animation resource, loaded for the context, with the listener attached when one is given.
     */
    public static Animation load(Context context, @AnimRes int resId, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, resId);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        return animation;
    }
}
