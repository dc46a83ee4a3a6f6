/*
 * Draws a spinning arc whose start angle and length are driven by two 500 ms linear animators. The
 * first onDraw creates and starts both animators; each frame then reads their current values,
 * draws the arc inset by half the stroke width and invalidates itself while either animator runs.
 * startAnimations posts itself again after the rotation duration, restarting both animators, so
 * the loop continues for as long as posted callbacks keep running.
 */
package com.normevia.assistant.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorRes;

public class PointToLineRotate extends View {

    //动画时长
    private long duration = 500;
    //画笔
    private Paint paint;
    //开始角度
    private float startAngle = 0;
    //划过角度
    private float sweepAngle = 0;
    //画笔粗细
    private int strokeWidth = 10;
    //画笔颜色
    private int color = 0xffffffff;

    private ValueAnimator rotateAnimator;
    private ValueAnimator sweepAnimator;

    public PointToLineRotate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    /**
     * 开启动画
     */
    private void startAnimations() {
        if (rotateAnimator == null) {
            // The first call creates the animators, which start themselves; later calls only
            // restart them.
            rotateAnimator = createRotateAnimator(0, 360);
        } else {
            rotateAnimator.start();
        }

        if (sweepAnimator == null) {
            // Within 500 ms the sweep passes 30, 60, 120, 90, 60 and 30 degrees, so the arc grows
            // to 120 degrees and shrinks back.
            sweepAnimator = createSweepAnimator(30, 60, 120, 90, 60, 30);
        } else {
            sweepAnimator.start();
        }

        // onDraw calls startAnimations only while rotateAnimator is null, so a single chain of
        // these callbacks exists, each posting the next.
        postDelayed(new Runnable() {   //每次动画循环结束后重开动画实现动画的持续循环
            @Override
            public void run() {
                startAnimations();
                invalidate();
            }
        }, rotateAnimator.getDuration());
    }

    //创建弧长动画
    private ValueAnimator createSweepAnimator(float... values) {
        ValueAnimator va = ValueAnimator.ofFloat(values);
        va.setInterpolator(new LinearInterpolator());   //添加插值器
        va.setDuration(duration);  //动画时长
        va.start();  //开启动画
        return va;
    }

    //创建旋转动画
    private ValueAnimator createRotateAnimator(float... values) {
        ValueAnimator va = ValueAnimator.ofFloat(values);
        va.setInterpolator(new LinearInterpolator());   //添加插值器
        va.setDuration(duration);  //动画时长
        va.start();  //开启动画
        return va;
    }

    public void setColorResource(@ColorRes int colorId) {
        this.color = getResources().getColor(colorId);
        paint.setColor(this.color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF rectF = new RectF();
        // Insetting by half the stroke keeps the stroke inside the view; with a stroke of 10 the
        // inset is 5 pixels on each side.
        rectF.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);

        if (rotateAnimator == null) {
            startAnimations();
        }

        float sweepValue = (float) sweepAnimator.getAnimatedValue();
        // The sweep is negated so the arc extends counter-clockwise from the start angle.
        this.sweepAngle = -sweepValue;
        float animatedRotate = (float) rotateAnimator.getAnimatedValue();
        this.startAngle = animatedRotate;

        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);

        boolean running = sweepAnimator.isRunning() || rotateAnimator.isRunning();

        if (running) {
            invalidate();
        }
    }
}
