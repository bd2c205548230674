/*
 * Builds a popup list view from DropAttributes and shows it through a DropDownMenu anchored at
 * father. createView assembles a vertical root holding an optional title and a ScrollView of rows
 * separated by 1dp lines. Rows are plain text, color swatches or icon-plus-text, depending on
 * which attribute arrays are set. Tapping a row dismisses the popup and reports the row index to
 * OnDropChoose. click toggles the popup. setBackgrounds rebuilds everything with default
 * attributes. loadStrings rewrites row texts in place.
 */
package com.syneno.my.jobs.views.droplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.views.DesignedButton;

public class DropDownList {

    private TextView[] txvs;
    private Context context;
    private DropAttributes attrs;
    private OnDropChoose onChoose;
    private boolean hasIcons;
    private boolean hasColors;
    private boolean hasItms;
    private View.OnTouchListener onTouch;
    private LinearLayout[] rows;
    private TableRow.LayoutParams rowParms;
    private TableRow.LayoutParams iconParms;
    private ImageView[] icons;
    private TextView title;
    LinearLayout top;
    ScrollView scroll;
    LinearLayout container;

    TableRow.LayoutParams sepParms = null;
    /**
     * -1 marks the cached stroke color as not yet computed. setBackgrounds resets it so the color
     * is derived again.
     */
    private int strokeColor = -1;
    private DropDownMenu drop;
    private View father;
    private View secondFather;
    private int width;
    private int height;

    /**
     * createView must run before the menu is created, because the menu wraps the root view that
     * createView builds. width and height are dp values or DropDownMenu MODE constants.
     */
    public DropDownList(Context context, View father, int width, int height, DropAttributes attrs, OnDropChoose onChoose) {
        this.context = context;
        this.onChoose = onChoose;
        this.attrs = attrs;
        this.father = father;
        this.secondFather = null;
        this.width = width;
        this.height = height;
        createView();
        drop = new DropDownMenu(top, father, width, height);
        drop.setTouchable(true);
    }

    /**
     * Same as the other constructor, but secondFather decides the popup's size and position, while
     * father stays the window anchor.
     */
    public DropDownList(Context context, View father, View secondFather, int width, int height, DropAttributes attrs, OnDropChoose onChoose) {
        this.context = context;
        this.onChoose = onChoose;
        this.attrs = attrs;
        this.father = father;
        this.secondFather = secondFather;
        this.width = width;
        this.height = height;
        createView();
        drop = new DropDownMenu(top, father, secondFather, width, height);
        drop.setTouchable(true);
    }

    private void createView() {


        if (attrs.getColors() != null) {
            hasColors = true;
        }
        if (attrs.getItms() != null) {
            hasItms = true;
        }
        if (attrs.getIcons() != null) {
            hasIcons = true;
        }
        // The row count comes from colors first, then items, then icons. With 5 colors and 3
        // items, 5 rows are built, and only the first 3 get text. The items array must not be
        // longer than that count.
        int len = 0;
        if (hasColors) {
            len = attrs.getColors().length;
        } else if (hasItms) {
            len = attrs.getItms().length;
        } else if (hasIcons) {
            len = attrs.getIcons().length;
        }

        double d = context.getResources().getDisplayMetrics().density;

        int strokeSize = (int) (attrs.getStrokeSize() * d);

        int i = (int) (1.0 * d) * attrs.getPadding();
        // Density is truncated before multiplying. At density 2.625 this gives 7 px per unit, so
        // padding 4 becomes 28 px.
        int bPadd = (int) (3.0 * d) * attrs.getPadding();
        // With the same truncation, side padding 6 at density 2.625 becomes 42 px.
        int sidePadd = (int) (3.0 * d) * attrs.getSide_padding();

        top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        TableRow.LayoutParams topParms = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        top.setLayoutParams(topParms);

        // The root is inset by the stroke width so that children do not paint over the border
        // drawn by its background.
        top.setPadding(strokeSize, strokeSize, strokeSize, strokeSize);


        // The title is added only when one is set. It uses the mask color as its background.
        if (attrs.getTitle() != null) {
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setTextColor(Color.BLACK);
            title.setBackgroundColor(attrs.getMaskColor());
            title.setPadding(sidePadd, bPadd, sidePadd, bPadd);
            title.setText(attrs.getTitle());
            top.addView(title);

        }


        // The rows go inside a ScrollView so that a list taller than the popup height can scroll.
        scroll = new ScrollView(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        top.addView(scroll);
        scroll.addView(container);
        scroll.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));


