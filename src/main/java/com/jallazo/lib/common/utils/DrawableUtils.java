/*
 * Builds rounded-rectangle GradientDrawables. Every public method reaches the private create,
 * either directly or through createRoundDrawable, createCornerDrawable, createStrokeDrawable or
 * createGradientDrawable; the rest are aliases of those. Methods that take color strings pass them
 * through parse first. Each call returns a new drawable. Many names are overloaded across groups,
 * so the parameter types, not the name, decide between a plain fill, an outline, and a fill with
 * an outline.
 */
package com.jallazo.lib.common.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * Rounded rectangle backgrounds built in code: solid, outlined, filled with an outline, with
 * per-corner radii, or with a linear gradient. Radii and widths are in pixels.
 */
public class DrawableUtils {

    /**
     * The one builder behind every method below. radii, when given, wins over radius; a
     * strokeWidth of 0 or less draws no outline.
     */
    private static GradientDrawable create(int fillColor, int strokeColor, float strokeWidth,
                                           float radius, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        if (radii != null) {
            // setCornerRadii takes an x and y radius for each corner; {16,16,16,16,0,0,0,0} rounds
            // only the top corners.
            drawable.setCornerRadii(radii);
        } else {
            drawable.setCornerRadius(radius);
        }
        if (strokeWidth > 0) {
            // The width is rounded to whole pixels: 1.5 becomes 2, and 0.4 passes the check but
            // rounds to 0.
            drawable.setStroke(Math.round(strokeWidth), strokeColor);
        }
        return drawable;
    }

