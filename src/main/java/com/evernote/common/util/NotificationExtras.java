/*
 * Holds optional settings that the notification strategies read; subclasses add the data for an
 * expanded style.
 */
package com.evernote.common.util;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Optional settings applied to a built notification.
 *
 */
public class NotificationExtras {

  /**
   * Priority levels run from -2 to 2 and are passed to the builder as they are; the default is 0.
   */
  public final int priorityMax = 2;
  public final int priorityHigh = 1;
  public final int priorityDefault = 0;
  public final int priorityLow = -1;
  public final int priorityMin = -2;
  public int priority = priorityDefault;
  public String subText;
  public List<NotificationAction> actions = new ArrayList<NotificationAction>();
  public Bitmap largeIcon = null;
  /**
   * A count of 0 or 1 is not shown by either strategy's count check.
   */
  public int number = 0;
  public String contentInfo = null;
  public PendingIntent deleteIntent = null;

  public NotificationExtras() {
  }
}
