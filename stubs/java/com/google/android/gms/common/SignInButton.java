/* Stand-in for Play services' SignInButton: a frame holding its label TextView; the frame takes the taps. */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new TextView(context));
        setClickable(true);
    }

    /** The stand-in has one size. */
    public void setSize(int size) {
    }
}
