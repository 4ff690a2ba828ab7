package com.evernote.skitchkit.views;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 
 * A class used to record a vector drawing in Skitch. 
 *
 */
public class PathBuilder {

    /**
     * Buffers for recording the path info
     */
    private float[] points;
    private char[] commands;

    /**
     * Number of entries held in the buffers
     */
    private int pointCount;
    private int commandCount;

    /**
     * Array growth rate
     */
    private int pointCapacity;
    /**
     * Both buffers grow by a fixed step: commands by 2 slots, points by twice the initial size.
     */
    private int commandGrowth;

    /**
     * Bounds for areas modified by this path.
     */
    private RectF bounds = new RectF();

    /**
     * The underlying android path. Derived from other data.
     * This is the field that holds the actual drawable path.
     */
    protected Path path;

    /**
     * Current parsing position
     */
    protected int parsePosition = 0;
    
    boolean hasCurves = false;

    
    public PathBuilder() {
    	this(200);
	}
    
    /**
     * Create a path of a given command size
     */
    public PathBuilder(int initialSize) {
        path = new Path();
        // Two floats per point, so the default 200 reserves 400 floats.
        points = new float[2*initialSize];
        commands = new char[2];
        commandGrowth = 2;
        pointCapacity = initialSize;
        pointCount = 0;
        commandCount = 0;
    }

    /**
     * Ensure the storage held within the buffers is large enough for the passed data. This guarantees that each
     * of the additional "expectedX" parameters adds enough storage to hold its data at this time.
     */
    private void reserve(final int expectedCoords)
    {
    	grow(expectedCoords);
    }
    

    /**
     * Grow the array capacities when more space/entries are needed to hold the current data.
     */
    private void grow(final int expectedCoords)
    {
        // Grows while one slot is still free, so there is always room for the next command.
        if (commandCount+1 >= commands.length) {
            char[] newCmds = new char[commandCount+1 + commandGrowth];
            for (int i=0; i<commandCount; ++i) { newCmds[i] = commands[i]; }
            commands = newCmds;
        }
        
        if (pointCount + expectedCoords >= points.length) {
            // Example: 398 used floats plus 6 more with capacity 200 gives a new array of 398 + 6
            // + 400 = 804 floats.
            float[] newData = new float[pointCount + expectedCoords + 2*pointCapacity];
            for (int i=0; i<pointCount; ++i) { newData[i] = points[i]; }
            points = newData;
        }
    }

    
    /**
     * Reset the path data buffer so as to be the same as a default constructed buffer, without
     * destroying the backing storage.
     */
    public final void reset()
    {
    	pointCount = 0;
    	commandCount = 0;
    	path.reset();
    	parsePosition = 0;
    	bounds.setEmpty();
    	hasCurves = false;
    }

    public final void moveTo(final float x, final float y) {
        reserve(2);
    	commands[commandCount++] = 'M';
    	points[pointCount++] = x;
    	points[pointCount++] = y;
        path.moveTo(x,y);
        // The first point seeds the bounds, because a union with an empty rectangle would keep the
        // origin in them.
        if (bounds.isEmpty()) {
            bounds.set(x, y, x, y);
        }
        else {
            bounds.union(x, y);
        }
    }

    public final void lineTo(final float x, final float y) {
        reserve(2);
    	commands[commandCount++] = 'L';
    	points[pointCount++] = x;
    	points[pointCount++] = y;
        path.lineTo(x,y);
        bounds.union(x, y);
    }

    public final void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x, final float y)
    {
        reserve(6);
    	commands[commandCount++] = 'C';
    	points[pointCount++] = x1;
    	points[pointCount++] = y1;
    	points[pointCount++] = x2;
    	points[pointCount++] = y2;
    	points[pointCount++] = x;
    	points[pointCount++] = y;
        
        path.cubicTo(x1, y1, x2, y2, x, y);
        bounds.union(x1,y1);
        bounds.union(x2,y2);
        bounds.union(x,y);
        hasCurves = true;
    }

    public final void quadTo(final float x1, final float y1, final float x, final float y)
    {
        // A quadratic is stored as a cubic whose control points lie two-thirds of the way from
        // each end point toward the quad control point, so it comes back out as 'C'.
        final float x0 = pointCount >= 2 ? points[pointCount-2] : 0;
        final float y0 = pointCount >= 2 ? points[pointCount-1] : 0;
        cubicTo(x0 + 2f/3f*(x1-x0), y0 + 2f/3f*(y1-y0), x + 2f/3f*(x1-x), y + 2f/3f*(y1-y), x, y);
    }

    public final void close()
    {
        // Reserves no coordinates; this only makes sure a command slot is free.
        reserve(0);
    	commands[commandCount++] = 'Z';
        path.close();
    }

    /**
     * Indicates whether or not any data has been added to this object that might
     * require drawing to the screen.
     */
    public final boolean isEmpty() {
        return path.isEmpty();
    }
    
    
