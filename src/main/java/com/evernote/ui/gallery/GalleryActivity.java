/*
 * Hosts a GalleryFragment as the main fragment, choosing the tablet or phone layout and the action
 * bar split mode through DeviceUtils.isTablet3. The launch intent, activity results, saved state
 * and numbered dialogs are passed on to that fragment. Creation also empties the shared
 * SnippetThumbnailCache.
 */
package com.evernote.ui.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.helper.bitmapcache.SnippetThumbnailCache;
import com.evernote.util.DeviceUtils;

import org.a.a.m;

public class GalleryActivity extends EvernoteFragmentActivity {

  private static final m log = LoggerFactory.getLogger(GalleryActivity.class);

  @Override
  protected final int getLayoutResId() {
    return DeviceUtils.isTablet3(getApplicationContext()) ? R.layout.fragment_shell_tablet_gallery : R.layout.fragment_shell_gallery;
  }

  @Override
  public final boolean isPinLockEnabled() {
    return true;
  }

  @Override
  public final EvernoteFragment createMainFragment() {
    final GalleryFragment fragment = new GalleryFragment();
    // Split mode is changed only on tablets; elsewhere it keeps the fragment's own default.
    fragment.actionBarEnabled = true;
    if (DeviceUtils.isTablet3(getApplicationContext())) {
      fragment.actionBarSplitMode = false;
    }
    return fragment;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent startingIntent = getIntent();
    // mainFragment is used right after super.onCreate, so it must already be set by then.
    mainFragment.handleNewIntent(startingIntent);

    // clear thumbnail cache
    SnippetThumbnailCache.getInstance().evictAll();
    log.d("cleared thumbnail cache...");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The main fragment writes its state before super saves the rest.
    mainFragment.onSaveInstanceState(outState);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result goes to the main fragment.
    mainFragment.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public Dialog onCreateDialog(int id) {
    Dialog dialog = mainFragment.createDialog(id);

    // Null means the id is not one of the main fragment's dialogs, so the framework handles it.
    if (null == dialog) {
      return super.onCreateDialog(id);
    } else {
      return dialog;
    }
  }
}
