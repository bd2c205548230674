/*
 * Holds the style and content settings that DropDownList reads when it builds a popup list. The
 * style settings are mask, background and stroke colors, paddings, stroke width and corner radius.
 * The content settings are an optional title and arrays of icons, color ids and item strings.
 * Which of the three arrays are non-null decides the number of rows and how they are laid out. The
 * two factories preset common combinations, one fixed and one based on the current user's color.
 */
package com.syneno.my.jobs.views.droplist;

import android.content.Context;

import com.syneno.my.jobs.R;
import com.syneno.my.jobs.database.User;
import com.syneno.my.jobs.utils.MyColors;

public class DropAttributes {

    /**
     * This sentinel means no explicit stroke color is set. DropDownList then derives the stroke
     * color by darkening the background color.
     */
    public static final int NO_COLOR = Integer.MIN_VALUE;
    public static final int SIZE_0 = 0;
    public static final int SIZE_1 = 1;
    public static final int SIZE_2 = 2;
    public static final int SIZE_3 = 3;
    public static final int SIZE_4 = 4;
    public static final int SIZE_5 = 5;
    public static final int SIZE_6 = 6;
    public static final int SIZE_7 = 7;
    public static final int SIZE_8 = 8;
    public static final int SIZE_9 = 9;
    public static final int SIZE_10 = 10;
    /**
     * ARGB defaults are a light-gray pressed mask and an opaque white background.
     */
    private int maskColor = 0xFFCCCCCC;
    private int backColor = 0xFFFFFFFF;
    private int strokeColor = NO_COLOR;
    /**
     * Padding values act as multipliers, not pixels. DropDownList multiplies padding by a
     * density-scaled factor of 3 for the top and bottom padding of the title and rows.
     */
    private int padding = 2;
    /**
     * Multiplied by the same density-scaled factor of 3 for left and right padding.
     */
    private int side_padding = 2;
    /**
     * Given in dp and scaled by screen density for both the border and the top-level padding.
     */
    private int strokeSize = 2;
    private int radiusSize = 2;

    /**
     * Drawable resource ids, one per row, passed to ImageView.setImageResource.
     */
    private int[] icons = null;
    /**
     * Color resource ids, one per row, used as swatch backgrounds. When set, the length of this
     * array decides the row count.
     */
    private int[] colors = null;
    private String title = null;
    /**
     * Row labels, written into the rows in order.
     */
    private String[] itms = null;


    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
    }

    public int getRadiusSize() {
        return radiusSize;
    }

    public void setRadiusSize(int radiusSize) {
        this.radiusSize = radiusSize;
    }

    /**
     * Uses a brown mask, a white-smoke background, 4 padding, radius 5 and stroke 3. No stroke
     * color is set, so the border is derived from the background.
     */
    public static DropAttributes createDefaultAttrs(Context context) {
        DropAttributes da = new DropAttributes();
        da.setMaskColor(context.getResources().getColor(R.color.Brown0));
        da.setBackColor(context.getResources().getColor(R.color.WhiteSmoke));
        da.setPadding(4);
        da.setSide_padding(4);
        da.setRadiusSize(5);
        da.setStrokeSize(3);
        return da;
    }
    /**
     * Uses the current user's color for both the pressed mask and the border. Radius 0 gives
     * square corners, and side padding 6 gives wider rows.
     */
    public static DropAttributes createDefaultAttrsWithSidePadding(Context context) {
        DropAttributes da = new DropAttributes();
        da.setMaskColor(context.getResources().getColor(MyColors.getColorId(User.user(context).getColor())));
        da.setBackColor(context.getResources().getColor(R.color.White));
        da.setPadding(4);
        da.setRadiusSize(0);
        da.setStrokeSize(3);
        da.setSide_padding(6);
        da.setStrokeColor(context.getResources().getColor(MyColors.getColorId(User.user(context).getColor())));
        return da;
    }

    public int getSide_padding() {
        return side_padding;
    }

    public void setSide_padding(int side_padding) {
        this.side_padding = side_padding;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int[] getIcons() {
        return icons;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public String[] getItms() {
        return itms;
    }

    public void setItms(String[] itms) {
        this.itms = itms;
    }
}
