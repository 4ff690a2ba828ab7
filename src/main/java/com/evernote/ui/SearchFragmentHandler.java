/*
 * Handler for the search fragment that reacts only to message 1, logging it and finishing the
 * fragment's activity. All other messages are ignored.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

final class SearchFragmentHandler extends Handler
{
    final SearchFragment fragment;

    SearchFragmentHandler(SearchFragment searchfragment)
    {
        fragment = searchfragment;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case 1:
            SearchFragment.logger.debug("MSG_EXIT_ACTIVITY");
            fragment.finishActivity();
            return;
        }
    }
}
