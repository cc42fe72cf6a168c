/*
 * Draws one glyph from the Font Awesome asset, centred in the drawable's bounds. The constructor
 * loads the typeface; setIconColor and sizeForActionBar then set the paint and bounds and return
 * this, so the calls can be chained. Until sizeForActionBar or setBounds is called, the bounds are
 * empty and the reported size is 0.
 */
package app.ui.icon.fonts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** A Drawable of one icon-font glyph, in a colour and size. */
public class FontIconDrawable extends Drawable {
    private static final int ACTION_BAR_SIZE_DP = 24;

    private final Context context;
    private final String glyph;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontIconDrawable(Context context, FontIcons.Awesome icon) {
        this.context = context;
        this.glyph = String.valueOf(icon.glyph);
        // The font is loaded from assets each time an icon is built; a missing asset makes
        // createFromAsset fail here.
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), FontIcons.Awesome.FONT_ASSET));
        // Centre alignment makes the x passed to drawText the glyph's horizontal middle.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
    }

    public FontIconDrawable setIconColor(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    /** Sizes the icon for an action bar (24 dp). */
    public FontIconDrawable sizeForActionBar() {
        // Converts dp to pixels; at density 2.0 this gives round(24 × 2.0) = 48, used both as the
        // bounds and as the text size.
        int size = Math.round(ACTION_BAR_SIZE_DP * context.getResources().getDisplayMetrics().density);
        setBounds(0, 0, size, size);
        paint.setTextSize(size);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        // The size comes from the bounds, so layouts that ask for it see 0 until the icon is
        // sized.
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Moves the baseline so the glyph is centred vertically. With ascent −20 and descent 5,
        // the baseline sits at centerY + 7.5.
        canvas.drawText(glyph, bounds.exactCenterX(), bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because only the glyph's pixels are drawn and the rest of the bounds stays
        // clear.
        return PixelFormat.TRANSLUCENT;
    }
}
