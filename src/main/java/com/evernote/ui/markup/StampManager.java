/*
 * Maps a clicked stamp view, by its view id, to one of five stamp objects created once per
 * manager. It also maps a stamp back to a drawable for its selected-disabled look by comparing the
 * stamp name. getStamp returns the same instance for an id on every call, so callers share that
 * object. getDisabledStampResId is static and needs no manager.
 */
package com.evernote.ui.markup;

import android.view.View;

import com.evernote.R;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.shapes.icons.ApprovedStamp;
import com.evernote.skitchkit.shapes.icons.ExclaimStamp;
import com.evernote.skitchkit.shapes.icons.PerfectStamp;
import com.evernote.skitchkit.shapes.icons.QuestionStamp;
import com.evernote.skitchkit.shapes.icons.RejectedStamp;

public final class StampManager {

    private SkitchDomStamp acceptStamp;
    private SkitchDomStamp rejectStamp;
    private SkitchDomStamp questionStamp;
    private SkitchDomStamp exclamationStamp;
    private SkitchDomStamp perfectStamp;

    /**
     * All five stamps are built eagerly here, so getStamp never creates objects and never returns
     * null for one of the five known ids.
     */
    public StampManager() {
        this.acceptStamp = new ApprovedStamp();
        this.rejectStamp = new RejectedStamp();
        this.questionStamp = new QuestionStamp();
        this.exclamationStamp = new ExclaimStamp();
        this.perfectStamp = new PerfectStamp();
    }

    // Returns the stamp that belongs to the clicked stamp button, or null
    public final SkitchDomStamp getStamp(final View selectedStamp) {
        // The view id alone picks the stamp, so any view carrying one of these ids maps to that
        // stamp whatever its type.
        switch (selectedStamp.getId()) {
            case R.id.stamp_accept:
                return this.acceptStamp;
            case R.id.stamp_reject:
                return rejectStamp;
            case R.id.stamp_question:
                return questionStamp;
            case R.id.stamp_exclamation:
                return exclamationStamp;
            case R.id.stamp_perfect:
                return perfectStamp;
            default:
                return null;
        }
    }

    /**
     * Returns 0 when the stamp is null or its name matches none of the five names; Android never
     * uses 0 as a resource id, so callers can test for it.
     */
    public static int getDisabledStampResId(SkitchDomStamp stamp) {
        if (stamp != null) {
            if (stamp.getStampName()
                     .equals("com.evernote.skitch.question")) {
                return R.drawable.selected_disabled_stamp_question;
            } else if (stamp.getStampName()
                            .equals("com.evernote.skitch.rejected")) {
                return R.drawable.selected_disabled_stamp_reject;
            } else if (stamp.getStampName()
                            .equals("com.evernote.skitch.approved")) {
                return R.drawable.selected_disabled_stamp_accept;
            } else if (stamp.getStampName()
                            .equals("com.evernote.skitch.exclaim")) {
                return R.drawable.selected_disabled_stamp_exclamation;
            } else if (stamp.getStampName()
                            .equals("com.evernote.skitch.perfect")) {
                return R.drawable.selected_disabled_stamp_perfect;
            }
        }

        return 0;
    }
}
