package com.evernote.android.multishotcamera;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/** The camera settings of one preferences XML (a PreferenceGroup of IconListPreference tags). */
public class PreferenceGroup {
  final List<IconListPreference> mList = new ArrayList<IconListPreference>();

  static PreferenceGroup inflate(Context context, int xmlId) {
    PreferenceGroup group = new PreferenceGroup();
    XmlResourceParser parser = context.getResources().getXml(xmlId);
    try {
      for (int type; (type = parser.next()) != XmlPullParser.END_DOCUMENT;) {
        if (type == XmlPullParser.START_TAG && "IconListPreference".equals(parser.getName())) {
          group.mList.add(new IconListPreference(context, Xml.asAttributeSet(parser)));
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("bad camera preferences xml", e);
    } finally {
      parser.close();
    }
    return group;
  }

  public IconListPreference findPreference(String key) {
    for (IconListPreference pref : mList) {
      if (pref.getKey().equals(key)) {
        return pref;
      }
    }
    return null;
  }

  /** Stored values are read when asked for; this logs what each setting holds now. */
  public void reloadValue() {
    for (IconListPreference pref : mList) {
      pref.print();
    }
  }
}
