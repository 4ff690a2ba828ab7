/*
 * Carries optional extra metadata for a resource, all fields defaulting to null, zero or false.
 * sourceUrl is the only field with accessors, and the cursor constructor of Resource fills it from
 * the filename column.
 */
package com.evernote.resource;

import java.io.Serializable;

/**
 *	<p>表示笔记内嵌资源的附加属性</p>
 *
 */

@SuppressWarnings("serial")
public final class ResourceAttributes implements Serializable {

    private String                  tag               = null;
    private long                    timestamp         = 0L;
    private double                  latitude          = 0.0;
    private double                  longitude         = 0.0;
    private double                  altitude          = 0.0;
    private String                  cameraMake        = null;
    private String                  cameraModel       = null;
    private boolean                 clientWillIndex   = false;
    private String                  recoType          = null;
    private String                  sourceUrl         = null;
    private boolean                 attached          = false;


    /**
     * Assigns three fields the values their initializers already gave, so a new instance keeps
     * every default.
     */
    public ResourceAttributes() {
        longitude = 0.0;
        altitude = 0.0;
        attached = false;
    }

    /**
     * Get the value of sourceUrl
     *
     * @return the value of sourceUrl
     */

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Stores the reference as given, including null, with no validation.
     */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
