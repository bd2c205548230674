/*
 * Builds a default and a pressed GradientDrawable from a color resource and a bit mask of style
 * flags, and sets the default one as the background of any View. The button class only runs this
 * builder in its constructors and keeps the returned pair. With CLICKABLE, a touch listener swaps
 * between the two drawables as the finger goes down and up. The seven-argument overload runs the
 * five-argument builder first and then replaces the corner radii on both drawables.
 */
package com.syneno.my.jobs.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syneno.my.jobs.utils.DesignUtils;

public class DesignedButton extends Button {

    public static final int NO_COLOR = -1;
    /**
     * Each flag is a distinct bit, so flags are combined with bitwise OR; for example STROKE |
     * RADIUS is 0x0003 and gives a bordered, rounded background.
     */
    public static int NONE = 0x0000;
    public static int STROKE = 0x0001;
    public static int RADIUS = 0x0002;
    public static int BLINEAR = 0x0004;
    public static int REVERSED = 0x0008;
    public static int CLICKABLE = 0x0010;
    public static int MULTICOLORED = 0x0020;
    public static int HALFTRANSPARENT = 0x0040;
    public static int SOFTBUTTON = 0x0080;
    public static int BUTTON = 0x0100;
    public static int STROKE_COLOR = 0x00200;
    public static int THICK_STROKE = 0x00400;
    public static int NO_GRADIENT = 0x00800;
    public static int BRIGHTER_SOFT = 0x01000;
    public static int BRIGHTER_FULL = 0x02000;

    public static GradientDrawable.Orientation ORIENTATION_BL_TR = GradientDrawable.Orientation.BL_TR;
    public static GradientDrawable.Orientation ORIENTATION_BR_TL = GradientDrawable.Orientation.BR_TL;
    public static GradientDrawable.Orientation ORIENTATION_RIGHT_LEFT = GradientDrawable.Orientation.RIGHT_LEFT;
    public static GradientDrawable.Orientation ORIENTATION_LEFT_RIGHT = GradientDrawable.Orientation.LEFT_RIGHT;
    public static GradientDrawable.Orientation ORIENTATION_TOP_BOTTOM = GradientDrawable.Orientation.TOP_BOTTOM;
    public static GradientDrawable.Orientation ORIENTATION_BOTTOM_TOP = GradientDrawable.Orientation.BOTTOM_TOP;
    public static GradientDrawable.Orientation ORIENTATION_TR_BL = GradientDrawable.Orientation.TR_BL;
    public static GradientDrawable.Orientation ORIENTATION_TL_BR = GradientDrawable.Orientation.TL_BR;

    /**
     * About 4.71, passed straight to setCornerRadius as pixels without density scaling.
     */
    public static double RADIUS_SIZE = Math.PI * 1.5d;
    public static int STROKE_SIZE = 1;
    public static int THICK_STROKE_SIZE = 2;
    /**
     * Alpha out of 255, applied only to non-button drawables that carry HALFTRANSPARENT.
     */
    public static int ALPHA_SIZE = 140;

    public static int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Eight values as x/y pairs for the top-left, top-right, bottom-right and bottom-left corners,
     * the order setCornerRadii expects; each nonzero pair rounds one corner.
     */
    public static float[] RADIUS_TOP = new float[]{(float) RADIUS_SIZE, (float) RADIUS_SIZE, (float) RADIUS_SIZE, (float) RADIUS_SIZE, 0, 0, 0, 0};
    public static float[] RADIUS_BOTTOM = new float[]{0, 0, 0, 0, (float) RADIUS_SIZE, (float) RADIUS_SIZE, (float) RADIUS_SIZE, (float) RADIUS_SIZE};
    public static float[] RADIUS_RIGHT = new float[]{0, 0, (float) RADIUS_SIZE, (float) RADIUS_SIZE, (float) RADIUS_SIZE, (float) RADIUS_SIZE, 0, 0};
    public static float[] RADIUS_LEFT = new float[]{(float) RADIUS_SIZE, (float) RADIUS_SIZE, 0, 0, 0, 0, (float) RADIUS_SIZE, (float) RADIUS_SIZE};
    public static float[] RADIUS_TL = new float[]{(float) RADIUS_SIZE, (float) RADIUS_SIZE, 0, 0, 0, 0, 0, 0};
    public static float[] RADIUS_BL = new float[]{0, 0, 0, 0, 0, 0, (float) RADIUS_SIZE, (float) RADIUS_SIZE};
    public static float[] RADIUS_TR = new float[]{0, 0, (float) RADIUS_SIZE, (float) RADIUS_SIZE, 0, 0, 0, 0};
    public static float[] RADIUS_BR = new float[]{0, 0, 0, 0, (float) RADIUS_SIZE, (float) RADIUS_SIZE, 0, 0};

