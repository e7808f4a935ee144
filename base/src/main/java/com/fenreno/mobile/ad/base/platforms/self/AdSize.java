/*
 * Immutable ad size in dp plus a name, with preset banner sizes, converted to pixels for a given
 * screen. A width or height of zero or less means fill: the width becomes the full display width,
 * and the height is picked from the screen's height in dp. Two sizes are equal only when width,
 * height and name all match.
 */
package com.fenreno.mobile.ad.base.platforms.self;

import android.content.Context;

import com.fenreno.mobile.ad.base.utils.DensityUtils;

/** A class that specifies an ad size. */
public final class AdSize {

    /** 320x50 mobile banner */
    public static final AdSize BANNER_320X50 = new AdSize(320, 50, "320x50_mb");

    /** Leaderboard(728x90) as */
    public static final AdSize LEADERBOARD_728X90 = new AdSize(728, 90, "728x90_as");

    /** MediumRectangle(300*250) as*/
    public static final AdSize MEDIUM_RECTANGLE_300X250 = new AdSize(300, 250, "300x250_as");

    /** Full_Banner(468x60) as*/
    public static final AdSize BANNER_468X60 = new AdSize(468, 60, "468x60_as");

    /** Large Mobile Banner(320x100) as*/
    public static final AdSize BANNER_320X100 = new AdSize(320, 100, "320x100_as");

    /** Skyscraper(160x600) as*/
    public static final AdSize WIDE_SKYSCRAPER_160X600 = new AdSize(160, 600, "160x600_as");

    /**
     * Both dimensions are non-positive, so it takes the full width and a height based on the
     * screen. new AdSize(-1, -2) is named FULLxAUTO_as and so does not equal this constant.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2, "smart_banner");

    private final int width;
    private final int height;
    private final String name;

    /**
     * Builds the name from the numbers: (468, 60) gives 468x60_as, which equals BANNER_468X60, and
     * (0, 90) gives FULLx90_as.
     */
    public AdSize(int width, int height) {
        this(width, height,
                (width <= 0 ? "FULL" : String.valueOf(width)) + "x" +
                        (height <= 0 ? "AUTO" : String.valueOf(height)) + "_as");
    }

    private AdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof AdSize)) {
            return false;
        }

        AdSize other = (AdSize) o;
        return
                width == other.width
                        && height == other.height
                        && name.equals(other.name);
    }

    @Override
    public final int hashCode() {
        // Hashing the name alone stays consistent with equals, because equal sizes always have
        // equal names.
        return name.hashCode();
    }

    @Override
    public final String toString() {
        return name;
    }

    public final int getHeightPixels(final Context context) {
        if (height <= 0) {
            // 智能
            int h = (int) (context.getResources().getDisplayMetrics().heightPixels
                    / context.getResources().getDisplayMetrics().density + 0.5f);
            // h is the screen height in dp, rounded. For example, 1920 px at density 3.0 gives
            // 640, so the banner is 50 dp tall; below 400 it is 32 dp, and from 720 up it is 90
            // dp.
            if (h < 400) {
                return DensityUtils.dp2px(context, 32);
            }
            else if (h >= 400 && h < 720) {
                return DensityUtils.dp2px(context, 50);
            }
            else if (h >= 720) {
                return DensityUtils.dp2px(context, 90);
            }
        }
        return DensityUtils.dp2px(context, height);
    }

    public final int getWidthPixels(final Context context) {
        if (width <= 0) {
            // This value is already in pixels, so no dp conversion is applied.
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return DensityUtils.dp2px(context, width);
    }
}
