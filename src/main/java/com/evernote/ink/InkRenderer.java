/*
 * Turns an ink XML message into a PNG image. The constructor does all the parsing: readAll pulls
 * the stream into a string, the text between the message markers is decoded and loaded as a
 * PaperMessage, and paper width, grid and colors are read from it. loadStrokes then copies every
 * stroke into an InkStore, scaling points down when the paper is wider than the output. writePng
 * sizes the image from the stored ink bounds, paints paper and grid onto a Tile, and draws each
 * visible stroke as a smoothed curve or a polyline. The curve fields, xBuf/yBuf and cursor are
 * per-instance scratch state, so one renderer must not draw from two threads at once.
 */
package com.evernote.ink;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.evernote.brush.DiagonalBrush;
import com.evernote.brush.Painter;
import com.evernote.brush.Rect;
import com.evernote.brush.RoundBrush;
import com.evernote.brush.Tile;
import com.evernote.ink.codec.InkDocument;
import com.evernote.ink.codec.InkXmlBase;
import com.evernote.ink.codec.PaperMessage;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Provides functionality to render a given Ink Document to PNG image
 * 
 *
 */
public final class InkRenderer {

    /**
     * The array index is the numeric tool type. loadStrokes matches labels against entries 1 to 4,
     * and drawInk switches on the same numbers; entry 0 is never matched by name.
     */
    private static final String[] toolNames = {"VOID", "Pencil", "Pen", "Whiter", "Eraser"};

    /**
     * Replaces the parsed color of any stroke labelled exactly Whiter. InkStore keeps only the low
     * 24 bits, and drawInk adds full alpha back.
     */
    private static int whiterColor = Color.argb(255, 255, 255, 192);

    /**
     * Used when the message has no color or an unparseable one; the constructor then forces the
     * alpha byte to 0xFF.
     */
    private int paperColor = Color.argb(255, 255, 255, 192);
    private int gridColor = Color.argb(255, 192, 192, 255);

    /**
     * Output width in pixels. It also serves as the fallback paper width, so with no forced width
     * and no paper width the scale is 1.0.
     */
    private int width = 640;
    /**
     * Both spacings are always overwritten in the constructor; a spacing of 0 leaves out the grid
     * lines in that direction.
     */
    private int gridSpacingX = 32;
    private int gridSpacingY = 32;
    /**
     * Pen position recorded by drawCurve and drawPolyline; drawSamples measures distances from it.
     */
    private Point cursor;

    private InkStore inkStore;
    private Rect bounds;
    /**
     * Fraction of the ink width added below the ink as a bottom margin in computeHeight.
     */
    private double strokeScale = 0.1;
    private InkSettings settings = new InkSettings();
    
    /**
     * An empty stream makes readAll return null, so the first indexOf here throws
     * NullPointerException.
     */
    private InkRenderer(String xml, int forcedWidth) throws Exception
    {
        // Keep only the part between the message markers
        int idxStart, idxEnd;
        // When the start marker is present the end marker must be too, because lastIndexOf would
        // return -1 and substring would throw.
        if ((idxStart = xml.indexOf("RMMessageStart")) >= 0) {
            idxStart += 14; // len(RMMessageStart)
            idxEnd = xml.lastIndexOf("RMMessageEnd");
            xml = xml.substring(idxStart, idxEnd);
        }

        xml = InkXmlBase.decodeData(xml);

        PaperMessage message = new PaperMessage();
        message.load(xml);
        
        // Falls back to the width field (640 unless changed) when the paper width is missing or
        // not a decimal integer.
        int actualWidth = parseIntOrDefault(message.getPaperWidth(), width);

        if (forcedWidth > 0) {
            width = forcedWidth;
        }

        // Source units per output pixel, for example paper width 1280 rendered at 640 gives 2.0.
        // Grid spacing, point coordinates and stroke widths are all divided by it.
        double scale = (double) actualWidth / (double) width;

        // Horizontal grid lines are separated vertically, which is why the horizontal value feeds
        // gridSpacingY. For example 33 at scale 2.0 becomes scaleRound(33, 2.0) = (33 + 1) / 2 =
        // 17.
        gridSpacingY = scaleRound(parseIntOrDefault(message.getGridHorizontal(), 0), scale);
        gridSpacingX = scaleRound(parseIntOrDefault(message.getGridVertical(), 0), scale);
        paperColor = parseColor(message.getPaperColor(), paperColor) | 0xFF000000;
        gridColor = parseColor(message.getGridColor(), gridColor) | 0xFF000000;

        InkDocument ink = message.getInk();

        InkStore inkStore = new InkStore();
        // On any stroke that fails to parse, loadStrokes returns false, and the whole renderer
        // fails with the exception below.
        boolean success = loadStrokes(ink, inkStore, scale);

        if (!success) {
            throw new Exception("Error during inkStore creation");
        }

        this.inkStore = inkStore;

        // getBounds returns null when no visible stroke exists; the 10 by 10 box keeps
        // computeHeight from failing on an empty document.
        bounds = this.inkStore.getBounds();
        if (bounds == null) {
            bounds = new Rect(0, 0, 10, 10);
        }
    }

