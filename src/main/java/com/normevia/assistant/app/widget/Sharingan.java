/*
 * Draws eight dots evenly spaced on a circle around the view's center, all sharing a radius that
 * pulses as a triangle wave. The first onDraw starts a 2000 ms linear animator from 0 to dotSize
 * and fixes the center and orbit radius from the view's size at that moment. Each later frame
 * copies the animator's value into dotRadius and invalidates while the animator runs. startSpin
 * posts itself again after each duration, so the animator restarts indefinitely. The dot color
 * comes from a styled attribute or from setDotColorResource.
 */
package com.normevia.assistant.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorRes;

import lib.app.resource.R;

public class Sharingan extends View {

    // 月读点数
    private int dotSize = 12;
    // 是否旋转过
    private boolean started = false;
    // 动画区间
    private ValueAnimator spinAnimator;
    //圆点半径
    private float dotRadius = 10;
    //圆点圆心
    private int centerX;
    private int centerY;
    //画笔
    private Paint paint;
    //画笔颜色
    private int dotColor = 0xffffffff;
    //整圆弧度，轨道半径
    private float angleStep;
    private float orbitRadius;

    public Sharingan(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    /**
     * Maps the animator value to a dot radius; with dotSize 12 the limits are 6 and 18 in integer
     * math, so 0 to 6 rises, 6 to 12 falls back, and for example t = 9 gives 3 while t = 12 gives
     * 0.
     */
    private float getTriangleWave(float t) {
        float result;
        if (t <= (dotSize / 2)) {
            result = t;
        } else if (t < dotSize) {
            result = (dotSize - t);
        } else if (t < (dotSize * 3 / 2)) {
            result = t - dotSize;
        } else {
            result = 2 * dotSize - t;
        }
        return result;
    }


    /**
     * 初始化属性
     */
    private void initPaint(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Sharingan);
            // The attribute's default white matches the field's initial color.
            dotColor = a.getColor(R.styleable.Sharingan_sharnigan_dot_color, 0xffffffff);
            a.recycle();
        }
        // paint
        paint = new Paint();
        paint.setColor(dotColor);
    }


    /**
     * 开始旋转动画
     */
    private void startSpin() {
        if (spinAnimator == null) {
            spinAnimator = ValueAnimator.ofFloat(0, dotSize);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.setDuration(2000);

        }
        // Restarting from 0 on every call keeps the pulse in step with the posted callback.
        spinAnimator.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // play animator again
                startSpin();
                invalidate();
            }
        }, spinAnimator.getDuration());
        invalidate();
    }

    public void setDotColorResource(@ColorRes int colorId) {
        this.dotColor = getResources().getColor(colorId);
        paint.setColor(this.dotColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!started) {
            started = true;
            startSpin();
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            // A full circle in radians; dot k sits at k eighths of it, 45 degrees apart, starting
            // directly below the center because x uses sine and y uses cosine.
            angleStep = (float) (2 * Math.PI);
            // Derived from the width alone; a 100 pixel wide view gives center 50 and orbit radius
            // 38.
            orbitRadius = centerX - dotSize;
        }

        // draw point
        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(0*angleStep)), (float) (centerY
                + orbitRadius * Math.cos((double) 0.0 * angleStep)), getTriangleWave(dotRadius + 0), paint);
        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(angleStep / 8)), (float) (centerY
                + orbitRadius * Math.cos(angleStep / 8)), getTriangleWave(dotRadius), paint);
        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(angleStep / 8 * 2)), (float) (centerY
                + orbitRadius * Math.cos(angleStep / 8 * 2)), getTriangleWave(dotRadius), paint);
        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(angleStep / 8 * 3)), (float) (centerY
                + orbitRadius * Math.cos(angleStep / 8 * 3)), getTriangleWave(dotRadius), paint);
        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(angleStep / 8 * 4)), (float) (centerY
                + orbitRadius * Math.cos(angleStep / 8 * 4)), getTriangleWave(dotRadius), paint);
        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(angleStep / 8 * 5)), (float) (centerY
                + orbitRadius * Math.cos(angleStep / 8 * 5)), getTriangleWave(dotRadius), paint);
        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(angleStep / 8 * 6)), (float) (centerY
                + orbitRadius * Math.cos(angleStep / 8 * 6)), getTriangleWave(dotRadius), paint);
        canvas.drawCircle((float) (centerX + orbitRadius * Math.sin(angleStep / 8 * 7)), (float) (centerY
                + orbitRadius * Math.cos(angleStep / 8 * 7)), getTriangleWave(dotRadius), paint);

        // update radius
        if (spinAnimator.isRunning()) {
            // dotRadius holds the raw animator value from 0 to 12, and the triangle wave turns it
            // into a drawn radius that goes 0, 6, 0 over each 2 seconds.
            dotRadius = (float) spinAnimator.getAnimatedValue();
            invalidate();
        }

    }
}