    /**
     * An empty or malformed color string gives transparent.
     */
    private static int parse(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            // Trimmed so padded text such as " #FF0000 " still parses; parseColor throws
            // IllegalArgumentException for text it does not accept, which becomes transparent.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    // ---- solid, one radius ----

    public static GradientDrawable getShapeDrawable(int color, int radius) {
        // The int radius widens to float and selects the two-argument fill overload.
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createRoundDrawable(int color, float radius) {
        // A stroke width of 0 means no outline, and null radii means the single radius is used.
        return create(color, 0, 0, radius, null);
    }

    public static GradientDrawable createRoundRect(int color, float radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createRoundRectDrawable(int color, float radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable solidDrawable(int color, float radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable getRoundDrawable(int color, float radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable roundRect(int color, float radius) {
        return createRoundDrawable(color, radius);
    }

    public static GradientDrawable createShape(int color, float radius) {
        return createRoundDrawable(color, radius);
    }

    /**
     * This gives a plain fill despite the name; the overloads that take an int[] of colors are the
     * gradient ones.
     */
    public static GradientDrawable createGradient(int color, float radius) {
        return createRoundDrawable(color, radius);
    }

    /**
     * Like createGradient(int, float), a single plain color.
     */
    public static GradientDrawable createGradientDrawable(int color, float radius) {
        return createRoundDrawable(color, radius);
    }

    // ---- solid, per-corner radii (top-left, top-right, bottom-right, bottom-left pairs) ----

    /**
     * alpha is 0..255 and applies to the whole drawable.
     */
    public static GradientDrawable createCornerDrawable(int color, float[] radii, int alpha) {
        // The radius argument of 0 is ignored while radii is non-null; null radii here would give
        // square corners.
        GradientDrawable drawable = create(color, 0, 0, 0, radii);
        drawable.setAlpha(alpha);
        return drawable;
    }

    /**
     * Shares its name with the fill and outline overloads; the float[] second argument is what
     * routes here.
     */
    public static GradientDrawable createRoundDrawable(int color, float[] radii, int alpha) {
        return createCornerDrawable(color, radii, alpha);
    }

    public static GradientDrawable createShapeDrawable(int color, float[] radii, int alpha) {
        return createCornerDrawable(color, radii, alpha);
    }

    public static GradientDrawable createDrawable(int color, float[] radii, int alpha) {
        return createCornerDrawable(color, radii, alpha);
    }

    public static GradientDrawable createBackground(int color, float[] radii, int alpha) {
        return createCornerDrawable(color, radii, alpha);
    }

    public static GradientDrawable roundedDrawable(int color, float[] radii, int alpha) {
        return createCornerDrawable(color, radii, alpha);
    }

    // ---- outline only ----

    public static GradientDrawable createStrokeDrawable(int strokeColor, float radius, float strokeWidth) {
        // The transparent fill leaves only the outline visible, so a strokeWidth of 0 or less
        // gives a fully transparent drawable.
        return create(Color.TRANSPARENT, strokeColor, strokeWidth, radius, null);
    }

    public static GradientDrawable createRoundDrawable(int strokeColor, float radius, int strokeWidth) {
        // Here the third int is a stroke width, not an alpha as in the float[] overload, and there
        // is no fill: createRoundDrawable(color, 8f, 2) draws a 2 px outline.
        return createStrokeDrawable(strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable roundRect(int strokeColor, float radius, float strokeWidth) {
        // With three arguments roundRect draws an outline; with two it fills.
        return createStrokeDrawable(strokeColor, radius, strokeWidth);
    }

    // ---- fill with an outline ----

    public static GradientDrawable createStrokeDrawable(int fillColor, int strokeColor, float radius, float strokeWidth) {
        // The argument order differs from create: radius comes before strokeWidth here.
        return create(fillColor, strokeColor, strokeWidth, radius, null);
    }

    public static GradientDrawable createStrokeDrawable(String fillColor, String strokeColor, float radius, float strokeWidth) {
        // Each color string is parsed on its own, so an empty or malformed one makes only that
        // part transparent.
        return createStrokeDrawable(parse(fillColor), parse(strokeColor), radius, strokeWidth);
    }

    public static GradientDrawable createRoundDrawable(int fillColor, int strokeColor, float radius, float strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createBorderDrawable(int fillColor, int strokeColor, float radius, float strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createBorderDrawable(String fillColor, String strokeColor, float radius, float strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createRoundStrokeDrawable(int fillColor, int strokeColor, float radius, float strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createRoundStrokeDrawable(String fillColor, String strokeColor, float radius, float strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createRoundRectDrawable(int fillColor, int strokeColor, float radius, float strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createRoundRectDrawable(int fillColor, int strokeColor, float radius, float strokeWidth, int alpha) {
        // alpha fades the fill and the outline together, because it applies to the whole drawable.
        GradientDrawable drawable = createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
        drawable.setAlpha(alpha);
        return drawable;
    }

    public static GradientDrawable createStrokeRoundRect(int fillColor, int strokeColor, float radius, float strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createStrokeShape(int fillColor, int strokeColor, float radius, float strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createShape(int fillColor, int strokeColor, float radius, float strokeWidth) {
        // With four arguments createShape gives a fill plus an outline, while createShape(int,
        // float) gives only a fill.
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createShapeDrawable(int fillColor, int strokeColor, float radius, float strokeWidth) {
        return createStrokeDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    // ---- linear gradient ----

    public static GradientDrawable createGradientDrawable(float radius, int[] colors, GradientDrawable.Orientation orientation) {
        // create first sets a transparent plain color; setColors then switches the drawable to a
        // gradient, and orientation sets its direction, for example TOP_BOTTOM puts colors[0] at
        // the top.
        GradientDrawable drawable = create(Color.TRANSPARENT, 0, 0, radius, null);
        drawable.setOrientation(orientation);
        drawable.setColors(colors);
        return drawable;
    }

    public static GradientDrawable createGradientDrawable(float radius, int[] colors, String strokeColor,
                                                          float strokeWidth, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = createGradientDrawable(radius, colors, orientation);
        // The outline is added after the gradient. Its color string goes through parse, and a
        // width of 0 or less adds no outline, as in create.
        if (strokeWidth > 0) {
            drawable.setStroke(Math.round(strokeWidth), parse(strokeColor));
        }
        return drawable;
    }

    public static GradientDrawable createGradient(float radius, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradientDrawable(radius, colors, orientation);
    }

    public static GradientDrawable createGradient(float radius, int[] colors, String strokeColor,
                                                  float strokeWidth, GradientDrawable.Orientation orientation) {
        return createGradientDrawable(radius, colors, strokeColor, strokeWidth, orientation);
    }

    public static GradientDrawable gradientDrawable(float radius, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradientDrawable(radius, colors, orientation);
    }
}
