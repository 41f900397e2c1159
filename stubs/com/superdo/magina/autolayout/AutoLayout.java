/*
 * Replacement for the AutoLayout library (com.superdo.magina.autolayout): sizes are given in
 * design units; one unit is the screen's shorter side divided by the design's 1080 units.
 */
package com.superdo.magina.autolayout;

import android.util.DisplayMetrics;

import com.jalnoren.app.App;

public final class AutoLayout {
    private static final float DESIGN_UNITS = 1080f;

    /** Pixels per design unit. */
    public static float getUnitSize() {
        DisplayMetrics dm = App.get().getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_UNITS;
    }
}
