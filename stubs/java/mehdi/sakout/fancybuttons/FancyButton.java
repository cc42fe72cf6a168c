/*
 * Stand-in for FancyButtons (mehdi.sakout.fancybuttons, not served by the registries): a Button drawn as a
 * rounded, bordered shape, with the setters the app calls.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Extends AppCompatButton here, while the library's FancyButton is a LinearLayout holding its own
 * text and icon views.
 */
public class FancyButton extends AppCompatButton {
    private final GradientDrawable shape = new GradientDrawable();
    private int focusColor = 0x22000000;
    private int borderWidth;
    private int borderColor;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        apply();
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
        apply();
    }

    public void setFocusBackgroundColor(int color) {
        focusColor = color;
        apply();
    }

    public void setRadius(int radius) {
        shape.setCornerRadius(radius * getResources().getDisplayMetrics().density);
        apply();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        shape.setStroke(borderWidth, borderColor);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        shape.setStroke(borderWidth, borderColor);
    }

    private void apply() {
        setBackground(new RippleDrawable(ColorStateList.valueOf(focusColor), shape, null));
    }
}
