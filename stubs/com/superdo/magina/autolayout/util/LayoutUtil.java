/*
 * Replacement for the AutoLayout library's LayoutUtil: sizes a view inside a RelativeLayout from
 * design units.
 */
package com.superdo.magina.autolayout.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.superdo.magina.autolayout.AutoLayout;

public final class LayoutUtil {
    public static void adapterView4RL(View view, float width, float height) {
        float unit = AutoLayout.getUnitSize();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(0, 0);
        }
        lp.width = Math.round(width * unit);
        lp.height = Math.round(height * unit);
        view.setLayoutParams(lp);
    }
}
