/*
 * Holds a text annotation's content, position, font, colors and direction as a DOM node that
 * visitors and text measurers can dispatch on. Setting the fill color also recomputes the stroke
 * color, so the outline contrasts with the fill: fixed pairs are used for palette colors and a
 * weighted brightness test for any other color. Direction is resolved lazily. The first read with
 * no stored direction detects it from the text and stores it, and alignment is derived from that
 * direction on every read. A second constructor builds a label text from a stamp and centres it on
 * the stamp's frame.
 */
package com.evernote.skitchkit.models;

import android.graphics.Color;

import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.views.measure.TextElementVisitor;

import java.util.UUID;

/**
 * Concrete Impl of the text rendered on the canvas.
 */
public class SkitchDomTextImpl extends SkitchDomNodeImpl implements SkitchDomText {

    private String text;
    private SkitchDomPoint origin;
    private SkitchDomFont font;
    private SkitchDomColor strokeColor;
    private SkitchDomColor fillColor;
    private float lineWidth;
    private Alignment alignment;
    private TextDirection direction;
    private TextStyle textStyle;
    private String labelParent;

    public SkitchDomTextImpl() {
        this.type = "Text";
    }

    /**
     * Builds a label for a stamp. It copies the stamp's text and records the stamp's guid as its
     * parent, so parsing can later merge the label back into the stamp. It also takes a fresh
     * random guid so its identity differs from the stamp's.
     */
    public SkitchDomTextImpl(SkitchDomStamp parent) {
        this();
        setText(parent.getText());
        setLabelParent(parent.getGuid());
        setGuid(UUID.randomUUID());
        setTextStyle(TextStyle.LABEL_TEXT);
        SkitchDomRect parentRect = parent.getFrame();
        // The label origin is the centre of the stamp's frame, taken from the frame's centre x and
        // y.
        setOrigin(new SkitchDomPoint(parentRect.getCenterX(), parentRect.getCenterY()));
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public SkitchDomPoint getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(SkitchDomPoint origin) {
        this.origin = origin;
    }

    @Override
    public SkitchDomFont getFont() {
        return font;
    }

    @Override
    public void setFont(SkitchDomFont font) {
        this.font = font;
    }

    @Override
    public SkitchDomColor getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void setStrokeColor(SkitchDomColor strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public SkitchDomColor getFillColor() {
        return fillColor;
    }

    @Override
    public void setFillColor(SkitchDomColor fillColor) {
        this.fillColor = fillColor;
        // The stroke is overwritten from the new fill on every call, so a stroke set earlier
        // through setStrokeColor does not survive. The fill must not be null, since the derivation
        // calls argb() on it.
        this.strokeColor = getStrokeColorForFillColor();
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Any value passed to setAlignment is replaced on each read: RIGHT for right-to-left text and
     * LEFT for every other direction.
     */
    @Override
    public Alignment getAlignment() {
        if (this.getDirection() == TextDirection.RIGHT_TO_LEFT) {
            this.alignment = Alignment.RIGHT;
        } else {
            this.alignment = Alignment.LEFT;
        }
        return this.alignment;
    }

    @Override
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Reading the direction can change state, because trySetDirection may first store a detected
     * direction. A stored NO_DIRECTION is reported as DEFAULT_DIRECTION.
     */
    @Override
    public TextDirection getDirection() {
        trySetDirection();
        if (direction == TextDirection.NO_DIRECTION) {
            return TextDirection.DEFAULT_DIRECTION;
        }
        return direction;
    }

    private void trySetDirection(){
        // Detection runs only while no real direction is stored, so an explicitly set or
        // previously detected direction is kept even if the text changes later. A null detection
        // result leaves the field as it was, so detection is tried again on the next read.
        if(this.direction == TextDirection.NO_DIRECTION || this.direction == null) {
            TextDirection possibleDirection = detectDirection();
            if(possibleDirection != null) {
                setDirection(possibleDirection);
            }
        }
    }

    /**
     * Delegates to TextDirection.getDirectionFromText with the current text, which may be null.
     */
    public TextDirection detectDirection() {
        return TextDirection.getDirectionFromText(text);
    }

    @Override
    public void setDirection(TextDirection direction) {
        this.direction = direction;
    }

    @Override
    public TextStyle getTextStyle() {
        return textStyle;
    }

    @Override
    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    @Override
    public String getLabelParent() {
        return labelParent;
    }

    @Override
    public void setLabelParent(String labelParent) {
        this.labelParent = labelParent;
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor) {
        visitor.execute(this);
    }

    @Override
    public void acceptTextVisitor(TextElementVisitor visitor) {
        visitor.visitText(this);
    }

	@Override
	public boolean isSelectable() {
		return true;
	}

    /**
     * Algorithm to determine stroke color for a given fill color.
     */
    private SkitchDomColor getStrokeColorForFillColor() {
        // Palette fills map to fixed contrasting strokes: red, blue, pink and black get white, and
        // green, yellow, white and orange get black. Matching is by exact ARGB value, so a palette
        // color with a different alpha falls through to the brightness branch.
        if(fillColor.argb() == StrokeColor.RED.getArgb() ||
                fillColor.argb() == StrokeColor.BLUE.getArgb() ||
                fillColor.argb() == StrokeColor.PINK.getArgb() ||
                fillColor.argb() == StrokeColor.BLACK.getArgb()) {
            return new SkitchDomColor(StrokeColor.WHITE);
        } else if(fillColor.argb() == StrokeColor.GREEN.getArgb() ||
                fillColor.argb() == StrokeColor.YELLOW.getArgb() ||
                fillColor.argb() == StrokeColor.WHITE.getArgb() ||
                fillColor.argb() == StrokeColor.ORANGE.getArgb()) {
            return new SkitchDomColor(StrokeColor.BLACK);
        } else {
            // The channels are 0 to 255, so this sum is 0 to 255. It is scaled to 0 to 1 before
            // the 0.5 threshold, so dark fills get WHITE and light fills get BLACK.
            float powerBrightness =  0.299f * Color.red(fillColor.argb()) +
            		0.587f * Color.green(fillColor.argb()) +
            		0.114f *Color.blue(fillColor.argb());
            // Example: a fill of (100, 100, 150) gives 0.299*100 + 0.587*100 + 0.114*150 = 105.7,
            // and 105.7/255 is about 0.41, which is below 0.5, so the stroke is white.
            if(powerBrightness / 255f < 0.5F) {
                return new SkitchDomColor(StrokeColor.WHITE);
            } else {
                return new SkitchDomColor(StrokeColor.BLACK);
            }
        }
    }
    
    /**
     * Reports the fill color, not the stroke, as the node's palette color, so the fill must be set
     * before this is called.
     */
    @Override
    public StrokeColor getColor() {
    	return getFillColor().fromSkitchDomColor();
    }
}
