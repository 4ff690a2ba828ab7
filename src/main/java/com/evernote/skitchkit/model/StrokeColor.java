package com.evernote.skitchkit.model;

/**
 * The color to use.
 */
public enum StrokeColor
{
    YELLOW(0xFFFFF700),
    ORANGE(0xFFFF8017),
    GREEN(0xFF00E800),
    BLUE(0xFF1977FF),
    PINK(0xFFFC0C59),
    RED(0xFFFF0000),
    WHITE(0xFFFFFFFF),
    BLACK(0xFF000000),
    /**
     * Highlighter entries share the RGB of their standard color with alpha 0x66, roughly 40%
     * opacity, so getRgb returns the same value for each pair.
     */
    HIGHLIGHTER_YELLOW(0x66FFF700),
    HIGHLIGHTER_ORANGE(0x66FF8017),
    HIGHLIGHTER_GREEN(0x6600E800),
    HIGHLIGHTER_BLUE(0x661977FF),
    HIGHLIGHTER_PINK(0x66FC0C59),
    HIGHLIGHTER_RED(0x66FF0000),
    HIGHLIGHTER_WHITE(0x66FFFFFF),
    HIGHLIGHTER_BLACK(0x66000000);

    private final int argb;

    StrokeColor(final int argb) { this.argb = argb; }

    /** @return color value in argb format. */
    public final int getArgb() { return argb; }

    /**
     * Converts this standard color to its highlighter equivalent. If the color is already
     * highlighter, returns this color.
     * 
     * @return the intended highlighter equivalent.
     */
    public final StrokeColor toHighlighter()
    {
        // return the same color if its already in marker mode.
        StrokeColor markerColor = this;
        // Highlighter constants match no case and fall through with markerColor still this, so
        // converting twice is harmless. A new standard color needs its own case here or it stays
        // opaque.
        switch (this)
        {
            case YELLOW:
                markerColor = HIGHLIGHTER_YELLOW;
                break;
            case ORANGE:
                markerColor = HIGHLIGHTER_ORANGE;
                break;
            case GREEN:
                markerColor = HIGHLIGHTER_GREEN;
                break;
            case BLUE:
                markerColor = HIGHLIGHTER_BLUE;
                break;
            case PINK:
                markerColor = HIGHLIGHTER_PINK;
                break;
            case RED:
                markerColor = HIGHLIGHTER_RED;
                break;
            case WHITE:
                markerColor = HIGHLIGHTER_WHITE;
                break;
            case BLACK:
                markerColor = HIGHLIGHTER_BLACK;
                break;
        }

        return markerColor;
    }

    /** @return color value in RGB space (alpha bits will be 0) */
    public final int getRgb() { return 0x00FFFFFF & argb; }
}
