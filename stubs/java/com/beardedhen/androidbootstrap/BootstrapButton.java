/*
 * Stand-in for com.beardedhen.androidbootstrap.BootstrapButton of Android-Bootstrap 1.x, which no
 * registry serves (only 2.x is served, and it lacks this API). A plain Button with the 1.x calls
 * the app makes: setBootstrapType gives a plain colour per type name, setLeftIcon shows nothing.
 */
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class BootstrapButton extends Button {

    public BootstrapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Type names of the 1.x library that the app uses: primary, success, info and warning.
     */
    public void setBootstrapType(String bootstrapType) {
        int color = 0xFFF0AD4E;
        switch (bootstrapType) {
            case "primary":
                color = 0xFF428BCA;
                break;
            case "success":
                color = 0xFF5CB85C;
                break;
            case "info":
                color = 0xFF5BC0DE;
                break;
        }
        setBackgroundColor(color);
        setTextColor(Color.WHITE);
    }

    /**
     * The 1.x library draws a Font Awesome icon by this name; the stand-in has no icon font.
     */
    public void setLeftIcon(String leftIcon) {
    }
}
