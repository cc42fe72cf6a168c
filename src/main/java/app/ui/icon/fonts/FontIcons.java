/*
 * Names the icon fonts kept under assets and the characters of their glyphs; FontIconDrawable
 * reads both.
 */
package app.ui.icon.fonts;

/** Icon fonts in assets/fonts and their glyphs. */
public final class FontIcons {
    private FontIcons() {
    }

    /** Font Awesome (assets/fonts/fontawesome-webfont.ttf). */
    public enum Awesome {
        /**
         * Each constant holds the character at which the glyph sits in the font.
         */
        fa_share('\uf064');

        /**
         * The path is relative to the assets folder, as Typeface.createFromAsset expects.
         */
        public static final String FONT_ASSET = "fonts/fontawesome-webfont.ttf";
        public final char glyph;

        Awesome(char glyph) {
            this.glyph = glyph;
        }
    }
}
