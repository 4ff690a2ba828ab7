package com.evernote.ui.filepicker;

import com.evernote.util.ObjectPairMatcher;
import com.evernote.util.SortedInsertList;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Represent a single folder on the file system. Its content is
 * scanned on the first load.
 */
public class FilePickerDirectory extends FilePickerEntry
{
	/**
	 * Compatible comparator for list
	 */
	private ObjectPairMatcher comparator;

	/**
	 * Sorted list for subdirectories
	 */
	private SortedInsertList directories;

	/**
	 * Sorted list of files
	 */
	private SortedInsertList files;

	/**
	 * Fast count
	 */
	private int entryCount =0;

	/**
	 * Flag indicating this directory has been loaded
	 */
	private boolean loaded;


	/**
	 * Children share this comparator, so the whole tree sorts the same way.
	 */
	public FilePickerDirectory(FilePickerDirectory parent, String name, ObjectPairMatcher comparator)
	{
		super(parent, name);

		this.comparator = comparator;
		this.directories = new SortedInsertList(this.comparator);
		this.files = new SortedInsertList(this.comparator);

		this.loaded = false;
	}

	/**
	 * Return the count of directories.
	 * 
	 * @return
	 */
	public final int getDirectoryCount()
	{
		return this.directories.size();
	}

	/**
	 * Return the count of files
	 * @return
	 */
	private int getFileCount()
	{
		return this.files.size();
	}

	/**
	 * Return the count of all entries (directories and files)
	 * @return
	 */
	public final int getEntryCount()
	{
		return this.entryCount;
	}

	/**
	 * Return true if the item at the given position is a directory
	 * @param at
	 * @return
	 */
	public final boolean isDirectoryAt(int at)
	{
		// Directories come before files in the combined index, so any index below the directory
		// count is a directory.
		return at < this.directories.size();
	}

	/**
	 * Return the absolute path.
	 * 
	 * The path is composed by the parent's path plus
	 * this directory name.
	 */
	@Override
	public final String getPath()
	{		
		// A directory path ends with "/" so child names can be appended directly; the root "/"
		// needs none. Example: "/" then "sdcard" gives "/sdcard/".
		return this.parent != null ? this.parent.getPath() + this.name + "/" : this.name;
	}

	/**
	 * Return the entry name at the given position
	 * @param at
	 * @return
	 */
	public final String getNameAt(int at)
	{
		String ret = "";

		// Only indexes above entryCount are rejected; at equal to entryCount still reaches the
		// file lookup.
		if( at > this.entryCount )
		{
			// out of range: keep the empty name
		}
		else
		{			
			int dircount = this.getDirectoryCount();
	
			// Example: with 3 directories, index 4 maps to file 1.
			ret = at < dircount ? 
				this.getDirectoryAt(at).getName() :
				this.getFileAt(at - dircount).getName(); 
		}

		return ret;
	}

	/**
	 * Return the directory at the given position
	 * @param at
	 * @return
	 */
	public final FilePickerDirectory getDirectoryAt(int at)
	{
		return ( FilePickerDirectory )this.directories.getItem(at);
	}

	/**
	 * Return the FilePickerEntry at the given
	 * position
	 * @param at
	 * @return
	 */
	public final FilePickerEntry getFileAt(int at)
	{
		return ( FilePickerEntry )this.files.getItem(at);
	}

	/**
	 * Load and scan the directory if not loaded yet using
	 * the given filter.
	 * @param filter
	 * @return true if the directory was loaded correctly; false otherwise
	 */
	public final boolean load(FilenameFilter filter)
	{
		boolean ret = true;

		// Scanning happens once; later calls only refresh the count and never pick up changes on
		// disk.
		if( this.loaded == false )
		{
			if( this.scan(filter) == false )
			{
				// On failure loaded stays false, so the next call scans again, and entryCount
				// keeps its previous value.
				return false;
			}
			else
			{
				this.loaded = true;
			}
		}

		// update the fast count
		this.entryCount = this.getDirectoryCount() + this.getFileCount();

		return ret;
	}

	/**
	 * Populates the folder and file lists, by scanning the
	 * underlying system making sure to apply the given 
	 * filter. The file list is sorted upon insertion.
	 * @param filter
	 * @return
	 */
	private boolean scan(FilenameFilter filter)
	{
		boolean ret = false;

		final String path = this.getPath();
		
		final File dir = new File(path);
		
		if( dir.exists() && dir.isDirectory() )
		{
			final String[] list = dir.list(filter);
			
			if( list != null )
			{
				// if we have a parent add the ".." entry
				if( this.parent != null )
				{
					// ".." resolves to the parent on disk, so it is added as a directory and
					// sorted among the others, not forced to index 0.
					this.addEntry("..");
				}

				// A null list, from a failed listing, leaves the directory unloaded; an empty
				// listing still counts as loaded.
				ret = this.addAll(list);
			}
			
		}

		return ret;
	}

	/**
	 * Add the given entries
	 * @param entries
	 * @return
	 */
	private boolean addAll(String[] entries)
	{
		for( final String name : entries )
		{
			this.addEntry(name);
		}

		return true;
	}

	/**
	 * Add a new file system entry returns true if successful
	 * @param name
	 * @return
	 */
	private boolean addEntry(String name)
	{
		boolean ret = false;

		// Relies on getPath() ending with "/" for directories.
		final String path = this.getPath() + name;

		final File dir = new File(path);

		// Names that vanished between listing and this check are skipped.
		if( dir.exists() == false )
		{
			// missing entries are not added
		}
		else if( dir.isDirectory() )
		{
			final FilePickerDirectory entry = new FilePickerDirectory(this, name, this.comparator);			
			this.directories.insert(entry);
			
			ret = true;
		}
		else
		{
			final FilePickerEntry entry = new FilePickerEntry(this, name);
			this.files.insert(entry);

			ret = true;
		}

		return ret;
	}
}
