/*
 * Holds all ink in one flat int array of packed points (x in the low 16 bits, y in the high 16)
 * plus a Stroke record per stroke that gives its index range, bounding box and style. addStroke is
 * the public way in: it appends points through addPoint, which opens a Stroke on the first point,
 * then sets tool, width, color, shape and extra on that still-open stroke, and endStroke closes it
 * by advancing strokeCount. Getters take a stroke index and return defaults for indexes beyond
 * strokeCount or for hidden strokes. getBounds merges the per-stroke boxes, widened by half the
 * stroke width, into one box used to size the image.
 */
package com.evernote.ink;

import com.evernote.brush.Rect;

/**
 * Maintains an in-memory image of ink required to write a bitmap image
 *
 */
public final class InkStore {

    private int pointCount = 0;
    private int strokeCount = 0;

    /**
     * Initial capacities, also used as the growth step whenever either array fills up.
     */
    private final int maxPoints = 16*1024;
    private final int maxStrokes = 1024;

    private int[] points = new int[maxPoints];
    private Stroke[] strokes = new Stroke[maxStrokes];

    /**
     * True from a stroke's first addPoint until endStroke. While it is true, the open stroke sits
     * at index strokeCount and is not yet counted.
     */
    private boolean strokeOpen = false;

    /**
     * Placeholders only; addStroke overwrites each of them through its setters before closing the
     * stroke.
     */
    private int defaultColor = 0xFF;
    private int defaultWidth = 1;
    private int defaultToolType = 0;
    private int defaultShape = 2; // Bezier curve

    /**
     * @return the pointCount
     */
    private int getPointCount() {
        return pointCount;
    }

    /**
     * @return the strokeCount
     */
    public final int getStrokeCount() {
        return strokeCount;
    }

    /**
     * The points array grows by 16384 entries whenever it is full. The first point after a closed
     * stroke creates a new record, with its bounds seeded from that point.
     */
    private synchronized void addPoint(short x, short y) {

        if (pointCount >= points.length) {
            int[] newPoints = new int[points.length + maxPoints];
            System.arraycopy(points, 0, newPoints, 0, points.length);
            points = newPoints;
        }

        // Start a new stroke:
        if (!strokeOpen) {
            Stroke stroke = new Stroke();
            stroke.startIndex = pointCount;
            stroke.maxX = x;
            stroke.minX = x;
            stroke.maxY = y;
            stroke.minY = y;
            stroke.color = defaultColor;
            stroke.width = defaultWidth;
            stroke.toolType = defaultToolType;
            stroke.shape = defaultShape;
            // This slot always exists because endStroke grows the array once strokeCount + 1
            // reaches its length. For example, closing stroke 1023 grows the array to 2048 before
            // the next stroke is written at index 1024.
            strokes[strokeCount] = stroke;
            strokeOpen = true;
        }

        // Append to stroke:
        points[pointCount++] = (x & 0xFFFF) | ((y & 0xFFFF) << 16);
        Stroke stroke = strokes[strokeCount];
        stroke.endIndex = pointCount;
        if (stroke.minX > x) stroke.minX = x;
        if (stroke.maxX < x) stroke.maxX = x;
        if (stroke.minY > y) stroke.minY = y;
        if (stroke.maxY < y) stroke.maxY = y;
    }

    /**
     * Does nothing when no stroke is open. An empty point array therefore adds no stroke, and
     * addStroke then returns the previous index, or -1 in an empty store.
     */
    private synchronized void endStroke() {

        if (strokeOpen) {
            if (strokeCount + 1 >= strokes.length) {
                // Grow the stroke array.
                Stroke[] newStrokes = new Stroke[strokes.length + maxStrokes];

                // Copy data:
                System.arraycopy(strokes, 0, newStrokes, 0, strokes.length);

                // Use new arrays:
                strokes = newStrokes;
            }

            // Close current stroke:
            strokes[strokeCount].endIndex = getPointCount();
            strokeCount++;

            strokeOpen = false;
        }
    }

