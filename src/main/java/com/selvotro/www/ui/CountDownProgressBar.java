/*
 * Draws a circular countdown. setDuration starts a linear animator that, on every frame, stores
 * the elapsed share in progress and invalidates the view. onDraw then paints the full ring, the
 * elapsed arc over it, and the whole seconds still left. Colours, ring width and text style are
 * read once from the layout attributes in the constructor, and the listener given to setDuration
 * runs when the animation ends.
 */
package com.selvotro.www.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brinedor.WortVillen.R;

/**
 * A countdown ring: the whole circle in firstColor, the time gone as an arc in secondColor, both
 * circleWidth wide, and the seconds left in the middle in centerTextColor at centerTextSize.
 * The attributes are read through the app's generated R: aapt numbers attrs itself.
 */
public class CountDownProgressBar extends View {

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * One stroke paint serves both the ring and the arc; onDraw switches its colour between the
     * two draws.
     */
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by each onDraw, so no RectF is allocated per frame.
     */
    private final RectF oval = new RectF();
    private int firstColor;
    private int secondColor;
    private float circleWidth;
    /** The share of the duration gone, 0 to 1. */
    private float progress;
    /**
     * Kept in milliseconds only to work out the seconds shown; the animator has its own copy.
     */
    private long duration;

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownProgressBar);
        firstColor = a.getColor(R.styleable.CountDownProgressBar_countDown_firstColor, Color.GRAY);
        secondColor = a.getColor(R.styleable.CountDownProgressBar_countDown_secondColor, Color.WHITE);
        // The fallbacks 4 here and 24 below are raw pixels, because getDimension returns pixels
        // and uses a default as it stands.
        circleWidth = a.getDimension(R.styleable.CountDownProgressBar_countDown_circleWidth, 4);
        textPaint.setColor(a.getColor(R.styleable.CountDownProgressBar_countDown_centerTextColor, Color.WHITE));
        textPaint.setTextSize(a.getDimension(R.styleable.CountDownProgressBar_countDown_centerTextSize, 24));
        a.recycle();
        // STROKE makes drawOval and drawArc paint rings circleWidth wide rather than filled
        // shapes.
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Runs the ring from empty to full in the duration, then calls the listener.
     */
    public void setDuration(long duration, final OnFinishListener listener) {
        this.duration = duration;
        // Runs from 0 to 1, the same scale as progress, and the linear interpolator makes it grow
        // evenly with time: 0.5 at 2500 ms of a 5000 ms run.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check lets callers start the countdown without a finish callback.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the ring inside
        // the view's bounds.
        float inset = circleWidth / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        circlePaint.setColor(firstColor);
        canvas.drawOval(oval, circlePaint);
        circlePaint.setColor(secondColor);
        // -90 degrees is twelve o'clock; the sweep grows clockwise and reaches the full 360 at
        // progress 1.
        canvas.drawArc(oval, -90, 360 * progress, false, circlePaint);
        // Rounds up so the label shows 0 only at the very end: 5000 ms at progress 0.3 leaves 3500
        // ms, shown as 4.
        long secondsLeft = (long) Math.ceil(duration * (1 - progress) / 1000);
        // Ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline and centres the digits vertically; with ascent -20 and descent 5 the baseline
        // sits 7.5 px below the middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(secondsLeft), getWidth() / 2f, baseline, textPaint);
    }
}
