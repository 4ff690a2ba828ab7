package com.evernote.client.search;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

final class DtdResolver extends XMLFilterImpl {
	/**
	 * Fallback IDs used when an entity has no system ID. Nothing sets them
	 * here, so they stay null.
	 */
	private String fallbackSystemId, fallbackPublicId;

	/**
	 * Resolves DTDs from local copies bundled as resources under /dtds.
	 */
	public DtdResolver() { }
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.XMLFilterImpl#resolveEntity(java.lang.String, java.lang.String)
	 */
	@Override
	public final InputSource resolveEntity (String publicId, String systemId)
	throws IOException, SAXException {
		
		if (systemId == null) {
			systemId = fallbackSystemId;
			publicId = fallbackPublicId;
		}
		
		if (systemId != null) {
		    // local DTDs
		   
		    // last path segment of systemId, including the leading '/'
		    String dtdFileName = systemId.substring(systemId.lastIndexOf('/'));
		    InputStream inStream = this.getClass().getResourceAsStream("/dtds" + dtdFileName);
		    
	        if (inStream != null) {
	            InputSource source = new InputSource(inStream);
	            source.setPublicId(publicId);
	            source.setSystemId(systemId);
	            
	            return source;
	        }
		}
		
		// default behavior
        return super.resolveEntity(publicId, systemId);
	}
}
