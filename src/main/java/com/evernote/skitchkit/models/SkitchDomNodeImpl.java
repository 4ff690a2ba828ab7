package com.evernote.skitchkit.models;

import com.evernote.skitchkit.model.StrokeColor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base node: identity comes from the guid, which drives equals and hashCode.
 */
abstract public class SkitchDomNodeImpl implements SkitchDomNode {
    
	protected Map<Object, Object> extension;
	protected CopyOnWriteArrayList<SkitchDomNode> children;
	protected SkitchAffineTransform transform;
	protected String type;
	protected String guid;
	
	/**
	 * Each new node gets a fresh random guid, so two new nodes are never equal by default.
	 */
	public SkitchDomNodeImpl(){
		this.children = new CopyOnWriteArrayList<SkitchDomNode>();
		this.guid = UUID.randomUUID().toString();
	}

	public Map<Object, Object> getExtension() {
		return this.extension;
	}

	public void setExtension(Map<Object, Object> value) {
		this.extension = value;
	}

	public CopyOnWriteArrayList<SkitchDomNode> getChildren() {
		return this.children;
	}

	public void setChildren(CopyOnWriteArrayList<SkitchDomNode> children) {
		this.children = children;
	}

	public SkitchAffineTransform getTransform() {
		return this.transform;
	}

	public void setTransform(SkitchAffineTransform transform) {
		this.transform = transform;
	}
	
	/**
	 * Gets this SkitchDomNode's type.
	 * @return this SkitchDomNode's type.
	 */
	public String getType() {
	    return type;
	}
	
	/**
	 * Whether or not this SkitchDomNode has any children.
	 * @return true if this SkitchDomNode has any children. False otherwise.
	 */
	public boolean hasChildren() {
	    // Also false when children was set to null through setChildren.
	    return this.children != null && this.children.size() > 0;
	}
	
	
	/**
	 * Get the guid for this SkitchDomNode.
	 * @return this SkitchDomNode's guid.
	 */
	public String getGuid() {
	    return this.guid;
	}
	
	/**
	 * Sets the guid for this SkitchDomNode.
	 * @param guid this SkitchDomNode's new guid.
	 */
	public void setGuid(String guid) {
	    this.guid = guid;
	}
	
	/**
     * Sets the guid for this SkitchDomNode.
     * @param guid this SkitchDomNode's new guid.
     */
	@Override
    public void setGuid(UUID guid) {
        // A null UUID clears the guid, which then makes the node unequal to everything.
        if (guid == null) {
        	this.guid = null;
        } else {
        	this.guid = guid.toString();
        }
    }

	/**
	 * Whether or not this SkitchDomNode is selectable.
	 * @return true if this SkitchDomNode is selectable.
	 */
	abstract public boolean isSelectable();
	
	@Override
	public boolean equals(Object obj) {
	    boolean ret = false;
	    // A node whose guid is null is never equal to anything, itself included; the both-null
	    // branch below cannot be reached.
	    if (obj != null && this.guid != null) {
	        if (obj instanceof SkitchDomNode) {
	            SkitchDomNode that = (SkitchDomNode) obj;
	            
	            if (this.guid == null && that.getGuid() == null) {
	                ret = true;
	            } else {
	                // Matches any SkitchDomNode with the same guid, regardless of concrete class
	                // or contents.
	                ret = this.guid.equals(that.getGuid());
	            }
	        }
	    }
	    return ret;
	}
	
	@Override
    public int hashCode() {
        // Consistent with equals: equal guids give equal hashes.
        return this.guid != null ? this.guid.hashCode() : 0;
    }
	
	/**
	 * Gets the color of this SkitchDomNode.
	 * @return this SkitchDomNode's color, may be null.
	 */
	abstract public StrokeColor getColor();
}
