/*
 * Names each drawing tool and pairs it with a lowercase label, which toString returns and
 * fromLabel maps back, so every constant round-trips through its label.
 */
package com.evernote.skitchkit.model;

/**
 * Used to identify each tool type.
 * 
 */
public enum ToolType
{
    PEN("pen"),
    MARKER("marker"),
    LINE("line"),
    ARROW("arrow"),
    CIRCLE("circle"),
    RECTANGLE("rectangle"),
    TEXT("text"),
    CUTTER("cutter"),
    CROP("crop"),
    PIXELATOR("pixelator"),
    ROUND_RECT("round_rect"),
    PAN("pan"),
    STAMP("stamp");
    

    /**
     * Set only by the constructor; any new constant also needs a branch in fromLabel or its label
     * will not map back.
     */
    private String label;

    ToolType(final String label) { this.label = label; }

    public final String toString() { return label; }
    
    /** @return the tool from the given label, null if no match found. */
    public static ToolType fromLabel(String label)
    {
        // Matching is exact and case-sensitive, so "Pen" returns null; a null label throws
        // NullPointerException because equals is called on it.
        if (label.equals("pen")){return PEN;}
        else if (label.equals("marker")){return MARKER;}
        else if (label.equals("line")){return LINE;}
        else if (label.equals("arrow")){return ARROW;}
        else if (label.equals("circle")){return CIRCLE;}
        else if (label.equals("rectangle")){return RECTANGLE;}
        else if (label.equals("text")){return TEXT;}
        else if (label.equals("cutter")){return CUTTER;}
        else if (label.equals("crop")){return CROP;}
        else if (label.equals("pixelator")){return PIXELATOR;}
        else if (label.equals("round_rect")){return ROUND_RECT;}
        else if (label.equals("pan")){return PAN;}
        else if (label.equals("stamp")){return STAMP;}
        else return null;
    }
}
