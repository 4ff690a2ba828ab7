/*
 * Hides the problem-area error icon whenever an item is selected. onNothingSelected is left empty,
 * so the icon keeps its state until the next submit check shows it again.
 */
package com.evernote.support;

import android.view.View;
import android.widget.AdapterView;

import com.evernote.R;

final class ProblemAreaSelectedListener implements
        AdapterView.OnItemSelectedListener {
    final CustomerSupportActivity activity;

    ProblemAreaSelectedListener(CustomerSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view,
                                     int position, long id) {
        activity.setErrorVisible(R.id.problem_area, false);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
