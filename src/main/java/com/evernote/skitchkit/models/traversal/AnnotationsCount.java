/*
 * Maps node classes to how many of each were counted, and sums them into an annotation total.
 */
package com.evernote.skitchkit.models.traversal;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;

import java.util.HashMap;
import java.util.Map;

public class AnnotationsCount extends HashMap<Class<? extends SkitchDomNode>, Integer> {

    public int getAnnotationsCount() {
        int count = 0;
        for (Map.Entry<Class<? extends SkitchDomNode>, Integer> entry : entrySet()) {
            // The SkitchDomDocument entry counts documents, not annotations, so it is left out:
            // {vector 2, text 1, document 1} totals 3.
            if (!(entry.getKey().equals(SkitchDomDocument.class))) {
                count = count + entry.getValue();
            }
        }
        return count;
    }

    public boolean hasAnnotations() {
        return getAnnotationsCount() != 0;
    }
}
