package com.evernote.ui.filepicker;

/**
 * Represent a single entry in the file system. 
 */
public class FilePickerEntry 
{
	/**
	 * Parent entry
	 */
	protected FilePickerDirectory parent;

	/**
	 * Name of this entry
	 */
	protected String name;
	
	/**
	 * Default ctor.
	 * 
	 * The constructor takes the parent of this entry and its
	 * name.
	 * 
	 * @param parent
	 * @param name
	 */
	public FilePickerEntry(FilePickerDirectory parent, String name)
	{
		this.parent = parent;
		this.name = name;
	}
	
	/**
	 * Return the parent of this entry
	 * @return
	 */
	public final FilePickerDirectory getParent()
	{
		return this.parent;
	}
	
	/**
	 * Return the name of this entry
	 * @return
	 */
	public final String getName()
	{
		return this.name;
	}
	
	/**
	 * Return the name
	 */
	@Override
	public String toString()
	{
		return this.name;
	}
	
	/**
	 * Return the absolute path.
	 * 
	 * The path is composed by the parent's path plus
	 * this entry name.
	 */
	public String getPath()
	{		
		// Adds "/" after the parent path, which for a directory already ends in "/", giving a
		// doubled separator.
		return this.parent != null ? this.parent.getPath() + "/" + name : this.name;
	}
}