// convenience functions
// add a shape to the path buffer. Note that we do not calculate the bounds here, since
// the call to the moveTo() method below will get those for us.

    public final void addEllipse(final float x, final float y, final float w, final float h)
    {
        final float leftX = x;
        final float topY = y;
        final float rightX = x + w;
        final float bottomY = y + h;

        final float midX = x + w / 2;
        final float midY = y + h / 2;
        
        // Control point factors for a four-segment Bezier ellipse, used as fractions of width and
        // height.
        final float leftMidX = (float) (x + w * 0.22385762508460333);
        final float topMidY = (float) (y + h * 0.22385762508460333);
        final float rightMidX = (float) (x + w * 0.7761423749153966);
        final float bottomMidY = (float) (y + h * 0.7761423749153966);

        moveTo(rightX, midY);
        cubicTo(rightX, bottomMidY, rightMidX, bottomY, midX, bottomY);
        cubicTo(leftMidX, bottomY, leftX, bottomMidY, leftX, midY);
        cubicTo(leftX, topMidY, leftMidX, topY, midX, topY);
        cubicTo(rightMidX, topY, rightX, topMidY, rightX, midY);
        close();
    }
    
    public final void addRect(final RectF r)
    {
        moveTo(r.left, r.top);
        lineTo(r.right, r.top);
        lineTo(r.right, r.bottom);
        lineTo(r.left, r.bottom);
        close();
    }

    public final void addRoundRect(final Rect r, final float rx)
    {
        final int right = r.right;
        final int left = r.left;
        final int bottom = r.bottom;
        final int top = r.top;

        moveTo(r.left+rx, r.top);
        lineTo(r.right-rx, r.top);
        quadTo(r.right, r.top, r.right, r.top+rx);
        lineTo(r.right, r.bottom-rx);
        quadTo(r.right, r.bottom, r.right-rx, r.bottom);
        lineTo(r.left+rx, r.bottom);
        quadTo(r.left, r.bottom, r.left, r.bottom-rx);
        lineTo(r.left, r.top+rx);
        quadTo(r.left, r.top, r.left+rx, r.top);
    }
    
    /**
     * Transform this path (and PathBuilder object) by some arbitrary transformation.
     */
    public final void transform(final Matrix filterMatrix)
    {
        // transform the path object.
        path.transform(filterMatrix);
        
        // update the bounds
        filterMatrix.mapRect(this.bounds);
        
        // build an array of new point positions
        final float[] newPoints = new float[points.length];
        // Only the pointCount/2 points in use are mapped; the rest of the new array stays zero.
        filterMatrix.mapPoints(newPoints, 0, points, 0, pointCount/2);
        
        points = newPoints;
        
    }
    
    
    
    /**
     * Parse a number at the current parse position in the given string,
     * skipping any leading characters that cannot start a number.
     * 
     * A number has the general form:
     *    [-]?\d+([.]\d+)?(e[-]?\d+)?
     * 
     * If the number is followed by extra non-numeric characters, the
     * parse position will point one beyond the last numeric char.
     * If there are no numeric characters plus \. or - at the start of the number,
     * the routine will just return the value 0 and the calling code will need
     * to notice this.
     */
    public final float parseNumber(final String svgPathDefinition)
    {
        int i = this.parsePosition;

        // find first numeric digit
        int len = svgPathDefinition.length();
        while ( i < len &&
                ((svgPathDefinition.charAt(i) < '0' || svgPathDefinition.charAt(i) > '9') 
                    && svgPathDefinition.charAt(i) != '-' && svgPathDefinition.charAt(i) != '.' ))
        {
            ++i;
        }

        boolean neg = false;
        int wholePart = 0;
        if ( i < len && svgPathDefinition.charAt(i) == '-' )
        {
            neg = true;
            ++i;
        }

        // parse as sequence of digits
        while ( i < len && svgPathDefinition.charAt(i) <= '9' && svgPathDefinition.charAt(i) >= '0' )
        {
            int digit = svgPathDefinition.charAt(i) - '0';
            wholePart = 10*wholePart + digit;
            ++i;
        }

        float result;
        if ( neg )
        {
            result = wholePart * -1;
        }
        else
        {
            result = wholePart;
        }

        // parse past the optional decimal point
        if ( i < len && svgPathDefinition.charAt(i) == '.' )
        {
            ++i;
            int decimalDigits = 0;
            long divisor = 1;

            while ( i < len && svgPathDefinition.charAt(i) <= '9' && svgPathDefinition.charAt(i) >= '0' )
            {
                int digit = svgPathDefinition.charAt(i) - '0';
                decimalDigits = 10*decimalDigits + digit;
                divisor *= 10;
                ++i;
            }

            if ( neg )
            {
                // For negative numbers the fraction is subtracted: "-1.5" gives -1 - 0.5 = -1.5.
                result -= (float)decimalDigits / divisor;
            }
            else
            {
                result += (float)decimalDigits / divisor;
            }
        }

        // parse past the optional exponent
        if ( i < len && (svgPathDefinition.charAt(i) == 'e' || svgPathDefinition.charAt(i) == 'E') )
        {
            ++i;
            // The sign is read before it is skipped; "2e-3" gives 2 / 1000 = 0.002.
            boolean exponentNegation = i < len && svgPathDefinition.charAt(i) == '-';
            // skip an optional exponent sign
            if ( i < len && (svgPathDefinition.charAt(i) == '-' || svgPathDefinition.charAt(i) == '+') )
            {
                ++i;
            }

            int exponent = 0;
            while ( i < len && svgPathDefinition.charAt(i) <= '9' && svgPathDefinition.charAt(i) >= '0' )
            {
                int digit = svgPathDefinition.charAt(i) - '0';
                exponent = 10*exponent + digit;
                ++i;
            }

            if ( exponentNegation )
            {
                result /= (float)Math.pow(10.0, exponent);
            }
            else
            {
                result *= (float)Math.pow(10.0, exponent);
            }
        }

        this.parsePosition = i;
        return result;
    }
    
    
    /**
     * Parse the passed in SVG element to create an appropriate path. Only the M, L, C, Q and Z commands
     * are supported.
     */
    public final void parseSvgPath(final String svgPathDefinition)
    {
        // reset already clears parsePosition; parsing always starts from an empty path.
        this.reset();
        this.parsePosition = 0;
        
        // elements are separated by or preceded by spaces and/or a comma
        if (svgPathDefinition != null)
        {
            int len = svgPathDefinition.length();

            while ( parsePosition < len )
            {
                // scan to the next command
                while ( parsePosition < len && (svgPathDefinition.charAt(parsePosition) == ' ' || svgPathDefinition.charAt(parsePosition) == ',') )
                {
                    ++parsePosition;
                }

                // did we reach the end?
                if ( parsePosition >= len )
                {
                    return;
                }

                // if we have a command indicator, switch on it
                char command = svgPathDefinition.charAt(parsePosition++);
                // Only uppercase absolute commands draw, except that 'z' also closes; other
                // characters are skipped silently, and parseNumber then skips any text before the
                // next number.
                switch ( command )
                {
                case 'M':
                    moveTo(parseNumber(svgPathDefinition), parseNumber(svgPathDefinition));
                    break;

                case 'L':
                    lineTo(parseNumber(svgPathDefinition), parseNumber(svgPathDefinition));
                    break;

                case 'C':
                    cubicTo(parseNumber(svgPathDefinition), parseNumber(svgPathDefinition), parseNumber(svgPathDefinition), parseNumber(svgPathDefinition), parseNumber(svgPathDefinition), parseNumber(svgPathDefinition));
                    break;

                case 'Q':
                    quadTo(parseNumber(svgPathDefinition), parseNumber(svgPathDefinition), parseNumber(svgPathDefinition), parseNumber(svgPathDefinition));
                    break;

                case 'Z':
                case 'z':
                    close();
                    break;
                }
            }
            
        }
    }
    

    @Override
    public String toString()
    {
        int pointIndex = 0;
        // Allows about 9 characters per coordinate as an initial capacity.
        StringBuilder builder = new StringBuilder(commandCount + pointCount*9);
        for (int i=0; i<commandCount; ++i)
        {
            int values = 0;

            switch (commands[i]) {
                case 'M':
                case 'L': values = 2; break;
                case 'C': values = 6; break;
                case 'Q': values = 4; break;
                case 'Z': values = 0; break;
                default:
                    // can't handle other cases
                    return null;
            }

            builder.append(commands[i]);
            for (int j=0; j<values; ++j) {
                builder.append(' '); builder.append(points[pointIndex++]);
            }
            builder.append(' ');
        }
        
        return builder.toString();
    }



	final public Path getPath() {
		return path;
	}


	final public Point getCenter() {
		Point center = new Point();
		if (bounds == null)
			return null;
		center.x = (int) bounds.centerX();
		center.y = (int) bounds.centerY();
		return center;
	}
	

	final public RectF getBounds() {
		return bounds;
	}
	

	final public float[] getPoints() {
		return points;
	}


	final public int getPointCount() {
		return pointCount;
	}


	final public char[] getCommands() {
		return commands;
	}


	final public float[] getPointData() {
		return points;
	}


}
