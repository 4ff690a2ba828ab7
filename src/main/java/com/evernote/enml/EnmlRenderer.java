/*
 * Output contract driven by EnmlParser. Each method writes one piece of markup to the given
 * Writer, using attributes read from the current ENML tag. writeDocument is called when the
 * en-note end tag is reached.
 */
package com.evernote.enml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface EnmlRenderer {
	
    void writeResource(Writer outputWriter, String resourceHash, String type,
            String additionalCssClasses) throws IOException;

    ArrayList<String> getSupportedTags();
    
    void writeEndTag(Writer outputWriter, Map<String, String> attributes)
        throws IOException;
    
    void writeDocument(Writer outputWriter) throws IOException;

    void writeTag(Writer outputWriter, Map<String, String> attributes)
        throws IOException;
    
    void writeTagWithChildren(Writer outputWriter,
            Map<String, String> attributes, List<String> childTags)
        throws IOException;
}
