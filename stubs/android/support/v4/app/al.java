// Stand-in for the support library's notification builder under its scrambled name: hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class al {
  private final Notification.Builder builder;

  public al(Context context) {
    // Presets the small icon to the app icon, which the support library's builder does not do;
    // there, the caller must set one.
    builder = new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon);
  }

  /** Priority, -2 (min) to 2 (max). */
  public al a(int priority) { builder.setPriority(priority); return this; }
  public al a(CharSequence title) { builder.setContentTitle(title); return this; }
  public al b(CharSequence text) { builder.setContentText(text); return this; }
  public al c(CharSequence ticker) { builder.setTicker(ticker); return this; }
  public al a(long when) { builder.setWhen(when); return this; }
  public al a(PendingIntent contentIntent) { builder.setContentIntent(contentIntent); return this; }
  public al b(PendingIntent deleteIntent) { builder.setDeleteIntent(deleteIntent); return this; }
  public al a(Bitmap largeIcon) { builder.setLargeIcon(largeIcon); return this; }
  /** Closes the notification when it is tapped. */
  public al b() { builder.setAutoCancel(true); return this; }
  /** Default sound, vibration and lights. */
  public al a() { builder.setDefaults(Notification.DEFAULT_ALL); return this; }
  /** Alerts only the first time it is shown. */
  public al c() { builder.setOnlyAlertOnce(true); return this; }
  @SuppressWarnings("deprecation")
  public al a(CharSequence label, PendingIntent intent) { builder.addAction(0, label, intent); return this; }
  public al a(ak style) { builder.setStyle(new Notification.BigTextStyle().bigText(style.text)); return this; }
  public Notification d() { return builder.build(); }
}
