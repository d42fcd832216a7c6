/*
 * Builds oval GradientDrawables filled from a color resource id, with or without a dashed outline.
 */
package com.valvitix.selselarestaurantoffline.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class Utility {


    public static Drawable getGradientShape(Context context, int color1, int stroke) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(context.getResources().getColor(color1));
        // The stroke is 4 pixels wide, drawn as dashes 45 pixels long with 16-pixel gaps, in the
        // color of the stroke resource id.
        shape.setStroke(4, context.getResources().getColor(stroke), 45, 16);
        return shape;
    }

    public static Drawable getGradientShapeNoStork(Context context, int color1) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(context.getResources().getColor(color1));
        return shape;
    }


}
