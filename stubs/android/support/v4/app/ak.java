// Stand-in for the support library's big-text notification style under its scrambled name.
package android.support.v4.app;

public class ak {
  CharSequence text;

  public ak a(CharSequence bigText) { text = bigText; return this; }
}
