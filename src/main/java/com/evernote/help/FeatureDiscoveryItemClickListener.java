/*
 * Routes taps on feature discovery list items to the screen each item advertises. The clicked
 * row's view tag carries an action string, and each branch matches one string. Most branches fill
 * a fresh Intent with a boolean extra keyed by that same string, hide the feature discovery panel
 * through the fragment's activity, and start the target from the fragment with request code 2. A
 * few items first record a promo timestamp, the Skitch item can fall back to an upsell screen, and
 * the share-note and widget items hand their work to runnables instead of launching directly.
 */
package com.evernote.help;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.note.composer.NewNoteActivity;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.ui.NotebookFragment;
import com.evernote.ui.SmartNotebookSettingsActivity;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.DeviceUtils;
import com.evernote.util.PreferenceUtil;
import com.evernote.util.Promo;
import com.evernote.util.PromoController;

/**
 * Holds the fragment whose activity, handler and startActivityForResult every branch uses; the
 * runnables created below receive this listener so they can reach that fragment too.
 */
final class FeatureDiscoveryItemClickListener implements AdapterView.OnItemClickListener {

    final FeatureDiscoveryFragment fragment;
    
    FeatureDiscoveryItemClickListener(FeatureDiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The tag set on the row is the action key. A row with no tag yields null, which matches
        // no branch, so the click does nothing.
        String action = (String) view.getTag();
        // Created up front even though the promo and share-note branches never use it; the widget
        // branches hand it to their runnables.
        Intent intent = new Intent();

        // Perform checks here to figure out which item was selected
        if ("fd_new_photo".equals(action)) {
            // The extra key repeats the action string, the same pattern the branches below follow.
            // Request code 2 is shared by every launch in this listener.
            intent.putExtra("fd_new_photo", true);
            intent.setClass(fragment.activity, NewNoteActivity.class);
            fragment.activity.hideFeatureDiscovery();
            fragment.startActivityForResult(intent, 2);
        }
        else if ("fd_multishot_camera".equals(action)) {
            // Stamps the time this item was used before launching. Only the multishot, page camera
            // and smart notebook items do this here.
            PromoPrefs.saveTimestamp(Evernote.getAppContext(), "fd_multishot_camera");            
            intent.putExtra("fd_multishot_camera", true);
            intent.setClass(fragment.activity, NewNoteActivity.class);
            fragment.activity.hideFeatureDiscovery();
            fragment.startActivityForResult(intent, 2);
        }
        else if ("fd_page_camera".equals(action)) {
            PromoPrefs.saveTimestamp(Evernote.getAppContext(), "fd_page_camera");            
            intent.putExtra("fd_page_camera", true);
            intent.setClass(fragment.activity, NewNoteActivity.class);
            fragment.activity.hideFeatureDiscovery();
            fragment.startActivityForResult(intent, 2);
        }
        else if ("fd_smart_notebook".equals(action)) {
            PromoPrefs.saveTimestamp(Evernote.getAppContext(), "fd_smart_notebook");
            intent.putExtra("fd_smart_notebook", true);
            // Unlike the neighbouring items, this one opens the smart notebook settings screen
            // rather than the note composer.
            intent.setClass(fragment.activity, SmartNotebookSettingsActivity.class);
            fragment.activity.hideFeatureDiscovery();
            fragment.startActivityForResult(intent, 2);
        }
        else if ("fd_markup_list".equals(action)) {
            intent.putExtra("fd_markup_list", true);
            intent.setClass(fragment.activity, NewNoteActivity.class);
            fragment.activity.hideFeatureDiscovery();
            fragment.startActivityForResult(intent, 2);
        }
        else if ("fd_sublists".equals(action)) {
            intent.putExtra("fd_sublists", true);
            intent.setClass(fragment.activity, NewNoteActivity.class);
            fragment.activity.hideFeatureDiscovery();
            fragment.startActivityForResult(intent, 2);
        }
        else if ("fd_new_audio".equals(action)) {
            intent.putExtra("fd_new_audio", true);
            intent.setClass(fragment.activity, NewNoteActivity.class);
            fragment.activity.hideFeatureDiscovery();
            fragment.startActivityForResult(intent, 2);
        }

        else if ("fd_new_transcription".equals(action)) {
            intent.putExtra("fd_new_transcription", true);
            intent.setClass(fragment.activity, NewNoteActivity.class);
            fragment.activity.hideFeatureDiscovery();
            fragment.startActivityForResult(intent, 2);
        }
        else if ("fd_save".equals(action)) {
            intent.putExtra("fd_save", true);
            intent.setClass(fragment.activity, NewNoteActivity.class);
            fragment.activity.hideFeatureDiscovery();
            fragment.startActivityForResult(intent, 2);
        }
        else if ("fd_new_skitch".equals(action)) {
            ExternalAppHandler appHandler = ExternalAppHandler
                    .forContentClass("evernote.skitch");

            // A null handler means no app serves the Skitch content class, so the user is sent to
            // its upsell screen instead. This path records a tracking preference and leaves
            // feature discovery showing.
            if (appHandler == null) {
                PreferenceUtil.setPreference(fragment.activity, "FD-skitch",
                        "action.tracker.download_skitch");
                Intent skitchIntent = ExternalAppHandler.getUpsellIntent(
                        fragment.activity, "evernote.skitch");
                fragment.startActivityForResult(skitchIntent,
                        2);
            } else {
                intent.putExtra("fd_new_skitch", true);
                intent.setClass(fragment.activity, NewNoteActivity.class);
                fragment.activity.hideFeatureDiscovery();
                fragment.startActivityForResult(intent, 2);
            }
        }
        else if ("fd_share_notebook".equals(action)) {
            intent.putExtra("fd_share_notebook", true);
            fragment.activity.hideFeatureDiscovery();

            // Both device types target the same class; only phones also get
            // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing instance in the
            // task.
            if (DeviceUtils.isTablet(fragment.activity)) {
                intent.setClass(fragment.activity, NotebookFragment.class);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(fragment.activity, NotebookFragment.class);
            }

            fragment.startActivityForResult(intent, 2);
        }
        else if ("fd_share_note".equals(action)) {
            // Run the note lookup on a separate thread
            new Thread(new FindNoteRunnable(this)).start();
        }
        else if ("fd_widget_app".equals(action)) {
            // Launches the widget app first, then queues the follow-up screen on the fragment's
            // handler together with the prepared intent.
            fragment.activity.startActivity(UiHelper.getWidgetAppIntent());

            // Post the follow-up screen launch through the fragment's handler
            fragment.handler.postAtTime(new WidgetGetLaunchRunnable(this, intent), 1000);
        }
        else if ("fd_widget_app_config".equals(action)) {
            // Post the screen launch through the fragment's handler
            fragment.handler.postAtTime(new WidgetConfigLaunchRunnable(this, intent), 1000);
        }
        else if (action != null && action.startsWith("fd_promo")) {
            // Any action starting with fd_promo reaches this branch. The Promo object itself is
            // stored under a second tag key on the same view.
            Promo promo = (Promo) view.getTag(R.integer.tag_promo);
            PromoController.showPromo(fragment.activity, promo, false);
        }
        else if ("fd_video_capture".equals(action)) {
            intent.putExtra("fd_video_capture", true);
            intent.setClass(fragment.activity, NewNoteActivity.class);
            fragment.activity.hideFeatureDiscovery();
            fragment.startActivityForResult(intent, 2);
        }
    }
}
