/*
 * Click listener for stub cells, which does nothing on click.
 */
package com.evernote.ui.airview;

import android.view.View;

final class StubClickListener implements View.OnClickListener {

    final StubPreviewItem item;

    StubClickListener(StubPreviewItem item)
    {
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
    }
}
