/*
 * Mutable holder for a sync's progress value and message, plus optional notebook details. The
 * constructor sets only progress and text and leaves the other fields null, false or 0 for callers
 * to fill in.
 */
package com.evernote.ui;

/**
 * Holds the progress of a sync operation, such as the notebook being synced.
 */
public final class ProgressObject {
  public int progress;   
  public String text;
  public String notebookGuid;
  public String notebookName;
  public boolean linkedNotebook;
  public int syncTask;
  
  public ProgressObject(int progress, String text) {
    this.progress = 0;
    this.text = null;

    this.progress = progress;
    this.text = text;
    
    notebookGuid = null;
    notebookName = null;
    linkedNotebook = false;
    syncTask = 0;
  }
  
  /**
   * Lists all six fields on one line, e.g. progress=50 text=Syncing notebookGuid=null.
   */
  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ProgressObject={ progress=").append(progress);
    sb.append(" text=").append(text);
    sb.append(" notebookGuid=").append(notebookGuid);
    sb.append(" notebookName=").append(notebookName);
    sb.append(" linkedNotebook=").append(linkedNotebook);
    sb.append(" syncTask=").append(syncTask);
    return sb.toString();
  }
}