        txvs = new TextView[len];

        TableRow.LayoutParams txtParms = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // Swatch mode adds margins of 8dp on the sides and 4dp above and below, so the list
        // background shows around each colored row.
        if (hasColors) {
            hasColors = true;
            int margin = (int) (4 * d);
            txtParms.setMargins(margin * 2, margin, margin * 2, margin);
        }


        // In icon mode, each row is a horizontal layout holding an icon and its text, and these
        // arrays hold them.
        if (hasIcons) {
            rows = new LinearLayout[len];
            rowParms = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            icons = new ImageView[len];
            iconParms = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            iconParms.gravity = Gravity.CENTER;
        }

        for (i = 0; i < len; i++) {
            txvs[i] = new TextView(context);
            txvs[i].setLayoutParams(txtParms);
            txvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txvs[i].setTextColor(Color.BLACK);
            txvs[i].setGravity(Gravity.CENTER);

            // In text-only mode, the TextView itself takes clicks and shows the mask color while
            // pressed.
            if (!hasIcons && !hasColors) {
                txvs[i].setPadding(sidePadd, bPadd, sidePadd, bPadd);
                txvs[i].setOnClickListener(getOnClick(i));
                txvs[i].setOnTouchListener(getOnTouch(txvs[i]));
            }

            // In swatch mode, the background is the row's own color, with doubled side padding.
            // The pressed color is a darker shade of that color.
            if (hasColors) {
                txvs[i].setBackgroundColor(MyColors.getColorById(context, attrs.getColors()[i]));
                txvs[i].setPadding(sidePadd * 2, bPadd, sidePadd * 2, bPadd);
                txvs[i].setOnClickListener(getOnClick(i));
                txvs[i].setOnTouchListener(getColoredOnTouch(txvs[i], i));
            }

            // In icon mode, the whole row takes the click and the highlight instead of the text.
            if (hasIcons) {
                rows[i] = new LinearLayout(context);
                rows[i].setOrientation(LinearLayout.HORIZONTAL);
                rows[i].setLayoutParams(rowParms);


                icons[i] = new ImageView(context);
                icons[i].setImageResource(attrs.getIcons()[i]);
                icons[i].setLayoutParams(iconParms);


                rows[i].setPadding(sidePadd, bPadd, sidePadd, bPadd);
                rows[i].setOnClickListener(getOnClick(i));
                rows[i].setOnTouchListener(getOnTouch(rows[i]));

                rows[i].addView(icons[i]);
                rows[i].addView(txvs[i]);
                container.addView(rows[i]);
            } else {
                container.addView(txvs[i]);
            }

            // Separators go only between rows, so n rows get n-1 lines.
            if (i < len - 1) {
                container.addView(createNewSeparator());
            }
        }

        if (hasItms) {
            i = 0;
            for (String val : attrs.getItms()) {
                txvs[i].setText(val);
                i++;
            }
        }


