package com.evernote.smart.noteworthy;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

class PhotoViewAdapter$AutoTitleTask extends AsyncTask<Void, Void, String> {

	private TextView titleView;
	private PhotoGroup group;

	final PhotoViewAdapter adapter;
	
	public PhotoViewAdapter$AutoTitleTask(PhotoViewAdapter adap, TextView view)
	{
		super();
		
		adapter = adap;
		titleView = view;
		// This expects the view's tag to hold the holder, which bindView sets just before starting
		// the task.
		SmartGroupViewHolder holder = (SmartGroupViewHolder)titleView.getTag();
		group = (PhotoGroup) holder.group;
		if (group == null) {
			// A task with no group is cancelled before it runs.
			cancel(true);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return group.generateAutoTitle();
	}

	@Override
	protected void onPostExecute(String result) {
		// The tag is read again after the work finishes. The hint is applied only if the view is
		// still bound to the same group, so a recycled view does not get another group's title.
		SmartGroupViewHolder holder = (SmartGroupViewHolder)titleView.getTag();
		if (holder == null) {
			return;
		}
		final PhotoGroup toCompare = (PhotoGroup) holder.group;
		if (group.equals(toCompare) && !TextUtils.isEmpty(group.defaultTitle)) {
			titleView.setHint(group.defaultTitle);
		}
		super.onPostExecute(result);
	}
}
