package com.syneno.my.jobs.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

public class DesignUtils {

	/** Scales the colour's HSV value by f, keeping its alpha. */
	public static int changeBrightness(int color, float f) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] = Math.min(1f, hsv[2] * f);
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	/** Scales the colour's HSV saturation by f, keeping its alpha. */
	public static int changeSaturation(int color, float f) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[1] = Math.min(1f, hsv[1] * f);
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	public static int changeOpacity(int color, int alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/** A round shape filled with the MyColors colour of that ordinal. */
	public static Drawable getRoundedColoredDrawable(Context context, int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(MyColors.getColor(context, color));
		return d;
	}

	/** A size by size LinearLayout with the round shape of getRoundedColoredDrawable behind it. */
	public static LinearLayout getRoundedColoredView(Context context, int color, int size) {
		LinearLayout v = new LinearLayout(context);
		v.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		Utils.setBackgroundDrawable(v, getRoundedColoredDrawable(context, color));
		return v;
	}
}