    /**
     * Decodes input as XML document, parses contents and initializes the ink store.
     * <p>Once created, the rendered image may be exported via {@link #writePng(OutputStream)}
     * @param in an ink XML document
     * @param forceWidth
     * @throws Exception on parse errors
     */
    public InkRenderer(InputStream in, int forceWidth) throws Exception {
        // Reads the whole stream with the platform default charset and closes it before any
        // parsing begins.
        this(readAll(in), forceWidth);
    }

    /**
     * Image height is the ink's bottom edge plus a margin of strokeScale times the ink width. For
     * example bounds y 5, height 100 and width 300 give 5 + 100 + 30 = 135. The image width comes
     * from the width field, not from the bounds.
     */
    private int computeHeight() {
        int height = bounds.y + bounds.height + (int) (strokeScale * bounds.width);
        return height;
    }

    /**
     * Paper and grid are painted first so the ink lands on top; drawInk later replaces the brush
     * and color set here for each stroke it draws.
     */
    private Bitmap renderBitmap(int width, int height) {
        Tile tile = new Tile(0, 0, width, height);
        
        Painter canvas = tile.getCanvas();

        canvas.setColor(settings.penColor);
        canvas.setKernelSource(settings.paint);

        drawGrid(tile);

        drawInk(canvas, inkStore, tile.getOrigin());

        return tile.toBitmap();
    }
    
