package com.evernote.skitchkit.model;

import android.content.res.Resources;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;

/**
 * A scaler that sets the content scale factor of a Skitch Document from the current {@link android.content.res.Resources}.
 * 
 */
public final class DocumentScaler
{
    /**
     * Current resources used to access aspects like the density of the scaler.
     */
    private Resources    resources;

    /**
     * Matrix whose scale the display density is divided by.
     */
    private FitMatrix viewport;

    /**
     * Scale the display density is divided by when no viewport is set.
     */
    private Float  scale;

    /** Creates a scaler that applies the given scale to a document. */
    public DocumentScaler(final Resources resources, final Float scale)
    {
        // Delegating first keeps the null-resources check ahead of storing the scale; only one of
        // scale or viewport is ever set by these constructors.
        this(resources);
        this.scale = scale;
    }

    /** Creates a scaler that applies the given viewport to a document. */
    public DocumentScaler(final Resources resources, final FitMatrix viewport)
    {
        this(resources);
        this.viewport = viewport;
    }

    /**
     * Create a new scaler. Which defaults to using the current display density.
     * 
     * @param resources where to get the resources from
     */
    private DocumentScaler(final Resources resources)
    {
        if (resources == null)
        {
            // Failing here keeps applyScale from ever dereferencing a null resources field.
            throw new IllegalArgumentException("Can not give null resources");
        }
        this.resources = resources;
    }

    /**
     * Applies the given scaling information to the given document.
     * This takes a skitch document and applies scaling density of the resource object associated with the scaler.
     * 
     * @param document document to apply the scaler to.
     */
    public final void applyScale(final SkitchDomDocument document)
    {
        // grab density from current resources.
        float scale = resources.getDisplayMetrics().density;

        // The viewport takes precedence over the fixed scale; when neither is set the document
        // gets the raw display density. Example: density 2.0 with a viewport scale of 4 gives 2.0
        // * 0.25 = 0.5.
        if (viewport != null)
        {
            scale *= 1f / viewport.getScale();
        }
        else if (this.scale != null)
        {
            // A scale of zero divides to infinity, so the content scale factor becomes infinite
            // rather than throwing.
            scale *= 1f / this.scale;
        }
        document.setContentScaleFactor(scale);
    }
}
