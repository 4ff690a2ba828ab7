/*
 * Shows the canvas intro page from a fixed layout, with no state or input of its own. The
 * container only supplies layout parameters; the view is not attached to it.
 */
package com.evernote.ui.markup.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;

public class CanvasInterstitialIntroFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.markup_fragment_ftue_canvas_intro, container, false);
        return v;
    }
}
