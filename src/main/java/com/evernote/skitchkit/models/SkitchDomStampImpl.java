/*
 * Implements the stamp node with plain fields for the frame, tail, name, label guid and text, and
 * starts with an empty extension map. It is selectable, has no color and always reports the type
 * "Stamp", whatever the inherited type field holds. It dispatches itself to both node visitors and
 * text element visitors.
 */
package com.evernote.skitchkit.models;

import android.text.TextUtils;

import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.views.measure.TextElementVisitor;

import java.util.HashMap;

public class SkitchDomStampImpl extends SkitchDomNodeImpl implements SkitchDomStamp {

	private static final String TYPE_KEY = "type";
	private static final String STAMP_URI_KEY = "stampUri";
	private static final String TAIL_KEY = "tailAngleInDegrees";

	private String labelGuid;
	private SkitchDomRect frame;
	private Integer tailAngleInDegrees;
	private String text;
	public String stampName;
	
	public SkitchDomStampImpl() {
		super();
		this.type = "Stamp";
		this.extension = new HashMap<Object, Object>();
	}

	public Integer getTailAngleInDegrees() {
		return this.tailAngleInDegrees;
	}

	public void setTailAngleInDegrees(Integer value) {
		this.tailAngleInDegrees = value;
	}

	public boolean hasTail(){
		return (null != this.tailAngleInDegrees);
	}

	public SkitchDomRect getFrame() {
		return this.frame;
	}

	public void setFrame(SkitchDomRect value) {
		this.frame = value;
	}

	public String getStampName() {
		return stampName;
	}

	public void setStampName(String stampName) {
		this.stampName = stampName;
	}

	@Override
	public String getLabelGuid() {
		return this.labelGuid;
	}

	@Override
	public void setLabelGuid(String guid) {
		this.labelGuid = guid;
	}

	// --- SkitchDomNode implementations ---

	public void acceptVisitor(SkitchDomVisitor visitor) {
		visitor.execute(this);
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public StrokeColor getColor() {
		return null;
	}

    @Override
    public String getType() {
        return SkitchDomStamp.TYPE;
    }

	// --- ContainsSkitchText implementations ---

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public SkitchDomText.TextDirection getDirection() {
		// Direction follows the first letter in the text. Null or empty text, or text with no
		// letter, gives NO_DIRECTION.
		return SkitchDomText.TextDirection.getDirectionFromText(this.getText());
	}

	@Override
	public void acceptTextVisitor(TextElementVisitor visitor) {
		visitor.visitStamp(this);
	}

	@Override
	public boolean hasText() {
		// TextUtils.isEmpty treats null and the empty string alike, so both count as no text.
		return !TextUtils.isEmpty(this.text);
	}
	
	@Override
	public boolean renderTextOnRight() {
		boolean textOnRight;

		if (this.hasTail()) {
			// Adding 360 before the modulo turns angles from -360 upward into the range 0 to 359;
			// for example, -30 becomes 330. The Integer is unboxed only after hasTail has
			// confirmed it is not null.
			int normalizedTail = (this.getTailAngleInDegrees() + 360) % 360;
			// Text goes on the left only when the tail lies within 45 degrees of zero. So 330 puts
			// the text on the left, while 90 or 180 puts it on the right.
			textOnRight = !(normalizedTail >= 315 || normalizedTail <= 45);
		} else {
			textOnRight = true;
		}

		return textOnRight;
	}

}
