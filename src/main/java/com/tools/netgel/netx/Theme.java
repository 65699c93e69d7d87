package com.tools.netgel.netx;

import android.graphics.drawable.Drawable;

/**
 * The current style's colours and drawables, written by MainActivity.applyTheme and read by
 * every screen. Colours are ARGB ints; the fields named Background, Drawable or windowBackground
 * hold resource ids, except selectedDrawable.
 */
public class Theme {
    public static int windowBackground;
    public static int clickBackground;
    public static int backgroundColor;
    public static int textColor;
    public static int secondaryTextColor;
    public static int subtleColor;
    public static int dividerColor;
    public static int iconTint;
    public static int transparentColor;
    public static int overlayColor;
    public static int lightColor;
    public static int darkColor;
    public static int accentColor;
    public static int circleDrawable;
    public static int editDrawable;
    public static int addDrawable;
    public static int arrowDrawable;
    public static int drawerDrawable;
    public static int checkDrawable;
    public static int wakeOnLanDrawable;
    public static int deleteCheckDrawable;
    public static int deleteDrawable;
    public static Drawable selectedDrawable;
}
