/*
 * Gives a stamp editable text for the text-editing path. Edits through setTextContent are cut to a
 * single line of at most 24 characters. Traversal goes to the wrapped stamp, and drawing goes
 * through the drawing visitor.
 */
package com.evernote.skitchkit.views.active;

import android.text.TextUtils;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.measure.TextElementVisitor;

/**
 * A view data model which represents a SkitchDomStamp with editable text.
 * The stamp's own text is used when present, otherwise the given side text.
 */
public final class TextStampNode extends TransformedStamp implements SkitchDomStamp, ActiveTextNode
{
    /**
     * Held here, apart from the stamp's own text, which this class does not write.
     */
    private String text;

	public TextStampNode(SkitchDomStamp stamp, FitMatrix drawingMatrix, String sideText)
	{
    	super(stamp, drawingMatrix);
    	
    	if(!TextUtils.isEmpty(stamp.getText()))
    	{
    		text = stamp.getText();
    	}
    	else
    	{
    		text = sideText;
    	}
	}

    @Override
    public void setTextContent(String text)
    {
        // Newlines are removed before the cut, so "AB\nCD" becomes "ABCD", and a 30-character
        // entry keeps only its first 24.
        String tmpText = text.replace("\n", "");

        if (tmpText.length() > 24)
        {
            tmpText = tmpText.substring(0, 24);
        }

        this.text = tmpText;

    }

    @Override
    public boolean isMovable()
    {
        return false;
    }

    @Override
    public boolean isText()
    {
        return true;
    }

    @Override
    public void accept(ToolVisitor visitor)
    {
        visitor.visitTextStamp(this);
    }

    @Override
    public void acceptDrawingVisitor(SkitchCurrentDrawingVisitor drawingVisitor)
    {
        drawingVisitor.execute(this);
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor)
    {
        // Traversal visits the wrapped stamp from getStamp, not this node.
        visitor.execute(getStamp());
    }

    @Override
	public String getText()
    {
		return text;
	}

    @Override
    public void setText(String text) {
        // Unlike setTextContent, this stores the text as given, with no newline removal or length
        // limit.
        this.text = text;
    }

    @Override
    public SkitchDomText.TextDirection getDirection()
    {
        // Derived from the current text on each call, not stored.
        return SkitchDomText.TextDirection.getDirectionFromText(getText());
    }

    @Override
    public void acceptTextVisitor(com.evernote.skitchkit.views.measure.TextElementVisitor visitor)
    {
        // Leads ActiveToolFactory into visitStamp, which wraps this node in a new TextStampNode.
        visitor.visitStamp(this);
    }

    @Override public void onDetach() {

    }
}
