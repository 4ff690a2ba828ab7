package com.evernote.ui.filepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

import org.a.a.m;

/**
 * Directory and file adapter.
 */
public class FilePickerAdapter extends BaseAdapter
{
	/**
	 * Logger
	 */
	private static final m LOG = LoggerFactory.getLogger(FilePickerAdapter.class);
	
	/**
	 * Layout inflater object
	 */
	private LayoutInflater inflater;
	
	/**
	 * Current directory
	 */
	private FilePickerDirectory currentDirectory;
	
	/**
	 * Icon bitmaps
	 */
	private Bitmap folderIcon, fileIcon;
	
	/**
	 * Gather all the resources, inflater
	 * ad load the bitmaps in memory
	 * @param context
	 */
	public FilePickerAdapter(Context context)
	{
		// Either icon may stay null if decoding fails; a row then shows no image.
		this.inflater = LayoutInflater.from(context);
		
		// we catch errors; bitmap creation does throw errors if
		// not enough memory is available
		try
		{
			this.fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon);
			this.folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder_icon);
		}
		catch( final Exception e)
		{
			FilePickerAdapter.LOG.d(e.toString());
		}
		catch( final OutOfMemoryError e)
		{
			FilePickerAdapter.LOG.d(e.toString());
		}
		
	}
	
	/**
	 * Sets the new current directory. This method does not
	 * refresh the view.
	 * 
	 * @param directory
	 */
	public final void setDirectory(FilePickerDirectory directory)
	{
		this.currentDirectory = directory;
	}
	
	/**
	 * Return the count of items in the current directory
	 * @return
	 */
	@Override
	public int getCount()
	{
		// setDirectory must be called before the list asks for its count, or this throws on null.
		return this.currentDirectory.getEntryCount();
	}

	/**
	 * Return the item at the given position
	 */
	@Override
	public Object getItem(int position)
	{
		// Items are looked up by position in the current directory, so the position itself serves
		// as item and id.
		return position;
	}

	/**
	 * Return the item id at the given position
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Create or reuse item views
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View ret = convertView;
		
		// Reuse it ?
		if( ret == null )
		{
			// Inflating with a null parent drops the root's layout params from the parent.
			ret = inflater.inflate(R.layout.file_picker_list_item_view, null);
		}
		
		TextView name = ( TextView )ret.findViewById(R.id.file_name);
		ImageView icon = ( ImageView )ret.findViewById(R.id.file_icon);
		
		name.setText(this.currentDirectory.getNameAt(position));
		icon.setImageBitmap( this.currentDirectory.isDirectoryAt(position) ? this.folderIcon : this.fileIcon );
		
		return ret;
	}

}
