/*
 * Maps each constant of the enum to an Android color resource id and resolves ids to color values
 * through a Context's Resources. A static Vector, filled once on first use by loadIds, holds the
 * ids in declaration order, so an ordinal indexes straight into it. getColorId, getColor and
 * random all read that shared table, and the int overloads treat their argument as an ordinal.
 * getColorById skips the table and resolves an id the caller already holds.
 */
package com.syneno.my.jobs.utils;

import android.content.Context;

import com.syneno.my.jobs.R;

import java.util.Vector;

/**
 * The order of these constants matters: ordinals index into IDs and are accepted as plain ints by
 * the int overloads, so reordering changes which color a given int selects.
 */
public enum MyColors {
    DarkSeaGreen,
    LightSteelBlue,
    BurlyWood,
    LightRed,
    Silver,
    Lavender,
    Green,
    IndianRed,
    DarkGreen,
    Bisque,
    Black,
    WhiteSmoke,
    LightCoral,
    PaleVioletRed,
    LightGrey,
    LightSkyBlue,
    White,
    Coral,
    DarkSalmon,
    HotPink,
    LightPink,
    MistyRose,
    Pink,
    Red,
    Salmon,
    Violet,
    VeryLightPink, 
    SoftPink, 
    GumPink,
    BackgroundPink,
    VeryLightCoral,
    BrightRed,
    DarkGray, Green0, Green1, Green2, Green3, Green4, Green5, Green6, Blue, Blue0, Blue1, Blue2, Blue3, Blue4, Blue5, Blue6, Brown, Brown0, Brown1, Brown2, Brown3, Brown4, Brown5, Brown6, Brown7, Gray, Gray0, Gray1, Gray2, Gray3, Gray4, Gray5, Gray6, Gray7, HoloBlueLight, HoloBlueDark, HoloPurpleLight, HoloPurpleDark, HoloGreenLight, HoloGreenDark, HoloOrangeLight, HoloOrangeDark, HoloRedLight, HoloRedDark;
    /**
     * Null until the first call that needs it; after loadIds it holds one resource id per
     * constant, at position ordinal().
     */
    private static Vector<Integer> IDs = null;
    /**
     * Loads the table lazily, then indexes it by ordinal. For example, LightSteelBlue has ordinal
     * 1, so it returns the second id added, R.color.LightSteelBlue.
     */
    public static int getColorId(MyColors color) {
        if (IDs == null) {
            loadIds();
        }
        return IDs.get(color.ordinal());
    }
    /**
     * The int is an ordinal; a value below 0, or at least values().length, makes values()[color]
     * throw ArrayIndexOutOfBoundsException.
     */
    public static int getColorId(int color) {
        return getColorId(values()[color]);
    }
    
    /**
     * Returns the resolved color value, not the id, by looking the id up in the context's
     * resources.
     */
    public static int getColor(Context context, MyColors color) {
        return context.getResources().getColor(getColorId(color));
    }
    public static int getColor(Context context, int color) {
        return context.getResources().getColor(getColorId(color));
    }
    /**
     * Takes a resource id rather than an ordinal, so it works for any color resource, not only
     * those listed in this enum.
     */
    public static int getColorById(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }
    
