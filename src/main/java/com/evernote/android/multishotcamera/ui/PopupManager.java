/*
 * Keeps one manager per Context in a static map, each holding the listeners of that screen's
 * popups. notifyShowPopup tells every listener except the view being shown to close its popup. The
 * map holds each Context until removeInstance is called for it.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/** Keeps one setting popup open per screen: showing one tells the others to close. */
public class PopupManager {
    public interface OnOtherPopupShowedListener {
        void onOtherPopupShowed();
    }

    private static final HashMap<Context, PopupManager> sMap = new HashMap<Context, PopupManager>();
    private final ArrayList<OnOtherPopupShowedListener> mListeners = new ArrayList<OnOtherPopupShowedListener>();

    public static synchronized PopupManager getInstance(Context context) {
        PopupManager instance = sMap.get(context);
        if (instance == null) {
            instance = new PopupManager();
            sMap.put(context, instance);
        }
        return instance;
    }

    public static synchronized void removeInstance(Context context) {
        sMap.remove(context);
    }

    public void setOnOtherPopupShowedListener(OnOtherPopupShowedListener listener) {
        // Adding the same listener twice makes it get called twice.
        mListeners.add(listener);
    }

    /** view is the popup's owner being shown, or null when none of them is. */
    public void notifyShowPopup(View view) {
        // Iterating over a copy lets a listener register another one during the callback. The
        // identity test skips the owner itself; with null, every listener is told.
        for (OnOtherPopupShowedListener listener : new ArrayList<OnOtherPopupShowedListener>(mListeners)) {
            if (listener != view) {
                listener.onOtherPopupShowed();
            }
        }
    }
}
