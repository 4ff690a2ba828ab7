/*
 * Dialog with a title, two explanation texts and an OK button reported to a
 * PDFAccessGrantedListener. Two flags pick the texts: the sign-in text is hidden when not logged
 * in, and trial mode swaps in trial wording and shows that text again. enableTrialMode may be
 * called before or after the view is built.
 */
package com.evernote.ui.markup.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.ui.markup.dialogs.ListenerDialogFragment;

public class PDFAccessGrantedDialogFragment extends ListenerDialogFragment<PDFAccessGrantedListener> implements
                                                                                                    View.OnClickListener {

    private static final String LOGGED_IN = "loggedInKey";
    private static final String TRIAL_MODE = "trialMode";

    /**
     * Both flags are saved in onSaveInstanceState and restored in onCreate, so the chosen text survives
     * recreation.
     */
    private boolean loggedIn;
    private boolean trialMode;
    private TextView signInExplanation;
    private TextView accessExplanation;
    private TextView titleView;

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the style set by the superclass's onCreate, because setStyle here runs
        // after it.
        setStyle(STYLE_NORMAL, R.style.Theme_Sherlock_Light_Dialog_NoBackground);
        // On first creation there is no bundle, and both flags keep their defaults of false.
        if (savedInstanceState != null) {
            loggedIn = savedInstanceState.getBoolean(LOGGED_IN, false);
            trialMode = savedInstanceState.getBoolean(TRIAL_MODE, false);
        }

    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(LOGGED_IN, loggedIn);
        outState.putBoolean(TRIAL_MODE, trialMode);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,

                                      final ViewGroup container,
                                      final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_dialog_pdf_access_granted, container, false);

        signInExplanation = (TextView) root.findViewById(R.id.sign_in_explanation);
        accessExplanation = (TextView) root.findViewById(R.id.access_explanation);
        titleView = (TextView) root.findViewById(R.id.title);

        if (!loggedIn) {
            signInExplanation.setVisibility(View.GONE);
        }

        if (trialMode) {
            showTrialText();
        }

        root.findViewById(R.id.ok).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(final View v) {
        // Nothing here dismisses the dialog; closing it on OK is up to the listener, and without
        // one the click does nothing.
        if (listener != null) {
            listener.onOk();
        }
    }

    public final void enableTrialMode() {
        trialMode = true;
        // titleView is set only in onCreateView, so null means the view is not built yet, and
        // onCreateView will show the trial text from the flag.
        if (titleView != null) {
            showTrialText();
        }
    }

    private void showTrialText() {
        accessExplanation.setText(R.string.trial_length_explanation);
        signInExplanation.setText(getString(R.string.evernote_premium_users_get_full_access));
        signInExplanation.setVisibility(View.VISIBLE);
        titleView.setText(R.string.premium_feature_preview);
    }
}