    /**
     * Builds a new Vector and adds one id per constant, in values() order. The switch must have a
     * case for every constant: a missing case adds nothing, which shifts every later ordinal onto
     * the wrong id and leaves IDs.size() below values().length.
     */
    private static void loadIds() {
        IDs = new Vector<Integer>();
        for (MyColors color: MyColors.values()) {
            switch (color) {
                case DarkSeaGreen:
                    IDs.add(R.color.DarkSeaGreen);
                    break;
                case LightSteelBlue:
                    IDs.add(R.color.LightSteelBlue);
                    break;
                case BurlyWood:
                    IDs.add(R.color.BurlyWood);
                    break;
                case LightRed:
                    IDs.add(R.color.LightRed);
                    break;
                case Silver:
                    IDs.add(R.color.Silver);
                    break;
                case Lavender:
                    IDs.add(R.color.Lavender);
                    break;
                case Green:
                    IDs.add(R.color.Green);
                    break;
                case IndianRed:
                    IDs.add(R.color.IndianRed);
                    break;
                case DarkGreen:
                    IDs.add(R.color.DarkGreen);
                    break;
                case Bisque:
                    IDs.add(R.color.Bisque);
                    break;
                case Black:
                    IDs.add(R.color.Black);
                    break;
                case WhiteSmoke:
                    IDs.add(R.color.WhiteSmoke);
                    break;
                case LightCoral:
                    IDs.add(R.color.LightCoral);
                    break;
                case PaleVioletRed:
                    IDs.add(R.color.PaleVioletRed);
                    break;
                case LightGrey:
                    IDs.add(R.color.LightGrey);
                    break;
                case LightSkyBlue:
                    IDs.add(R.color.LightSkyBlue);
                    break;
                case White:
                    IDs.add(R.color.White);
                    break;
                case Coral:
                    IDs.add(R.color.Coral);
                    break;
                case DarkSalmon:
                    IDs.add(R.color.DarkSalmon);
                    break;
                case HotPink:
                    IDs.add(R.color.HotPink);
                    break;
                case LightPink:
                    IDs.add(R.color.LightPink);
                    break;
                case MistyRose:
                    IDs.add(R.color.MistyRose);
                    break;
                case Pink:
                    IDs.add(R.color.Pink);
                    break;
                case Red:
                    IDs.add(R.color.Red);
                    break;
                case Salmon:
                    IDs.add(R.color.Salmon);
                    break;
                case Violet:
                    IDs.add(R.color.Violet);
                    break;
                case VeryLightPink:
                    IDs.add(R.color.VeryLightPink);
                    break;
                case SoftPink:
                    IDs.add(R.color.SoftPink);
                    break;
                case GumPink:
                    IDs.add(R.color.GumPink);
                    break;
                case BackgroundPink:
                    IDs.add(R.color.BackgroundPink);
                    break;
                case VeryLightCoral:
                    IDs.add(R.color.VeryLightCoral);
                    break;
                case BrightRed:
                    IDs.add(R.color.BrightRed);
                    break;
                case DarkGray:
                    IDs.add(R.color.DarkGray);
                    break;
                case Green0: IDs.add(R.color.Green0); break;
                case Green1: IDs.add(R.color.Green1); break;
                case Green2: IDs.add(R.color.Green2); break;
                case Green3: IDs.add(R.color.Green3); break;
                case Green4: IDs.add(R.color.Green4); break;
                case Green5: IDs.add(R.color.Green5); break;
                case Green6: IDs.add(R.color.Green6); break;
                case Blue: IDs.add(R.color.Blue); break;
                case Blue0: IDs.add(R.color.Blue0); break;
                case Blue1: IDs.add(R.color.Blue1); break;
                case Blue2: IDs.add(R.color.Blue2); break;
                case Blue3: IDs.add(R.color.Blue3); break;
                case Blue4: IDs.add(R.color.Blue4); break;
                case Blue5: IDs.add(R.color.Blue5); break;
                case Blue6: IDs.add(R.color.Blue6); break;
                case Brown: IDs.add(R.color.Brown); break;
                case Brown0: IDs.add(R.color.Brown0); break;
                case Brown1: IDs.add(R.color.Brown1); break;
                case Brown2: IDs.add(R.color.Brown2); break;
                case Brown3: IDs.add(R.color.Brown3); break;
                case Brown4: IDs.add(R.color.Brown4); break;
                case Brown5: IDs.add(R.color.Brown5); break;
                case Brown6: IDs.add(R.color.Brown6); break;
                case Brown7: IDs.add(R.color.Brown7); break;
                // Gray is the one constant whose resource name differs from its own: it maps to
                // R.color.MGray.
                case Gray: IDs.add(R.color.MGray); break;
                case Gray0: IDs.add(R.color.Gray0); break;
                case Gray1: IDs.add(R.color.Gray1); break;
                case Gray2: IDs.add(R.color.Gray2); break;
                case Gray3: IDs.add(R.color.Gray3); break;
                case Gray4: IDs.add(R.color.Gray4); break;
                case Gray5: IDs.add(R.color.Gray5); break;
                case Gray6: IDs.add(R.color.Gray6); break;
                case Gray7: IDs.add(R.color.Gray7); break;
                case HoloBlueLight: IDs.add(R.color.HoloBlueLight); break;
                case HoloBlueDark: IDs.add(R.color.HoloBlueDark); break;
                case HoloPurpleLight: IDs.add(R.color.HoloPurpleLight); break;
                case HoloPurpleDark: IDs.add(R.color.HoloPurpleDark); break;
                case HoloGreenLight: IDs.add(R.color.HoloGreenLight); break;
                case HoloGreenDark: IDs.add(R.color.HoloGreenDark); break;
                case HoloOrangeLight: IDs.add(R.color.HoloOrangeLight); break;
                case HoloOrangeDark: IDs.add(R.color.HoloOrangeDark); break;
                case HoloRedLight: IDs.add(R.color.HoloRedLight); break;
                case HoloRedDark: IDs.add(R.color.HoloRedDark); break;
            }
        }
    }
    
    /**
     * Returns a resource id, not a color value; pass it to getColorById or to Resources to get the
     * color.
     */
    public static Integer random() {
        if (IDs == null) {
            loadIds();
        }
        // Math.random() lies in [0,1), so the truncated index ranges over 0..size-1. With the 76
        // ids here, a draw of 0.5 gives index 38.
        Integer ret = IDs.get((int)(Math.random() * IDs.size()));
        // Black is never returned: a draw of Black yields Brown1 instead, so Brown1 comes up with
        // twice the chance of any other color (2 in 76).
        if (ret.equals(R.color.Black))
            ret = R.color.Brown1;
        return ret;
    }
}
