/*
 * A fixed PDF intro page that records the /markupExplainPDF page view whenever it is marked
 * visible to the user.
 */
package com.evernote.ui.markup.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

public class PDFInterstitialIntroFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.markup_fragment_ftue_pdf_intro, container, false);
        return v;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // Tracking runs before the hint is stored, so it fires on every call with true, including
        // repeated ones.
        if(isVisibleToUser) {
            AnalyticsTracker.getInstance().trackPageView("/markupExplainPDF");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
