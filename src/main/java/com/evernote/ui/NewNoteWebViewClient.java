/*
 * Watches the new-note fragment's web view: it decides whether URL loads go ahead, finishes setup
 * when a page loads, and shows an error dialog when loading fails. Each callback holds the
 * fragment's dialogLock, so its checks of fragment readiness and the progress dialog do not
 * interleave with other code that takes the same lock.
 */
package com.evernote.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evernote.R;
import com.evernote.ui.helper.UiHelper;

final class NewNoteWebViewClient extends WebViewClient {
    final NewNoteFragment fragment;

    NewNoteWebViewClient(NewNoteFragment newNoteFragment) {
       fragment = newNoteFragment;
    }
        
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        
        synchronized (fragment.dialogLock) {
		    
            // Returning false lets the web view load the URL itself; once the fragment is ready,
            // returning true stops the web view from loading it.
            if (!fragment.isFragmentReady()) {
			    return false;
		    }

		    return true;
		}
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	
        synchronized (fragment.dialogLock) {
            
            if (fragment.isFragmentReady()) {            
                NewNoteFragment.access$9900(fragment);
            }
            
            // The progress dialog is dismissed even when the fragment is no longer ready, so it
            // does not stay up after the load ends.
            fragment.dismissProgressDialog();
        }
        
        super.onPageFinished(view, url);
    }
    
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        synchronized (fragment.dialogLock) {
        	
        	fragment.dismissProgressDialog();

        	if (fragment.isFragmentReady()) {
                NewNoteFragment.log.b("onReceivedError()::errorCode=" + errorCode + " description=" + description + " failingUrl=" + failingUrl);
                int msg;

                // No network gives the unreachable text; any other failure gives the generic note
                // load error.
                if (UiHelper.isNetworkUnavailable((Context) fragment.activity)) {
                    msg = R.string.network_is_unreachable;
                } else {
                    msg = R.string.note_load_error_msg;
                }

                fragment.setErrorMessage(msg);
                fragment.showDialogSafely(7);
            }
        }
        
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {             
        return super.shouldOverrideKeyEvent(view, event);
    }
}
