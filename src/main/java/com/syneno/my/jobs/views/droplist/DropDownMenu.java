/*
 * Wraps a PopupWindow that shows a given view next to an anchor view. click flips isExpand and
 * either shows the popup through updateView or dismisses it. The dismiss listener clears isExpand,
 * so a popup closed by an outside tap reopens on the next click. updateView turns width and
 * height, which are dp values or one of the MODE constants, into pixels. It then places the popup
 * below the anchor and centered on it. When there is no room below, it opens upward or shrinks to
 * the larger free side.
 */
package com.syneno.my.jobs.views.droplist;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.syneno.my.jobs.R;

import java.lang.reflect.Method;

public class DropDownMenu {
    /**
     * The MODE values are negative, so they cannot be confused with positive dp sizes.
     */
    public static final int MODE_FIT_PARENT = -10;
    public static final int MODE_FILL = -20;
    public static final int MODE_WRAP = -30;
    PopupWindow popwin = null;
    private View view;
    private View parent;
    private Context context;
    boolean isExpand = false;
    private boolean defaultTop = false;
    private int width;
    private int height;
    private View secondFather;


    public DropDownMenu(View view, View father, int width, int height) {
        this.view = view;
        this.parent = father;
        this.context = view.getContext();
        this.width = width;
        this.height = height;


        // Created focusable and at full size. The real width and height are set in updateView on
        // every show.
        popwin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        try {
            popwin.setBackgroundDrawable(new BitmapDrawable());
        } catch (Exception ex) {
            try {
                Method m = View.class.getMethod("setBackground", Drawable.class);
                m.invoke(popwin, new BitmapDrawable());
            } catch (Exception e) {
            }
        }

        popwin.setOutsideTouchable(true);
        // Keeps isExpand in step however the popup is closed.
        popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isExpand = false;
            }
        });
        this.secondFather = null;
    }

    public DropDownMenu(View view, View father, View secondFather, int width, int height) {
        this(view, father, width, height);
        this.secondFather = secondFather;

    }

    public void click() {
        isExpand = !isExpand;

        if (isExpand) {
            updateView();
        } else {
            popwin.dismiss();
        }
    }

    public void dismiss() {
        popwin.dismiss();
        isExpand = false;
    }


    /**
     * Does nothing unless the popup is marked expanded.
     */
    public void updateView() {

        if (isExpand) {
            boolean reverse = false;
            double d = context.getResources().getDisplayMetrics().density;


            int screenH = getScreenHeight();
            int screenW = getScreenWidth();

            Rect loc = locateView(parent);
            Rect base = loc;

            // With secondFather, its rect sets the size and position, while parent stays the
            // window token for showAtLocation and the point the offsets below are measured from.
            if (secondFather != null) loc = locateView(secondFather);


            int w;
            switch (width) {
                case MODE_WRAP:
                    w = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;

                case MODE_FILL:
                    w = (int) (screenW * 0.8);
                    break;

                case MODE_FIT_PARENT:
                    w = loc.width();
                    break;

                default:
                    // A dp size is capped at two thirds of the screen. 200dp at density 2 on a
                    // 1080 px screen gives min(400, 720) = 400 px.
                    w = (int) Math.min(width * d, screenW / 1.5);
                    break;
            }

            int h;
            switch (height) {

                case MODE_WRAP:
                    h = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;

                case MODE_FILL:
                    h = (int) (screenH * 0.8);
                    break;

                case MODE_FIT_PARENT:
                    h = loc.height();
                    break;

                default:
                    h = (int) Math.min(height * d, screenH / 1.5);
                    break;
            }

            int offX = 0;
            int offY = 0;

            // The WRAP_CONTENT marker is replaced by the measured size, so the fit checks below
            // work with real pixels. Measured width gets 20 px of slack.
            if (height == MODE_WRAP) {
                view.measure(screenW, screenH);
                h = view.getMeasuredHeight();
            }

            if (width == MODE_WRAP) {
                view.measure(screenW, screenH);
                w = view.getMeasuredWidth() + 20;
            }

            // These offsets move the popup from parent's position to secondFather's, because
            // showAtLocation is measured from parent.
            if (secondFather != null && loc != null) {
                Rect loc2 = locateView(parent);
                if (loc2 != null) {
                    offX += loc.centerX() - loc2.centerX() - (secondFather.getMeasuredWidth() - parent.getWidth()) / 2;
                    offY += loc.centerY() - loc2.centerY() + (secondFather.getMeasuredHeight() - parent.getHeight()) / 2;
                }

            }


            if (width != MODE_FIT_PARENT) {
                // Centers the popup on the anchor. A 400 px popup under a 200 px anchor shifts 100
                // px left.
                offX -= (w - loc.width()) / 2;
            }

            // Open above the anchor when there is no room below, otherwise shrink to the larger side
            if (!fitsBottom(h, loc.bottom)) {
                if (fitsTop(h, loc.top)) {
                    // Moves the popup so that its bottom meets the anchor top. With the anchor at
                    // 1500 to 1600 and h = 600, y = 1600 - 700 = 900.
                    offY -= loc.height() + h;
                    reverse = true;
                } else {
                    // 70 px is assumed for the status bar. The shrunk height keeps a 10 px gap
                    // from the screen edge.
                    int statusBarHeight = 70;
                    int topSpace = loc.top - statusBarHeight;
                    int bottomSpace = screenH - loc.bottom;

                    if (topSpace > bottomSpace) {
                        h = topSpace - 10;
                        offY -= loc.height() + h;
                    } else {
                        h = bottomSpace - 10;
                    }
                }
            }


            popwin.setWidth(w);
            popwin.setHeight(h);


            if (reverse) {
                    popwin.setAnimationStyle(R.style.AnimationPopupReverse);
                } else {
                    popwin.setAnimationStyle(R.style.AnimationPopup);
                }

            // The position is in screen pixels, measured from the bottom-left of parent.
            popwin.showAtLocation(parent, Gravity.NO_GRAVITY, base.left + offX, base.bottom + offY);

        }
    }

    /**
     * Needs at least 10 px left above the popup.
     */
    private boolean fitsTop(int h, int parentY) {
        if (parentY - h < 10) {
            return false;
        }
        return true;
    }

    /**
     * Needs at least 10 px left below the popup before the screen bottom.
     */
    private boolean fitsBottom(int h, int parentY) {
        int screenH = getScreenHeight();
        if (h + parentY > screenH - 10) {
            return false;
        }
        return true;
    }

    /**
     * Returns the view's on-screen bounds in pixels, or null for a null view or when
     * getLocationOnScreen throws a NullPointerException.
     */
    public static Rect locateView(View v) {
        int[] loc_int = new int[2];
        Rect location = null;

        if (v == null) {
            return null;
        }
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return location;
        }

        location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * From API 13, Display.getSize is tried first and older versions use getHeight first. Each
     * falls back to the other if it throws.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public int getScreenHeight() {
        int Measuredheight = 0;
        Point size = new Point();
        WindowManager w = ((android.view.WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            try {
            w.getDefaultDisplay().getSize(size);
            Measuredheight = size.y;
        }
        catch(Exception ex){
            Display d = w.getDefaultDisplay();
            Measuredheight = d.getHeight();
        }
        else

        try {
            Display d = w.getDefaultDisplay();
            Measuredheight = d.getHeight();
        }
    catch(
    Exception ex)

    {
        w.getDefaultDisplay().getSize(size);
        Measuredheight = size.y;
    }
    return Measuredheight;
}

    /**
     * Uses the same version check and fallback order as getScreenHeight, but for the width.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public int getScreenWidth() {
        int Measuredwidth = 0;
        Point size = new Point();
        WindowManager w = ((android.view.WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            try {
            w.getDefaultDisplay().getSize(size);
            Measuredwidth = size.x;
        }
        catch(Exception ex){
            Display d = w.getDefaultDisplay();
            Measuredwidth = d.getWidth();
        }
        else

        try {
            Display d = w.getDefaultDisplay();
            Measuredwidth = d.getWidth();
        }
    catch(
    Exception ex)

    {
        w.getDefaultDisplay().getSize(size);
        Measuredwidth = size.x;
    }
    return Measuredwidth;
}

    public void setTouchable(boolean b) {
        popwin.setTouchable(b);
    }

    /**
     * Sets the wrapped view as the popup content again.
     */
    public void refresh() {
        this.popwin.setContentView(view);

    }


    public boolean isDefaultTop() {
        return defaultTop;
    }

    public void setDefaultTop(boolean defaultTop) {
        this.defaultTop = defaultTop;
    }
}
