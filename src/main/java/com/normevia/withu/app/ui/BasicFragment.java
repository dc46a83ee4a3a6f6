/*
 * A base fragment that, once its view is ready, draws the ball icon according to the app's package
 * name and night mode. It pops itself off the back stack only while its activity is alive and back
 * is not intercepted, and clears its view cache when the view is destroyed. Transitions default to
 * 400 ms, which subclasses can override.
 */
package com.normevia.withu.app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.kit.app.core.AppMaster;
import com.kit.app.theme.AppConfig;
import com.kit.ui.base.BaseV4Fragment;

import common.kit.res.RDimen;
import common.kit.res.RDrawable;
import common.kit.res.RId;
import common.kit.shape.ShapeBuilder;
import lib.kit.utils.ScreenUtils;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public abstract class BasicFragment extends BaseV4Fragment implements View.OnTouchListener {
    public void onPreCreate(){

    }

    /**
     * Default transition length in milliseconds; SimpleFragment overrides it with a configurable
     * value.
     */
    public int getAnimDuration() {
        return 400;
    }

    private HashMap viewCache;

    /**
     * Returns the larger screen side as a float, whatever the orientation; for example 1080 by
     * 2340 gives 2340.
     */
    public final float getMaxScreenDimension() {
        int screenWidth;
        int screenHeight;
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        screenHeight = Math.max(screenHeight, screenWidth);

        return screenHeight;
    }


    public void updateBallIcon() {

        // If the layout has no ball view, the method does nothing.
        ImageView imageView = (ImageView) findView(RId.ball);
        if (imageView != null) {
            ShapeBuilder shapeBuilder;
            // A null package name is mapped to an empty string because switching on a null String
            // throws NullPointerException.
            String packageName = AppMaster.getInstance().getPackageName();
            // an unknown package name falls through to the plain back icon
            switch (packageName != null ? packageName : "") {
                // These two packages get an outlined oval instead of the back arrow, with a white
                // stroke in night mode and a black one otherwise.
                case "com.example.soapoo":
                case "com.normevia.popoo":
                    if (AppConfig.theme.isNightMode()) {
                        shapeBuilder = ShapeBuilder.create();
                        shapeBuilder.setStyle(GradientDrawable.OVAL);
                        shapeBuilder.setStrokeWidth(RDimen.float_ball_circle_stoke_width);
                        shapeBuilder.setStrokeColor(Color.WHITE);
                    } else {
                        shapeBuilder = ShapeBuilder.create();
                        shapeBuilder.setStyle(GradientDrawable.OVAL);
                        shapeBuilder.setStrokeWidth(RDimen.float_ball_circle_stoke_width);
                        shapeBuilder.setStrokeColor(Color.BLACK);
                    }
                    imageView.setImageDrawable(shapeBuilder.build());
                    break;
                default:
                    imageView.setImageResource(RDrawable.ic_back_no_padding);
                    // The arrow is tinted white in night mode and black otherwise, matching the
                    // oval's stroke.
                    imageView.setImageTintList(AppConfig.theme.isNightMode() ? ColorStateList.valueOf(Color.WHITE) : ColorStateList.valueOf(Color.BLACK));
            }
        }
    }

    public void popSelfIfActive() {
        // Popping is skipped for a finishing or destroyed activity, and isBackIntercepted lets the
        // fragment veto it.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (isBackIntercepted()) {
                return;
            }
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                // popBackStack is asynchronous, so the pop happens after this method returns.
                fragmentManager.popBackStack();
            }
        }
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewReady(@NotNull View view) {
        super.onViewReady(view);
        // Runs on every onViewReady, so the icon follows the night mode that is current when the
        // view is built.
        updateBallIcon();
    }


}
