package com.evernote.skitchkit.views.active;

/**
 * How a touch on the drag and scale handle is interpreted for the rest of the gesture.
 */
enum TouchMode {
    Drag,
    Scale,
    None;
}
