// Stand-in for Nokia's UI API, which no registry serves: only the members this game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    /**
     * Returns a DirectGraphics that draws on g. Pixels are 4444 ARGB shorts, the format the game
     * passes; each 4-bit channel c becomes c * 0x11.
     */
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                    int x, int y, int width, int height, int manipulation, int format) {
                int[] argb = new int[width * height];
                for (int row = 0; row < height; row++) {
                    int toRow = (manipulation & FLIP_VERTICAL) != 0 ? height - 1 - row : row;
                    for (int col = 0; col < width; col++) {
                        int toCol = (manipulation & FLIP_HORIZONTAL) != 0 ? width - 1 - col : col;
                        int pixel = pixels[offset + row * scanlength + col];
                        int colour = 0;
                        for (int shift = 0; shift < 16; shift += 4) {
                            colour |= ((pixel >> shift) & 0xF) * 0x11 << (shift << 1);
                        }
                        argb[toRow * width + toCol] = transparency ? colour : colour | 0xFF000000;
                    }
                }
                // Graphics.drawRGB fails past the screen's edge here, where a phone clips; an
                // image clips.
                g.drawImage(Image.createRGBImage(argb, width, height, true), x, y,
                        Graphics.TOP | Graphics.LEFT);
            }
        };
    }
}
