/*
 * Builds a screen of trial and unlock choices for the PDF feature. It picks a layout from the
 * trial status and wires the unlock, trial and blocking-area controls to a
 * PDFAccessOptionsListener. setTrialInfo must come before the view is created, because the layout
 * and day count are read only in onCreateView. setUnlockStatus may come before or after.
 */
package com.evernote.ui.markup.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.markup.trial.TrialStatus;
import com.evernote.markup.trial.gate.Feature;
import com.evernote.markup.trial.gate.FeatureUnavailableException;
import com.evernote.markup.trial.gate.PremiumPrompt;
import com.evernote.markup.views.DaysLeftFlipper;

public class PDFAccessOptionsFragment extends ListenerFragment<PDFAccessOptionsListener> implements
                                                                                               View.OnClickListener {

    private View blockingArea;
    private DaysLeftFlipper daysLeftFlipper;
    private View trialButton;
    private Button unlockButton;
    private TrialStatus trialInfo;
    private PremiumPrompt unlockStatus;

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                      final ViewGroup container,
                                      final Bundle savedInstanceState) {
        final View root;

        // Expiry is checked before hasTrial, so an expired trial gets the new-trial layout altered
        // by showCancelledState, not the started layout.
        if (trialInfo != null && trialInfo.isTrialExpired(Feature.PDF)) {
            // Trial length already expired
            root = inflater.inflate(R.layout.fragment_pdf_access_options_trial_new, container, false);
            showCancelledState(root);
        } else if (trialInfo != null && trialInfo.hasTrial(Feature.PDF)) {
            // Trial already in progress
            root = inflater.inflate(R.layout.fragment_pdf_access_options_trial_started, container, false);
        } else {
            // No trial has been started so far
            root = inflater.inflate(R.layout.fragment_pdf_access_options_trial_new, container, false);
        }

        // Touches on the blocking area go to the listener, and touches on the main layout are
        // consumed so its parents do not handle them; either view may be absent from the chosen
        // layout.
        if (root.findViewById(R.id.blocking_touchable_area) != null) {
            root.findViewById(R.id.blocking_touchable_area).setOnTouchListener(new BlockingTouchListener(this));
        }
        if (root.findViewById(R.id.main_layout) != null) {
            root.findViewById(R.id.main_layout).setOnTouchListener(new ConsumeTouchListener(this));
        }

        daysLeftFlipper = (DaysLeftFlipper) root.findViewById(R.id.days_left);
        blockingArea = root.findViewById(R.id.blocking_touchable_area);
        trialButton = root.findViewById(R.id.trial);
        unlockButton = (Button) root.findViewById(R.id.unlock);

        if (blockingArea != null) {
            blockingArea.setOnClickListener(this);
        }
        if (trialButton != null) {
            trialButton.setOnClickListener(this);
        }

        if (daysLeftFlipper != null) {
            final long millisRemaining = trialInfo.getTrialRemaining(Feature.PDF);
            // Integer division truncates to whole days: 129,600,000 ms, which is 1.5 days, divided
            // by 86,400,000 gives 1.
            final long daysRemaining = millisRemaining / (1000 * 60 * 60 * 24);
            daysLeftFlipper.setDaysLeft((int) daysRemaining);
        }

        updateUnlockButton();
        return root;
    }

    private void updateUnlockButton() {
        if (unlockButton != null) {
            // With no prompt set, the button keeps its state from the layout but still gets the
            // click listener.
            if (unlockStatus != null) {
                unlockButton.setEnabled(true);

                String promptText;
                try {
                    promptText = unlockStatus.getPromptText();
                } catch (FeatureUnavailableException e) {
                    promptText = getString(R.string.unlock);
                }
                unlockButton.setText(promptText);
                unlockButton.setVisibility(View.VISIBLE);
            }
            unlockButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(final View v) {
        // Clicks are matched by view identity; with no listener, as after onDetach, they are
        // ignored.
        if (getListener() != null) {
            if (v == unlockButton) {
                getListener().onUnlockClicked();
            } else if (v == trialButton) {
                getListener().onTrialClicked();
            } else if (v == blockingArea) {
                getListener().onBlockingAreaClicked();
            }
        }
    }

    public final void setTrialInfo(final TrialStatus trialInfo) {
        this.trialInfo = trialInfo;
    }

    /**
     * Turns the new-trial layout into the expired state by showing the cancelled views, hiding the
     * trial button and swapping the main message.
     */
    private static void showCancelledState(final View root) {
        root.findViewById(R.id.hero_cancelled).setVisibility(View.VISIBLE);
        root.findViewById(R.id.cancelled_text).setVisibility(View.VISIBLE);
        root.findViewById(R.id.trial).setVisibility(View.GONE);
        ((TextView) (root.findViewById(R.id.text1))).setText(R.string.mark_up_expired_message);
    }

    /**
     * Before onCreateView the button is null, so this only stores the prompt, and onCreateView
     * applies it later.
     */
    public final void setUnlockStatus(PremiumPrompt prompt) {
        unlockStatus = prompt;
        updateUnlockButton();
    }
}