        int sdk = android.os.Build.VERSION.SDK_INT;
        // Passing the same color twice makes the gradient a solid fill, which carries the rounded
        // corners and the border stroke.
        GradientDrawable gd = new GradientDrawable(
                DesignedButton.ORIENTATION_BOTTOM_TOP,
                new int[]{attrs.getBackColor(), attrs.getBackColor()});
        gd.setCornerRadius((float) (attrs.getRadiusSize() * d));
        gd.setStroke((int) (attrs.getStrokeSize() * d), getStrokeColor(attrs.getBackColor()));
        // setBackground exists only from Jelly Bean, so older versions use setBackgroundDrawable.
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            top.setBackgroundDrawable(gd);
        } else {
            top.setBackground(gd);
        }


    }

    /**
     * After the first call the cached value is returned, whatever argument is passed. An explicit
     * attribute color wins. Otherwise the brightness is cut to 85%, so white becomes a gray of
     * about 217 per channel.
     */
    private int getStrokeColor(int color) {
        if (strokeColor == -1) {
            if (attrs != null && attrs.getStrokeColor() != DropAttributes.NO_COLOR) {
                strokeColor = attrs.getStrokeColor();
            } else {
                // Darken the given color slightly
                float brightnessFactor = 0.85f;
                float[] hsv = {0, 0, 0};
                Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
                float[] hsvStroke = {hsv[0], hsv[1], hsv[2] * brightnessFactor};
                strokeColor = Color.HSVToColor(hsvStroke);
            }
        }
        return strokeColor;
    }

    /**
     * Returns the color with its HSV brightness scaled to 92% and hue and saturation kept.
     */
    private int getTitleColor(int color) {
        float brightnessFactor = 0.92f;
        float[] hsv = {0, 0, 0};
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        float[] hsvStroke = {hsv[0], hsv[1], hsv[2] * brightnessFactor};
        return Color.HSVToColor(hsvStroke);
    }

    /**
     * The popup is dismissed before the callback runs. Any exception from either step is caught
     * and dropped.
     */
    private View.OnClickListener getOnClick(final int i) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    drop.dismiss();
                    if (onChoose != null) {
                        onChoose.onChoose(i);
                    }
                } catch (Exception ex) {
                }
            }
        };
    }


    /**
     * Press and move show the mask color, and every other action, such as up or cancel, restores
     * the background color. Returning false lets the click listener still fire.
     */
    private View.OnTouchListener getOnTouch(final View tv) {

        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    tv.setBackgroundColor(attrs.getMaskColor());
                } else {
                    tv.setBackgroundColor(attrs.getBackColor());
                }

                return false;
            }
        };
    }

    /**
     * The pressed shade is computed once per row by scaling the swatch's brightness to 90%. It is
     * captured together with the original color for restoring.
     */
    private View.OnTouchListener getColoredOnTouch(final View tv, int i) {
        final int color = context.getResources().getColor(attrs.getColors()[i]);
        float brightnessFactor = 0.9f;
        float[] hsv = {0, 0, 0};
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        float[] hsvStroke = {hsv[0], hsv[1], hsv[2] * brightnessFactor};
        final int maskColor = Color.HSVToColor(hsvStroke);

        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    tv.setBackgroundColor(maskColor);
                } else {
                    tv.setBackgroundColor(color);
                }

                return false;
            }
        };

    }

    /**
     * All separators share one params object: 1dp tall, full width, weight 0. Their color is the
     * same as the border stroke.
     */
    private View createNewSeparator() {
        if (sepParms == null) {
            float d = context.getResources().getDisplayMetrics().density;
            sepParms = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, (int) (1 * d), 0);
        }

        View sep1 = new View(context);
        sep1.setLayoutParams(sepParms);
        sep1.setBackgroundColor(getStrokeColor(attrs.getBackColor()));

        return sep1;
    }

    /**
     * Shows the popup if it is hidden and hides it if it is shown.
     */
    public void click() {
        drop.click();
    }

    /**
     * The view tree and the menu are both rebuilt, because the old menu holds the old root view.
     */
    public void setBackgrounds() {
        attrs = DropAttributes.createDefaultAttrs(context);
        strokeColor = -1;
        createView();
        if (secondFather != null) {
            drop = new DropDownMenu(top, father, secondFather, width, height);
        } else {
            drop = new DropDownMenu(top, father, width, height);
        }

        drop.setTouchable(true);
    }

    public void dismiss() {
        if (drop != null) {
            drop.dismiss();
        }
    }

    /**
     * Only rows that already exist are updated. Extra strings are ignored, and if fewer strings
     * are given the remaining rows keep their old text.
     */
    public void loadStrings(String[] newValues) {
        this.attrs.setItms(newValues);
        int i = 0;
        for (String s : attrs.getItms()) {
            if (i < txvs.length) {
                txvs[i].setText(s);
            }
            i++;
        }
    }

    public void setDefaultTop(boolean defaultTop) {
        drop.setDefaultTop(defaultTop);
    }
}
