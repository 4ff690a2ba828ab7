/*
 * Stores the first address of a geocoder result as the fragment's bestAddress, only while the
 * fragment is ready, and sends UI message 7 when auto-title is enabled.
 */
package com.evernote.ui;

import android.location.Address;

import java.util.List;

final class GeocodeResultTask implements Runnable {
    final NewNoteFragment fragment;
    final List addresses;

    GeocodeResultTask(NewNoteFragment newNoteFragment, List list) {
        this.fragment = newNoteFragment;
        this.addresses = list;
    }

    @Override
    public final void run() {
        if (this.fragment.isFragmentReady()) {
            try {
                // An empty list makes get(0) throw, which is caught and logged and leaves
                // bestAddress unchanged; a null first entry is skipped silently.
                Address address = (Address) this.addresses.get(0);
                if (address != null) {
                    this.fragment.bestAddress = address;
                    if (this.fragment.autoTitleEnabled) {
                        this.fragment.uiHandler.sendEmptyMessage(7);
                    }
                }
            } catch (Exception e) {
                NewNoteFragment.log.error("Exception getting address", e);
            }
        }
    }
}
