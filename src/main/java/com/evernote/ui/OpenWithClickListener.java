/*
 * Closes dialog 131, then asks MarketUtils for a search intent for the fragment's mimeType with
 * the slash turned into a space, e.g. image/png becomes image png. A null intent shows a no app
 * found toast, and any exception, including a failed launch, is swallowed.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.util.MarketUtils;

final class OpenWithClickListener implements DialogInterface.OnClickListener {
    final NoteViewFragment fragment;

    OpenWithClickListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.removeDialogSafely(131);
        try {
            Intent openWith = MarketUtils.getSearchIntent(this.fragment.getActivity(), this.fragment.mimeType.replace("/", " "));
            if (openWith != null) {
                this.fragment.startActivity(openWith);
            } else {
                Toast.makeText(this.fragment.getActivity().getApplicationContext(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
}
