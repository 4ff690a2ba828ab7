package com.evernote.ui.filepicker;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FilenameFilter that accepts visible directories and visible files
 * whose extension is one of the given types.
 */
final class ExtensionFilenameFilter implements FilenameFilter
{
	/**
	 * Outer referent.
	 */
	final FilePickerNavigator navigator;
	
	/**
	 * Supported extensions
	 */
    private String[] extensions;

    /**
     * True if we should also show files in the current directory
     */
    private boolean includeFiles;

	/**
	 * Default ctor
	 * 
	 * @param types the extensions that are allowed
	 * @param includeFiles ignored; files are always included
	 */
    ExtensionFilenameFilter(FilePickerNavigator navigator, String[] types, boolean includeFiles)
    {
    	this.navigator = navigator;
    	
        this.extensions = types;
        // The flag is forced true, so the argument has no effect and the files-off branch below is
        // never taken.
        this.includeFiles = true;
    }

    /**
     * Accept the given file if the extension matches
     * or we find a folder
     */
    @Override
    public final boolean accept(File dir, String name) 
    {
        boolean ret = false;

        String mpath = dir.getPath();
        // Avoids a doubled slash when listing the root "/".
        String path = !mpath.equals( "/" ) ? mpath + "/" + name : mpath + name;

        try
        {
            File file = new File( path );

            if( file.isHidden() )
            {		                
                // Hidden entries are rejected, directories included.
                ret = false; // hidden files are never shown
            }
            else if( file.isDirectory() )
            {
                ret = true;
            }
            else if( !this.includeFiles )
            {		                
                ret = false; // accept no files in the current directory
            }
            else
            {
            	// A null or empty type list accepts every visible file.
            	if( this.extensions == null )
            	{
            		ret = true;
            	}
            	else if( this.extensions.length == 0 )
            	{
            		ret = true;
            	}
            	else
            	{
	                // fish out the extension
	                String ext = "";
	                // Only the text after the last dot counts: "clip.MP4.mp4" gives "mp4"; a name
	                // without a dot gives "" and matches only an empty type.
	                int pos = name.lastIndexOf( '.' );
	                if( pos != -1)
	                {
	                	ext = name.substring( pos + 1 );
	                }
	                
	                for( String type : this.extensions )
	                {
	                	if ( ext.equalsIgnoreCase( type ) )
	                	{
	                		return true; // accepted and done => return
	                	}
	                }
	                
	                // if we are here => not accepted
	                ret = false;
            	}
            }
        }
        catch (Exception exc) // catchall
        {
        	// the entry is rejected
        }
        
        return ret;
    }
    
}