    /**
     * Gets the ink points in the specified stroke index.
     * @param stroke
     * @return the array of ink points.
     */
    public final int[] getStrokePoints(int stroke) {

        int[] pointsOut;

        // An out-of-range index or an empty stroke yields a one-element array holding 0, so
        // callers always get a non-empty array.
        if (stroke >= strokeCount) {
            pointsOut = new int[1];
        } else {
            int len = strokes[stroke].endIndex - strokes[stroke].startIndex;
            if (len > 0) {
                pointsOut = new int[len];
                // The points are copied, so callers such as drawInk get their own array and cannot
                // change the store through it.
                System.arraycopy(points, strokes[stroke].startIndex, pointsOut, 0, len);
            } else {
                // Empty point array strokes are not yet supported
                pointsOut = new int[1];
            }
        }

        return pointsOut;
    }

    /**
     * Gets the color of the given stroke index.
     * @param stroke
     * @return The color of the given stroke
     */
    public final int getStrokeColor(int stroke) {

        // opaque black for unknown or hidden strokes
        int color = 0xFF000000;

        if (stroke < strokeCount) {
            if (!strokes[stroke].hidden) {
                // The stored color has no alpha byte, because setStrokeColor keeps only 24 bits.
                color = strokes[stroke].color;
            }
        }

        return color;
    }

    /**
     * Gets the width of the given stroke index.
     * @param strokeIndex
     * @return Width of the stroke in pixels.
     */
    public final int getStrokeWidth(int strokeIndex) {

        int width = 0;

        if (strokeIndex < strokeCount) {
            if (!strokes[strokeIndex].hidden) {
                width = strokes[strokeIndex].width;
            }
        }

        return width;
    }

    /**
     * Gets the tool type for the given stroke index.
     * @param stroke
     * @return Tool type for the stroke.
     */
    public final int getStrokeToolType(int stroke) {

        int toolType = 0;

        if (stroke < strokeCount) {
            if (!strokes[stroke].hidden) {
                toolType = strokes[stroke].toolType;
            }
        }

        return toolType;
    }

    /**
     * Gets the bound coordinates of the given stroke index.
     * @param strokeIndex
     * @return Bounds of the stroke.
     */
    public final Rect getStrokeBounds(int strokeIndex) {

        Rect bounds = null;

        if (strokeIndex < strokeCount) {
            if (!strokes[strokeIndex].hidden) {
                // Built as origin plus width and height, then passed to inset with half the stroke
                // width plus one, for example 3 for width 5. Hidden or unknown strokes return
                // null.
                bounds = new Rect(strokes[strokeIndex].minX,
                        strokes[strokeIndex].minY,
                        strokes[strokeIndex].maxX - strokes[strokeIndex].minX,
                        strokes[strokeIndex].maxY - strokes[strokeIndex].minY);
                bounds.inset((strokes[strokeIndex].width >> 1) + 1,
                        (strokes[strokeIndex].width >> 1) + 1);
            }
        }

        return bounds;
    }

    /**
     * Gets the shape of the given stroke index.
     * @param strokeIndex
     * @return Shape of the stroke.
     */
    public final int getStrokeShape(int strokeIndex) {

        int shape = 2; // Bezier curve

        if (strokeIndex < strokeCount) {
            if (!strokes[strokeIndex].hidden) {
                shape = strokes[strokeIndex].shape;
            }
        }

        return shape;
    }

    /**
     * Check if a stroke has been marked hidden, e.g. because it should not be rendered.
     * @param strokeIndex Stroke to check.
     * @return true if hidden, false otherwise.
     */
    public final boolean isStrokeHidden(int strokeIndex) {

        boolean isHidden = false;

        // Unlike the other getters, this one indexes the array directly, so callers must pass an
        // index below strokeCount.
        isHidden = strokes[strokeIndex].hidden;

        return isHidden;
    }

    private boolean setCurrentShape(int shape) {

        boolean ret = false;

        if (strokeOpen) {
            ret = setStrokeShape(strokeCount, shape);
        }

        return ret;
    }

    private boolean setStrokeShape(int strokeIndex, int shape) {
        
        boolean ret = false;
        
        // The bound is <= because the open stroke lives at index strokeCount before endStroke
        // counts it; the same applies to the other setStroke methods.
        if (strokeIndex <= strokeCount) {
            if (!strokes[strokeIndex].hidden) {
                strokes[strokeIndex].shape = shape;
                ret = true;
            }
        }
        
        return ret;
    }

