// Shared part of the ad network stand-ins in stubs/: the banner view a stand-in network gives, a
// plain placeholder of the asked size in one solid colour (a width below 0: as wide as it may be); a
// tap on it is the ad's click.
package adnetworks;

import android.content.Context;
import android.view.View;

public class PlaceholderBanner extends View {

    private int widthDp;
    private int heightDp;
    private boolean onScreen;

    public PlaceholderBanner(Context context, int color, int widthDp, int heightDp) {
        super(context);
        setBackgroundColor(color);
        setSizeDp(widthDp, heightDp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked();
            }
        });
    }

    protected void setSizeDp(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = widthDp < 0 ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(widthDp * density);
        setMeasuredDimension(width, Math.round(heightDp * density));
    }

    /** The network's click callbacks. */
    protected void clicked() {
    }

    /** The network's impression callback, each time the banner comes on screen. */
    protected void shown() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkShown();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkShown();
    }

    private void checkShown() {
        boolean now = isShown();
        if (now && !onScreen) {
            shown();
        }
        onScreen = now;
    }
}
