/*
 * Writes a file from its start and, after array writes, broadcasts a progress intent carrying the
 * resource guid and the total bytes written so far. Broadcasts are limited to at most one per 600
 * ms. Because lastNotifyTime starts at 0, the first array write always broadcasts.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class broadcasts the write progress
 */
public final class ProgressOutputStream extends FileOutputStream {
	
  private int bytesWritten = 0;
  private String resourceUri;
  private int notifyIntervalMs = 600;  
  private long lastNotifyTime;
  /**
   * The same Intent is reused, and its extras are overwritten on every broadcast.
   */
  private Intent intent = new Intent();
  private int actCode = 2;
  private Context context;
  

  public ProgressOutputStream(File file, String resourceGuid, Context context) throws FileNotFoundException {
      // false opens the file for overwriting rather than appending.
      super(file, false);			
		init(resourceGuid, 2, context);
	}	
	
	private void init(String resourceGuid, int actCode, Context context) {
		this.resourceUri = resourceGuid;
		this.actCode = 2;
		this.context = context; 
		
	}

	@Override
	public final void write(byte[] b, int off, int len)	throws IOException {
		super.write(b, off, len);
		bytesWritten+=len;
		long curTime = System.currentTimeMillis();
		// For example, after a broadcast at time t, a write at t+300 sends nothing and a write at
		// t+700 sends the running total.
		if (curTime - lastNotifyTime > notifyIntervalMs) {
			intent.setAction("com.evernote.action.NOTIFY_PROGRESS");  
			intent.putExtra("act", actCode);
			intent.putExtra("resource_uri", resourceUri);
			intent.putExtra("progress", bytesWritten);
			context.sendBroadcast(intent);
			lastNotifyTime = curTime;			
		}
		
	}

}