    /**
     * Renders the image as PNG
     * @param out
     * @return true on success
     */
    public final boolean writePng(OutputStream out) {
        // Each call renders a new bitmap, so writePng can be called more than once on the same
        // renderer.
        final int height = computeHeight();

        final Bitmap bitmap = renderBitmap(width, height);

        try {
            // Any exception from compress is printed and reported as false. The output stream is
            // left open for the caller to close.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Accepts only decimal integers. Both null and text such as "abc" yield def rather than an
     * exception.
     */
    private static int parseIntOrDefault(String str, int def) {
        int result;
        if (str != null) {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                result = def;
            }

        }
        else {
            result = def;
        }
        return result;
    }

    /**
     * Divide with rounding
     * @param value
     * @param scale
     * @return Result rounded to nearest int
     */
    private static int scaleRound(int value, double scale) {
        // Adding half the scale before dividing rounds to the nearest integer for non-negative
        // values. For example 33 at scale 2.0 gives 34 / 2 = 17, and 32 gives 33 / 2 = 16.5,
        // truncated to 16.
        return (int) ((value + scale/2) / scale);
    }

    /**
     * Colors arrive as decimal integers and are parsed exactly like any other number.
     */
    private static int parseColor(String value, int def) {
        return parseIntOrDefault(value, def);
    }

    /**
     * Covers the whole tile with paper color, then draws one-pixel grid lines in gridColor.
     * Vertical lines fall at x = spacing - 1, 2 * spacing - 1 and so on, up to the output width.
     */
    private void drawGrid(Tile tile) {
        Painter canvas = tile.getCanvas();

        // The fill color is restored at the end because drawInk draws with this same Painter.
        final int saveColor = canvas.getFillColor();

        final int x = tile.getOrigin().x;
        final int y = tile.getOrigin().y;
        final int tileWidth = tile.getWidth();
        final int tileHeight = tile.getHeight();

        canvas.setFillColor(paperColor);
        canvas.fillRect(x, y, tileWidth, tileHeight);

        canvas.setFillColor(gridColor);

        if (gridSpacingX > 0)
            for (int j = gridSpacingX - 1; j < (width); j += gridSpacingX)
                canvas.fillRect(j, 0, 1, tileHeight);

        // The start is the last pixel of the first grid cell below the tile origin. With origin y
        // 0 and spacing 32 it is ((0 / 32) + 1) * 32 - 1 = 31, followed by 63, 95 and so on.
        if (gridSpacingY > 0)
            for (int j = ((y / gridSpacingY) + 1) * gridSpacingY - 1; j < (y + tileHeight); j += gridSpacingY)
                canvas.fillRect(0, j, width, 1);

        canvas.setFillColor(saveColor);
    }

    // local curve for drawInk()
    private int curveX0;
    /**
     * Curve state is kept at nine times the input coordinates so that the repeated divisions by 3
     * lose less to integer truncation. Index 2 is the newest input point, 1 is the previous input
     * point, and 0 is the last smoothed control point.
     */
    private int curveX1;
    private int curveX2;
    private int curveY0;
    private int curveY1;
    private int curveY2;

    /**
     * Starts a curve with all three state points on the first input point; that point is also the
     * first buffered sample.
     */
    private void initCurve(int x, int y, int[] bufX, int [] bufY) 
    {
        curveX2 = x * 9;
        curveX1 = x * 9; 
        curveX0 = x * 9;
        curveY2 = y * 9;
        curveY1 = y * 9;
        curveY0 = y * 9; 

        bufX[0] = x;
        bufY[0] = y;
    }

    /**
     * Each input point produces three smoothed samples in bufX/bufY. x5 lies a third of the way
     * from the old control point toward the previous input point, the next value lies a third of
     * the way from x5 toward the one-third point of the new segment, and x6 a third of the way on
     * toward its two-thirds point. For example, going from 0 to 9 from a fresh start emits x
     * samples 0, 1 and 2 and leaves curveX0 at 24 and curveX1 at 81.
     */
    private void nextCurveSegment(int x, int y, int[] bufX, int[] bufY ) 
    {   
        
        /** We add 3 points */
        int x3, y3, x4, y4, x5, y5, x6, y6;

        curveX2 = x * 9;
        curveY2 = y * 9;
        
        /** 
         * setup a cubic curve (4 control points)
         * the inner two points are on the segment choords
         * the first and forth points are between 
         * next to segment pairs, the 2 missing joint
         *  points are to be added
         */

        x3 = curveX1 + (curveX2 - curveX1) /3;
        y3 = curveY1 + (curveY2 - curveY1) /3;

        x4 = curveX1 + (curveX2 - curveX1) * 2 / 3;
        y4 = curveY1 + (curveY2 - curveY1) * 2 / 3;

        /** 
         * now find first end point (joint)
         * move 1/3 between the CP 1 & 2
         */
        x5 = curveX0 + (curveX1 - curveX0) / 3; // one third of the Prev segment's length 
        y5 = curveY0 + (curveY1 - curveY0) / 3;
        
        /**
         *  now find next control point
         * move 1/3 between the interpolated CP 1 & 2
         */
        curveX0 = x5 + (x3 - x5) / 3;
        curveY0 = y5 + (y3 - y5) / 3;
        
        curveX1 = curveX2;
        curveY1 = curveY2;
        
        x6 = curveX0 + (x4 - curveX0) / 3;
        y6 = curveY0 + (y4 - curveY0) / 3;

        // curveX0 is read into the buffer before being overwritten with x6, so slot 1 holds the
        // intermediate point and x6 becomes the control point for the next segment.
        bufX[0] = x5/9;
        bufX[1] = curveX0/9;
        curveX0 = x6;
        bufX[2] = x6/9;

        bufY[0] = y5/9;
        bufY[1] = curveY0/9;
        curveY0 = y6;
        bufY[2] = y6/9;
    }

    /**
     * After the usual smoothing, the last sample is replaced with the exact final input point so
     * the stroke ends precisely where its data ends.
     */
    private void finishCurveSegment(int x, int y, int[] bufX, int[] bufY)
    {
        nextCurveSegment( x, y, bufX, bufY);
        bufX[2] = x;
        bufY[2] = y;
    }
        
    private static void moveTo (int[] bufX, int[] bufY, Painter canvas) 
    {
        canvas.moveBy (bufX[0], bufY[0]);
    }
    
    /**
     * A sample is drawn only when its Chebyshev distance (the larger of |dx| and |dy|) from cursor
     * reaches the brush stride. For example, with stride 4, cursor (10,10) and sample (12,15):
     * max(2,5) = 5, so the sample is drawn. drawCurve refreshes cursor only before and after the
     * whole curve, so every distance here is measured from the curve's first point.
     */
    private void drawSamples (int[] bufX, int[] bufY, Painter canvas)
    {
        int maxStep = settings.paint.getStride();
        for (int i = 0; i < 3; i++) {
            int absX, absY;
            absX = cursor.x - bufX[i];
            if (absX < 0) absX = -absX;
            absY = cursor.y - bufY[i];
            if (absY < 0) absY = -absY;
            if (absY > absX) absX = absY;
            if (absX >= maxStep) {
                canvas.lineBy (bufX[i], bufY[i]);
            }
        }
    }

    private final void drawCurve(Painter canvas, int []packedPoints)    
    {
        int i;
        int k;
        int x, y;

        // Each packed int holds x in its low 16 bits and y in its high 16 bits, both signed. They
        // are shifted left by 3 before reaching the Painter, so packed 0xFFFE0005 becomes x 40, y
        // -16.
        x = (short) (packedPoints[0] & 0xffff) << 3;
        y = (short) (packedPoints[0] >> 16) << 3;

        initCurve(x, y, xBuf, yBuf);

        moveTo(xBuf, yBuf, canvas);

        cursor = canvas.getPenPosition();
        int n = packedPoints.length;

        for (i = 1; i < n; i++) {
            k = packedPoints[i];
            x = (short) (k & 0xffff) << 3;
            y = (short) (k >> 16) << 3;

            // The last point goes through finishCurveSegment so the curve ends on it. A one-point
            // stroke skips the loop and only moves the pen.
            if (i < n-1) nextCurveSegment(x, y, xBuf, yBuf);
            else finishCurveSegment(x, y, xBuf, yBuf);

            drawSamples(xBuf, yBuf, canvas);
        }

        cursor = canvas.getPenPosition();        
    }

    /**
     * Uses the same point unpacking as drawCurve but draws straight lines to every point, with no
     * smoothing or stride check.
     */
    private void drawPolyline(Painter canvas, int []packedPoints) 
    {   
        int x, y;
        canvas.moveBy((short) (packedPoints[0] & 0xffff) << 3, (short) (packedPoints[0] >> 16) << 3);
        cursor = canvas.getPenPosition();
        for (int i = 1; i < packedPoints.length; i++) {
            x = (short) (packedPoints[i] & 0xffff) << 3;
            y = (short) (packedPoints[i] >> 16) << 3;          
            canvas.lineBy(x, y);
        }

        cursor = canvas.getPenPosition();
    }

    /**
     * Three sample slots filled by initCurve and nextCurveSegment, reused across every curve this
     * renderer draws.
     */
    private int[] xBuf = new int[3];
    private int[] yBuf = new int[3];

    /**
     * Draw a set of strokes to a bitmap.
     * @param canvas The bitmap to draw into.
     * @param strokes The strokes to be drawn.
     * @param origin The crop origin of the bitmap.
     */
    private void drawInk(Painter canvas, InkStore strokes, Point origin) {

        // The tile's area in ink coordinates; strokes whose widened bounds miss it are skipped.
        Rect bounds = new Rect(origin.x, origin.y, canvas.getWidth(), canvas.getHeight());

        if (strokes != null) {

            for (int i = 0; i < strokes.getStrokeCount(); i++) {
                // Ignore hidden strokes
                if (!strokes.isStrokeHidden(i)) {

                    // Render only strokes inside bounds
                    if (strokes.getStrokeBounds(i).intersects(bounds)) {
                        int [] packedPoints = strokes.getStrokePoints(i);
                        if (packedPoints.length > 0) {

                            // Tool type 2 draws with a diagonal brush; every other value,
                            // including unknown types, uses a round brush of the stroke's width.
                            switch (strokes.getStrokeToolType(i)) {
                            case 2: // Pen

                                canvas.setKernelSource(DiagonalBrush.getInstance(
                                        strokes.getStrokeWidth(i)));
                                break;
                            case 1: // pencil
                            case 3: // whiter
                            case 4: // eraser
                            default:
                                canvas.setKernelSource(RoundBrush.getInstance(
                                        strokes.getStrokeWidth(i)));
                                break;
                            }

                            // InkStore keeps only 24 color bits, so full alpha is added here to
                            // make the ink opaque.
                            canvas.setColor(strokes.getStrokeColor(i) | 0xff000000);

                            // shape 2 is a Bezier curve, anything else a polyline
                            if (strokes.getStrokeShape(i) == 2) {
                                drawCurve(canvas, packedPoints);
                            }
                            else {
                                drawPolyline(canvas, packedPoints);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Read in a string using the default charset
     * @param in
     * @return The string on success, null if nothing could be read
     * @throws IOException
     */
    private static String readAll(InputStream in) throws IOException {
        // Reads in 32000-character chunks until end of stream and then closes the caller's stream.
        // An input with no characters returns null rather than an empty string.
        String ret;

        InputStreamReader reader = new InputStreamReader(in);
        char[] toRead = new char[32000];
        CharArrayWriter writer = new CharArrayWriter(32000);
        int iRead = 0;
        do {
            iRead = reader.read(toRead, 0, toRead.length);
            if (iRead < 0) break;
            if (iRead != 0) writer.write(toRead, 0, iRead);
        }
        while (true);
        in.close();

        if (writer.size() != 0) {
            ret = writer.toString();
            writer.close();
        }
        else {
            ret = null;
        }

        return ret;
    }

    /**
     * Add a InkDocument to the InkStore
     * @param ink
     * @param inkStore
     * @param divisor scale
     * @return true - if ok, false - otherwise
     */
    private static boolean loadStrokes(InkDocument ink, InkStore inkStore, double divisor)
    {
        if((ink == null) || (inkStore == null))
            return false;

        boolean successful = true;
        int strokeCount = ink.countStrokes();
        int i = 0;

        for (i = 0; i < strokeCount; i++) {
            int[] packedPoints = ink.getStrokePoints(i);
            String label = ink.getLabel(i);
            String width = ink.getWidth(i);
            String colorStr= ink.getColor(i);
            String position = ink.getTranslation(i);
            String type = ink.getType(i);
            
            // A stroke missing any of these fields is skipped with a message, and loading goes on
            // with the next stroke. A missing color is not skipped; for non-Whiter strokes it
            // makes Integer.valueOf throw below, which fails the whole load.
            if ((packedPoints == null) || (label == null) || (width == null) || (position == null)) {
                // Incomplete strokes are skipped
                System.err.println("AddInk: Error parsing stroke " + i);
                continue;
            }

            int toolType;
            int shape;
            int widthInt;
            int colorInt;
            int positionInt;

            try {
                // Update tool
                toolType = 0;
                // Labels are matched by exact name first, so "Eraser" gives 4. A numeric label
                // such as "7" is taken as is, and any other text falls back to 1.
                for (int toolIdx = 1; toolIdx < toolNames.length; toolIdx++) {
                    if (label.equals(toolNames[toolIdx])) {
                        toolType = toolIdx;
                        break;
                    }
                }
                if (toolType == 0) {
                    // Failed to parse by name, try by index
                    try {
                        toolType = Integer.valueOf(label);
                    }
                    catch (NumberFormatException e) {
                        toolType = 1; // fallback default
                    }
                }
                widthInt = Integer.valueOf(width);
                positionInt = Integer.valueOf(position);

                // Only the exact name Whiter takes this branch; a numeric label "3" gets tool type
                // 3 but keeps its parsed color.
                if (label.equals(toolNames[3])) { // "Whiter"
                    colorInt = whiterColor;
                } else {
                    colorInt = Integer.valueOf(colorStr);
                }

                // With no explicit type, a stroke whose first and last packed points are equal is
                // drawn as a polyline, and any other as a curve; a single-point stroke therefore
                // becomes a polyline. An empty point array fails at packedPoints[0] and ends the
                // load as an error.
                if (type == null) {

                    int pointCount = packedPoints.length;

                    if (packedPoints[0] == packedPoints[pointCount - 1]) {
                        shape = 1; // closed stroke: polyline
                    }
                    else {
                        shape = 2; // open stroke: Bezier curve
                    }
                }
                else {
                    shape = Integer.valueOf(type);
                }
    
                // Points are only ever scaled down; paper narrower than the output is drawn at its
                // original size. The array from the InkDocument is changed in place.
                if (divisor > 1.0) {
                    int sx, sy, packed;
                    for (int j = 0; j < packedPoints.length; j++) {
                        // x is masked back to 16 bits so a negative value does not spill into the
                        // y half. For example (100, 50) at divisor 2.0 becomes 50 + (25 << 16).
                        sx = (int) ((short)(packedPoints[j] & 0xFFFF) / divisor) & 0xFFFF;
                        sy = (int) ((short)(packedPoints[j] >> 16) / divisor);
                        packed = sx + (sy << 16);
                        packedPoints[j] = packed;
                    }
                    // The compound assignment truncates back to int, so width 5 at divisor 2.0
                    // becomes 2.
                    widthInt /= divisor;
                }
    
                // Width is clamped to 1..60 after scaling, so thin strokes stay visible and wide
                // ones keep a bounded brush size.
                if (widthInt <= 0) widthInt = 1;
                if (widthInt > 60) widthInt = 60;
    
            } catch (Exception e) {
                System.err.println(e.getMessage());
                successful = false;
                break;
            }

            // Add new stroke
            inkStore.addStroke(packedPoints, toolType, widthInt, colorInt, positionInt, shape);
        }
        
        if(successful) {
            if(i != strokeCount) {
                successful = false;
            }
        }
        return successful;
    }
}
