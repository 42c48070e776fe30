/*
 * Compound button with the platform radio button style that keeps CompoundButton's toggle, so a
 * click can also uncheck it.
 */
package com.selvotro.www.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class FTCheckRadioButton extends CompoundButton {

    public FTCheckRadioButton(Context context) {
        this(context, null);
    }

    public FTCheckRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public FTCheckRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * CompoundButton's toggle flips the checked state both ways.
     */
    @Override
    public void toggle() {
        super.toggle();
    }
}