    /**
     * Holds the default drawable at index 0 and the pressed one at index 1.
     */
    private GradientDrawable[] backs;

    public DesignedButton(Context context, int colorid1, int colorid2, int flags, GradientDrawable.Orientation orient) {
        super(context);
        backs = setStyledDrawable(this, colorid1, colorid2, flags, orient);
    }

    public DesignedButton(Context context, int colorid1, int colorid2, int flags, GradientDrawable.Orientation orient, float[] radii, boolean hasRadius) {
        super(context);
        backs = setStyledDrawable(this, colorid1, colorid2, flags, orient, radii, hasRadius);
    }

    /**
     * Returns the pair and has already applied index 0 as the view's background; colorid1 is
     * always read, colorid2 only with MULTICOLORED and without NO_GRADIENT.
     */
    public static GradientDrawable[] setStyledDrawable(final View view, int colorid1, int colorid2, int flags, GradientDrawable.Orientation orient) {
        boolean hasRadius = (RADIUS & flags) != 0;
        boolean hasStroke = (STROKE & flags) != 0;
        boolean isBLinear = (BLINEAR & flags) != 0;
        boolean isReversed = (REVERSED & flags) != 0;
        boolean isClickable = (CLICKABLE & flags) != 0;
        boolean isMultiColored = (MULTICOLORED & flags) != 0;
        boolean hasAlpha = (HALFTRANSPARENT & flags) != 0;
        boolean isButton = (BUTTON & flags) != 0;
        boolean isSoftButton = (SOFTBUTTON & flags) != 0;
        boolean isStrokeColor = (STROKE_COLOR & flags) != 0;
        boolean isThickStroke = (THICK_STROKE & flags) != 0;
        boolean noGradient = (NO_GRADIENT & flags) != 0;
        boolean brighterSoft = (BRIGHTER_SOFT & flags) != 0;
        boolean brighterFull = (BRIGHTER_FULL & flags) != 0;

        // Factor on the HSV value for the automatic second gradient color: 0.80 with BUTTON alone,
        // 0.88 with SOFTBUTTON alone, 0.90 when both or neither are set.
        float alpha = 0.90f;

        if (isButton && !isSoftButton) {
            alpha = 0.80f;
        }
        if (!isButton && isSoftButton) {
            alpha = 0.88f;
        }

        int color = view.getContext().getResources().getColor(colorid1);
        // Both brightness steps run in order when both flags are set, so their effects compound.
        if (brighterSoft) {
            color = DesignUtils.changeBrightness(color, 1.3f);
        }
        if (brighterFull) {
            color = DesignUtils.changeBrightness(color, 2f);
        }
        int stroke_color = Color.DKGRAY;
        // The HSV is taken after brightening, so the stroke, second and pressed colors all follow
        // the brightened base.
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        // The stroke keeps the base hue and saturation at 60% of its value, e.g. a value of 1.0
        // becomes 0.6; otherwise it is dark gray.
        if (isStrokeColor) {
            float[] hsvStroke = new float[]{hsv[0], hsv[1], hsv[2] * .60f};
            stroke_color = Color.HSVToColor(hsvStroke);
        }

        int secColor;

        // NO_GRADIENT wins over MULTICOLORED; with neither, a BUTTON base with value 0.5 gets a
        // second color with value 0.4.
        if (noGradient) {
            secColor = color;
        } else if (isMultiColored) {
            secColor = view.getContext().getResources().getColor(colorid2);
        } else {
            float[] hsv1 = new float[]{hsv[0], hsv[1], hsv[2] * alpha};
            secColor = Color.HSVToColor(hsv1);
        }

        int color2 = secColor;

        // Density turns stroke widths from dp into pixels: width 1 at density 2.0 gives 2 px, and
        // the int cast truncates, so density 0.75 gives 0 px.
        float d = view.getContext().getResources().getDisplayMetrics().density;
        GradientDrawable.Orientation or = orient;
        GradientDrawable rectDef;
        GradientDrawable rectPres;

        // BLINEAR makes a symmetric three-stop gradient, base-second-base, or second-base-second
        // with REVERSED; REVERSED alone changes nothing.
        if (isBLinear && !isReversed) {
            rectDef = new GradientDrawable(or, new int[]{color, color2, color});
        } else if (isBLinear && isReversed) {
            rectDef = new GradientDrawable(or, new int[]{color2, color, color2});
        } else {
            rectDef = new GradientDrawable(or, new int[]{color, color2});
        }

        if (hasRadius) {
            rectDef.setCornerRadius((float) RADIUS_SIZE);
        }
        if (hasStroke) {
            int stroke = (int) (1 * STROKE_SIZE * d);
            if (isThickStroke)
                stroke = (int) (1 * THICK_STROKE_SIZE * d);
            rectDef.setStroke(stroke, stroke_color);
        }

        // Pressed color is the base with its value scaled by 0.8, e.g. 0.9 becomes 0.72.
        float[] hsv2 = new float[]{hsv[0], hsv[1], (float) (hsv[2] * 0.8)};
        int color1 = Color.HSVToColor(hsv2);

        // With NO_GRADIENT the pressed drawable's second stop also takes the darker color, so a
        // non-button pressed state is a flat darker fill while the default stays flat base.
        if (noGradient)
            color2 = color1;

        // buttons keep the base color and flip the gradient when pressed
        int pressColor = color1;
        if (isButton || isSoftButton) {
            // This replaces the caller's orientation for the pressed drawable only; the default
            // drawable keeps it.
            or = ORIENTATION_BOTTOM_TOP;
            pressColor = color;
        }

        if (isBLinear && !isReversed) {
            rectPres = new GradientDrawable(or, new int[]{pressColor, color2, pressColor});
        } else if (isBLinear && isReversed) {
            rectPres = new GradientDrawable(or, new int[]{color2, pressColor, color2});
        } else {
            rectPres = new GradientDrawable(or, new int[]{pressColor, color2});
        }

        if (hasRadius) {
            rectPres.setCornerRadius((float) RADIUS_SIZE);
        }
        if (hasStroke) {
            int stroke = (int) (1 * STROKE_SIZE * d);
            if (isThickStroke)
                stroke = (int) (1 * THICK_STROKE_SIZE * d);
            rectPres.setStroke(stroke, stroke_color);
        }

        // Transparency is skipped for BUTTON and SOFTBUTTON even when HALFTRANSPARENT is set.
        if (!isButton && !isSoftButton) {
            if (hasAlpha) {
                rectDef.setAlpha(ALPHA_SIZE);
                rectPres.setAlpha(ALPHA_SIZE);
            }
        }

        // Final copies so the anonymous listener below can capture them.
        final GradientDrawable rect = rectDef;
        final GradientDrawable rectPressed = rectPres;

        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(rect);
        } else {
            view.setBackground(rect);
        }

