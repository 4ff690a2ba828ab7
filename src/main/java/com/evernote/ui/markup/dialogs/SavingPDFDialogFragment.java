/*
 * Dialog with a single cancel button that dismisses it through CancelClickListener.
 */
package com.evernote.ui.markup.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;

public class SavingPDFDialogFragment extends ListenerDialogFragment {

    @Override
    public final View onCreateView(final LayoutInflater inflater,

                                      final ViewGroup container,
                                      final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_dialog_pdf_saving, container, false);
        root.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        // Taps outside the dialog window do not cancel it, leaving the cancel button as the
        // on-screen way to close it.
        getDialog().setCanceledOnTouchOutside(false);
        return root;
    }

}