    /**
     * Adds the given points to the ink store
     * @param points
     * @param toolType
     * @param width
     * @param color
     * @param outlineWidth extra per-stroke value
     * @param shape 1 for a polyline, 2 for a Bezier curve
     * @return the index to the new stroke.
     */
    public final int addStroke(int[] points, int toolType, int width, int color, int outlineWidth, int shape) {
        // Points must be added first, because the setters that follow only act while addPoint has
        // left a stroke open; endStroke then closes it. Each point is split into signed shorts and
        // repacked identically by addPoint.
        int strokeIdx;
        int ptLen = points.length;
        for (int i = 0; i < ptLen; i++) {
            addPoint((short) (points[i] & 0xFFFF), (short) (points[i] >> 16));
        }
        setCurrentToolType(toolType);
        setCurrentWidth(width);
        setCurrentColor(color);
        setCurrentShape(shape);
        setCurrentExtra(outlineWidth);
        endStroke();

        strokeIdx = strokeCount - 1;

        return strokeIdx;
    }

    /**
     * Calculates the bounds of all ink points
     * @return the bounding box of all ink.
     */
    public final Rect getBounds() {

        // The extremes act as sentinels; if no visible stroke moves them, the method returns null.
        // For example x 10..50, y 20..40 at width 6 spreads by 3 to give Rect(7, 17, 46, 26).
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int stroke = 0; stroke < strokeCount; stroke++) {
            if (!strokes[stroke].hidden) {
                int strokeOuterRadius = strokes[stroke].width >> 1;
                int sLeft = strokes[stroke].minX - strokeOuterRadius;
                int sTop = strokes[stroke].minY - strokeOuterRadius;
                int sRight = strokes[stroke].maxX + strokeOuterRadius;
                int sBottom = strokes[stroke].maxY + strokeOuterRadius;

                if (sLeft < minX) {
                    minX = sLeft;
                }
                if (sRight > maxX) {
                    maxX = sRight;
                }
                if (sTop < minY) {
                    minY = sTop;
                }
                if (sBottom > maxY) {
                    maxY = sBottom;
                }
            }
        }
        Rect bounds;
        if (minY == Integer.MAX_VALUE || minX == Integer.MAX_VALUE
                || maxX == Integer.MIN_VALUE || maxY == Integer.MIN_VALUE) {
            bounds = null;
        } else {
            bounds = new Rect(minX, minY, maxX - minX, maxY - minY);
        }

        return bounds;
    }

    private boolean setCurrentToolType(int toolType) {
        boolean ret = false;

        if (strokeOpen) {
            ret = setStrokeToolType(strokeCount, toolType);
        }

        return ret;
    }

    private boolean setStrokeToolType(int stroke, int toolType) {
        boolean ret = false;

        if (stroke <= strokeCount) {
            if (!strokes[stroke].hidden) {
                strokes[stroke].toolType = toolType;
                ret = true;
            }
        }

        return ret;
    }

    private boolean setCurrentColor(int color) {
        boolean ret = false;

        if (strokeOpen) {
            ret = setStrokeColor(strokeCount, color);
        }

        return ret;
    }

    private boolean setStrokeColor(int stroke, int color) {
        boolean ret = false;

        if (stroke <= strokeCount) {
            if (!strokes[stroke].hidden) {
                // The alpha byte is dropped here, which is why drawInk ORs 0xff000000 back in when
                // it sets the color.
                strokes[stroke].color = color & 0xFFFFFF;
                ret = true;
            }
        }

        return ret;
    }

    private boolean setCurrentWidth(int width) {
        boolean ret = false;

        if (strokeOpen) {
            ret = setStrokeWidth(strokeCount, width);
        }

        return ret;
    }

    private boolean setStrokeWidth(int stroke, int width) {
        boolean ret = false;

        if (stroke <= strokeCount) {
            if (!strokes[stroke].hidden) {
                strokes[stroke].width = width;
                ret = true;
            }
        }

        return ret;
    }

    private boolean setCurrentExtra(int extra) {
        boolean ret = false;

        if (strokeOpen) {
            ret = setStrokeExtra(strokeCount, extra);
        }

        return ret;
    }

    private boolean setStrokeExtra(int stroke, int extra) {
        boolean ret = false;

        if (stroke <= strokeCount) {
            if (!strokes[stroke].hidden) {
                strokes[stroke].extra = extra;
                ret = true;
            }
        }

        return ret;
    }
}
