/*
 * A PDF pan-and-zoom intro page that moves its vertical bar and caption sideways by an offset
 * supplied from outside, and records a page view when it is shown. setOffsetX only stores the
 * value. The offset reaches the views when onCreateView runs, or when the page becomes visible in
 * landscape.
 */
package com.evernote.ui.markup.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

public class PDFInterstitialMoveToolFragment extends Fragment {

    View panelView = null;
    /**
     * Horizontal position in pixels, passed to setX for both marker views. It stays 0 until
     * setOffsetX is called.
     */
    private float offsetX = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelView = inflater.inflate(R.layout.markup_fragment_ftue_pdf_movetool, container, false);
        panelView.findViewById(R.id.ftue_vertical_bar).setX(offsetX);
        panelView.findViewById(R.id.ftue_pan_zoom_text).setX(offsetX);
        return panelView;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            AnalyticsTracker.getInstance().trackPageView("/markupExplainPDFPanZoom");

            // getView() is null before onCreateView, and in that case the offset is applied at
            // inflation instead.
            if (getView() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                getView().findViewById(R.id.ftue_vertical_bar).setX(offsetX);
                getView().findViewById(R.id.ftue_pan_zoom_text).setX(offsetX);
                getView().invalidate();
            }
        }
    }
}
