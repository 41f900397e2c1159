/*
 * Stand-in for the host's RoundImageView widget: an ImageView that layouts inflate.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
