/*
 * Computes thumbnail sizes for the preview grid from the default display, and finds a view's
 * offset from an ancestor by summing each view's left and top. The grid code uses both to size and
 * place the thumbnails.
 */
package com.evernote.ui.airview;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.evernote.logging.LoggerFactory;

public class AirViewLayoutUtil {

    protected static final org.a.a.m log = LoggerFactory.getLogger(AirViewLayoutUtil.class.getSimpleName());

    public AirViewLayoutUtil()
    {
    }

    /**
     * Uses two columns for up to four images and three for more. Example: on a 1080-pixel-wide
     * window at 480 dpi, 0.75×1080 = 810 and 360×480/160 = 1080. The smaller value is 810, so nine
     * images get 810/3 = 270 pixels and four images get 405. The cast to int happens before the
     * division, so the division is integer division.
     */
    public static int getPreviewImageDim(Context context, int imageCount)
    {
        int columns = 2;
        if(imageCount > 4)
            columns = 3;
        Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        log.a((Object) (new StringBuilder("getPreviewImageDim():: window dimensions -- windowDim.x = ")).append(point.x).append(", windowDim.y = ").append(point.y).append(", dpi = ").append(displaymetrics.densityDpi).toString());
        // The grid takes at most 3/4 of the window width or 360dp, whichever is smaller
        return (int)Math.min(0.75D * (double)point.x, 360D * ((double)displaymetrics.densityDpi / 160D)) / columns;
    }

    public static Point getRelativePosition(View view, View ancestor)
    {
        return accumulateOffset(view, ancestor, new Point(0, 0));
    }

    private static Point accumulateOffset(View view, View ancestor, Point point)
    {
        // Climbs the parent chain and adds each view's left and top to the running point until it
        // reaches the ancestor or a parent that is not a View. The ancestor's own offset is never
        // added. Example: a view at left 10 inside a parent at left 20 inside the ancestor gives x
        // = 30.
        while(view != ancestor && view.getParent() instanceof View && view.getParent() != null)
        {
            View parent = (View)view.getParent();
            point = new Point(point.x + view.getLeft(), point.y + view.getTop());
            view = parent;
        }
        return point;
    }

}