        // This replaces any touch listener already on the view; DOWN and MOVE show the pressed
        // drawable, and every other action, including UP and CANCEL, restores the default.
        if (isClickable)
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackgroundDrawable(rectPressed);
                        } else {
                            view.setBackground(rectPressed);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackgroundDrawable(rect);
                        } else {
                            view.setBackground(rect);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling and click listeners still run.
                    return false;
                }
            });
        // The pressed drawable is returned even without CLICKABLE, when nothing ever shows it.
        return new GradientDrawable[]{rect, rectPressed};
    }

    /**
     * The radii are applied only when hasRadius is true, radii is non-null and the background is a
     * GradientDrawable, which the builder call has just set; they override the uniform radius from
     * the RADIUS flag on both drawables.
     */
    public static GradientDrawable[] setStyledDrawable(final View view, int colorid1, int colorid2, int flags, GradientDrawable.Orientation orient, float[] radii, boolean hasRadius) {
        GradientDrawable ret[] = setStyledDrawable(view, colorid1, colorid2, flags, orient);
        // ret[0] base,ret[1] pressed
        boolean isGradientDrawable = view.getBackground() instanceof GradientDrawable;
        if (isGradientDrawable && radii != null && hasRadius) {
            ret[0].setCornerRadii(radii);
            ret[1].setCornerRadii(radii);
        }
        return ret;
    }

    /**
     * Returns the stored array itself, so changes to its drawables show on the button.
     */
    public GradientDrawable[] getBacks() {
        return backs;
    }
}
