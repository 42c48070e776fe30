/*
 * Paints a horizontal row of fixed-size star drawables described by layout attributes. onMeasure
 * sizes the view to fit the row exactly. onDraw paints each empty star, then the selected drawable
 * clipped to the share of that star that selectedNumber covers. setSelectedNumber changes the
 * rating and redraws.
 */
package com.selvotro.www.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.WortVillen.R;

/**
 * A row of stars: startTotalNumber stars of starWidth x starHeight, starDistance apart, the empty
 * drawable under each and the selected one drawn over the first selectedNumber of them (a fraction
 * covers part of a star).
 * The attributes are read through the app's generated R: aapt numbers attrs itself.
 */
public class RatingBar extends View {

    private int starWidth;
    private int starHeight;
    private int starDistance;
    private int totalNumber;
    /**
     * May be fractional and is not clamped: values above totalNumber fill every star, and values
     * of 0 or less fill none.
     */
    private float selectedNumber;
    private Drawable starEmpty;
    private Drawable starSelected;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starWidth = a.getDimensionPixelSize(R.styleable.RatingBar_starWidth, 0);
        starHeight = a.getDimensionPixelSize(R.styleable.RatingBar_starHeight, 0);
        starDistance = a.getDimensionPixelSize(R.styleable.RatingBar_starDistance, 0);
        // Five stars when the attribute is absent; the three sizes default to 0 px.
        totalNumber = a.getInteger(R.styleable.RatingBar_startTotalNumber, 5);
        selectedNumber = a.getFloat(R.styleable.RatingBar_selectedNumber, 0);
        starEmpty = a.getDrawable(R.styleable.RatingBar_starEmptyRes);
        starSelected = a.getDrawable(R.styleable.RatingBar_starSelectedRes);
        a.recycle();
    }

    public void setSelectedNumber(float selectedNumber) {
        this.selectedNumber = selectedNumber;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs. The width is the stars plus the gaps between them: 5 stars
        // of 40 px, 10 px apart, give 200 + 40 = 240 px.
        setMeasuredDimension(totalNumber * starWidth + (totalNumber - 1) * starDistance, starHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < totalNumber; i++) {
            int left = i * (starWidth + starDistance);
            if (starEmpty != null) {
                starEmpty.setBounds(left, 0, left + starWidth, starHeight);
                starEmpty.draw(canvas);
            }
            // The share of star i to fill. With selectedNumber 3.5, stars 0 to 2 get 1, star 3
            // gets 0.5, and star 4 gets -0.5, so it is skipped.
            float part = Math.min(1, selectedNumber - i);
            if (starSelected != null && part > 0) {
                // save and restore keep this star's clip from cutting the stars drawn after it.
                canvas.save();
                canvas.clipRect(left, 0, left + starWidth * part, starHeight);
                // The drawable keeps full-star bounds and is only clipped, so a partial star shows
                // its left part unsqueezed.
                starSelected.setBounds(left, 0, left + starWidth, starHeight);
                starSelected.draw(canvas);
                canvas.restore();
            }
        }
    }
}
