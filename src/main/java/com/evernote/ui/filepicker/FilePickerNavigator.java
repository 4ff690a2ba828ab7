package com.evernote.ui.filepicker;

/**
 * Navigation support for file picking.
 *
 * The navigator keeps the currently selected directory in memory and
 * loads directories only when they are entered.
 */
public final class FilePickerNavigator 
{
    /**
     * Current active directory
     */
    private FilePickerDirectory current;

    /**
     * Allows only to select files matching the 
     * given extensions.
     */
    ExtensionFilenameFilter filter;
	
	/**
	 * Comparator for us in sorted lists (lowercase)
	 */
	private CaseInsensitiveNameComparator comparator;
	
	/**
	 * Root directory under which we navigate
	 */
	private FilePickerDirectory rootDirectory;
	
	/**
	 * Default all arguments constructor
	 */
	public FilePickerNavigator(String[] types)
	{
		// The navigator's list view starts at "/" and loads it immediately.
		this.comparator = new CaseInsensitiveNameComparator();
		this.rootDirectory = new FilePickerRoot(this.comparator);
		this.current = this.rootDirectory;
		this.filter = new ExtensionFilenameFilter(this, types, true);
		
		this.setCurrent(this.current);	
	}
	
    /**
     * Return the current active entry 
     * @return
     */
    public final FilePickerDirectory getCurrent()
    {
    	return this.current;
    }
    
    /**
     * Load the given directory using the navigator's filter.
     */
    private void loadDirectory(FilePickerDirectory directory)
    {
    	directory.load(this.filter);
    }
    
	/**
	 * Perform a selection in the current directory
	 * @param at
	 */
	public final void select(int at)
	{
		// if we are not in the root directory select ..
		if( this.current != this.rootDirectory && at == 0 )
		{
			this.navigateUp();
		}
		// otherwise select a subdirectory
		else if( at < this.current.getDirectoryCount() )
		{
			this.setCurrent(this.current.getDirectoryAt(at));
		}
	}

    /**
     * Navigate to the parent of the current directory; returns
     * false if there is no parent.
     */
    public final boolean navigateUp()
    {
    	boolean ret = true;
    	
		final FilePickerDirectory parent = this.current.getParent();		
		
    	// Returns false at the root, leaving the current directory unchanged.
    	if( parent == null )
    	{
    		ret = false;
    	}
    	else
    	{
    		this.current = parent;
    		// Load is a no-op for directories already scanned.
    		this.loadDirectory(this.current);
    	}
    	
        return ret;
    }
    
    /**
     * Sets the given directory as current.
     * @param directory
     */
    private void setCurrent(FilePickerDirectory directory)
    {
        this.current = directory;
        this.loadDirectory(this.current);
    }

    /**
     * Navigate into the subdirectory with the given name, ignoring case.
     */
    public final void navigateTo(String type)
    {
    	// Only this directory's loaded subdirectories are searched; with no case-insensitive match
    	// the current directory stays the same.
    	final int count = this.current.getDirectoryCount();

    	for( int i = 0; i < count; i++ )
    	{
    		final FilePickerDirectory dir = this.current.getDirectoryAt(i);

    		if( dir.getName().equalsIgnoreCase(type) )
    		{
    			this.current = dir;
                
                this.loadDirectory(this.current);
    			break;
    		}
    	}
    }
    
    /**
     * Return true if the navigator points to 
     * the root directory.
     */
    public final boolean isAtRoot()
    {
    	return this.rootDirectory == this.current;
    }
	
}
