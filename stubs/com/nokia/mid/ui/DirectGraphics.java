// Stand-in for Nokia's UI API, which no registry serves: only the members this game calls.
package com.nokia.mid.ui;

/**
 * Draws raw pixel arrays on a Graphics; get one from DirectUtils.getDirectGraphics.
 */
public interface DirectGraphics {

    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;
    int TYPE_USHORT_4444_ARGB = 4444;

    /**
     * Draws width x height pixels read from offset, rows scanlength apart, with the top-left
     * corner at (x, y), mirrored as manipulation's FLIP bits say.
     */
    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format);
}
