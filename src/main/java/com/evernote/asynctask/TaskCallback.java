package com.evernote.asynctask;

public interface TaskCallback {

	/**
	 * Invoked when the task is completed. 
	 * @param exception An exception object. Can be null.
	 * @param param An extra parameter.
	 */
	public void	onComplete(Exception exception, Object param);

	/**
	 * Invoked when task cancelled.
	 */
	public void onCancelled();
	
}
