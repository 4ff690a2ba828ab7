package com.evernote.skitchkit.models;

import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.traversal.Traversable;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Common contract for document nodes; the key constants name entries used in a node's extension
 * map.
 */
public interface SkitchDomNode extends Traversable, Serializable {

	public static final String GUID_KEY = "guid";
	public static final String TYPE_KEY = "type";
	public static final String CHILDREN_KEY = "children";

	/**
	 * Gets additional information associated with this node.
	 * 
	 * @return Additional information associated with this node.
	 */
	public Map<Object, Object> getExtension();

	/**
	 * Sets additional information associated with this node.
	 * 
	 * @param value
	 *            Additional information associated with this node.
	 */
	public void setExtension(Map<Object, Object> value);

	/**
	 * Gets this object's children.
	 * 
	 * @return This object's children.
	 */
	public CopyOnWriteArrayList<SkitchDomNode> getChildren();

	/**
	 * Determines whether or not this object has children.
	 * 
	 * @return True if this object has children, false otherwise.
	 */
	public boolean hasChildren();

	/**
	 * Sets this object's children.
	 * 
	 * @param children
	 *            This object's children.
	 */
	public void setChildren(CopyOnWriteArrayList<SkitchDomNode> children);

	/**
	 * Gets how this object is transformed.
	 * 
	 * @return How this object is transformed.
	 */
	public SkitchAffineTransform getTransform();

	/**
	 * Sets how this object is transformed.
	 * 
	 * @param transform
	 *            How this object is transformed.
	 */
	public void setTransform(SkitchAffineTransform transform);
	
	/**
	 * Type name of the node, such as "Layer" or "Stamp".
	 */
	public String getType();
	
	public String getGuid();
	
	public void setGuid(String guid);
	
	/**
	 * Stores the UUID in its string form, so both setters feed the same guid.
	 */
	public void setGuid(UUID guid);
	
	public StrokeColor getColor();
	
	public boolean isSelectable();

}
