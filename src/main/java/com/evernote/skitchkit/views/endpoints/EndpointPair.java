/*
 * A mutable holder pairing a start tool type with an end tool type.
 */
package com.evernote.skitchkit.views.endpoints;

import com.evernote.skitchkit.model.ToolType;

public final class EndpointPair {
    public ToolType start;
    public ToolType end;
}
