/*
 * Stand-in for the AdMob SDK, which no registry here serves: only what GoogleAdmob calls, and no ads
 * are fetched. See README.md.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width, height by the screen (-1, -2). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
