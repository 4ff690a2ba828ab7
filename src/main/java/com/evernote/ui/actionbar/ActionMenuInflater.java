/*
 * Builds an ActionMenu from a menu XML resource with a pull parser. inflate skips ahead to the
 * first menu tag and readMenu walks it, adding each item. A menu tag nested after an item is read
 * recursively into a SubActionMenu attached to that item. Any parse error becomes an
 * IllegalArgumentException.
 */
package com.evernote.ui.actionbar;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fills an ActionMenu from a menu resource: each item with its id, title, icon and placement, a
 * nested menu as a submenu.
 */
public class ActionMenuInflater {
  /**
   * Namespace used for every attribute lookup below.
   */
  private static final String NS = "http://schemas.android.com/apk/res/android";
  private final Context context;

  public ActionMenuInflater(Context context) {
    this.context = context;
  }

  public final void inflate(int menuRes, ActionMenu menu) {
    XmlResourceParser parser = context.getResources().getXml(menuRes);
    try {
      int type;
      while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
        if (type == XmlPullParser.START_TAG && "menu".equals(parser.getName())) {
          readMenu(parser, menu);
          // Only the first top-level menu is read; anything after it is ignored.
          break;
        }
      }
    } catch (Exception e) {
      throw new IllegalArgumentException("Error inflating menu XML", e);
    } finally {
      // The parser is closed whether inflation succeeds or fails.
      parser.close();
    }
  }

  private void readMenu(XmlResourceParser parser, ActionMenu menu) throws Exception {
    ActionItem last = null;
    int type;
    while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
      // Returning at the closing menu tag hands control from a recursive call back to the outer
      // menu's loop.
      if (type == XmlPullParser.END_TAG && "menu".equals(parser.getName())) {
        return;
      }
      if (type != XmlPullParser.START_TAG) {
        continue;
      }
      if ("item".equals(parser.getName())) {
        int id = parser.getAttributeResourceValue(NS, "id", 0);
        int order = parser.getAttributeIntValue(NS, "orderInCategory", 0);
        int titleRes = parser.getAttributeResourceValue(NS, "title", 0);
        // A resource title is resolved through the context; otherwise the literal attribute text,
        // possibly null, is used.
        CharSequence title = titleRes != 0 ? context.getText(titleRes) : parser.getAttributeValue(NS, "title");
        // All items go into group 0; a missing id or order defaults to 0.
        last = menu.addItem(0, id, order, title);
        last.setIconRes(parser.getAttributeResourceValue(NS, "icon", 0));
        last.setShowAsAction(parser.getAttributeIntValue(NS, "showAsAction", 0));
        last.setVisible(parser.getAttributeBooleanValue(NS, "visible", true));
        last.setEnabled(parser.getAttributeBooleanValue(NS, "enabled", true));
      } else if ("menu".equals(parser.getName()) && last != null) {
        SubActionMenu sub = new SubActionMenu(context, menu.callback, last);
        last.setSubMenu(sub);
        readMenu(parser, sub);
      }
    }
  }
}
