package com.dravanex.luckydraw.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view that shows its image cropped to a circle (the served CircleImageView).
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
