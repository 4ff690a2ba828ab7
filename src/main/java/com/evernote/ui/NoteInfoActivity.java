/*
 * Shows information about the note whose URI arrives as intent data, with a title and controls to
 * close the screen. onCreate sets up the views and registers a content observer on that URI, with
 * handler3 passed to it. On the first resume, onResume creates the data helper, choosing
 * NoteListHelper or NoteGroupCursor from the URI. On later resumes it requeries the helper when
 * observing is set and no load is pending. The list adapter is created on the first resume and
 * only notified of changes afterward. onDestroy stops the helper and unregisters the observer.
 */
package com.evernote.ui;

import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class NoteInfoActivity extends EvernoteActivity {
  static final org.a.a.m logger = LoggerFactory.getLogger(NoteInfoActivity.class);

  static DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();

  private RelativeLayout rootView;
  private TextView titleView;
  private ListView listView;
  private ImageButton okButton;
  private Uri noteUri;
  NoteGroupCursor entityHelper;
  private NoteInfoCardAdapter adapter;

  int[] infoLabels = {
      R.string.notebook, R.string.source_url, R.string.tags, R.string.created, R.string.updated, R.string.location,
      R.string.source
  };
  private ContentObserver observer = null;

  boolean observing = false;
  // True iff the activity is currently paused. 
  boolean paused = false;
  public Handler handler3 = new NoteInfoHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();

  }

  @Override
  protected void onDestroy() {
    // The helper is created only on resume, so it can still be null here.
    if (entityHelper != null)
      entityHelper.stopAll();

    // Wrapped so that a failure while unregistering cannot stop super.onDestroy from running.
    try {
      unregisterObserver();
    } catch (Exception e) {
    }
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    // Cleared before super.onResume, so paused already reads false while the superclass resumes.
    paused = false;
    super.onResume();

    if (entityHelper == null) {
      createEntityHelper();
    } else {
      // Requeries only when observing is set and no load is pending, so a second load is not
      // started on top of one still running.
      if (observing && !entityHelper.hasPendingLoad()) {
        entityHelper.requeryAll();
      }
    }

    createAdapter();
  }

  @Override
  protected void onPause() {
    paused = true;
    super.onPause();
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  private void initViews() {
    // Without a URI there is nothing to show, so the activity finishes before any view is set up.
    noteUri = getIntent().getData();

    if (noteUri == null) {
      logger.d("init()::uri is null");
      finish();
      return;
    }

    // Android requires requestWindowFeature to be called before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.note_info_layout);

    rootView = (RelativeLayout) findViewById(R.id.screen_root);
    titleView = (TextView) findViewById(R.id.note_title);
    listView = (ListView) findViewById(R.id.note_list);
    okButton = (ImageButton) findViewById(R.id.btn_ok);

    registerListeners();
  }

  private void unregisterObserver() {
    if (observer != null) {
      getContentResolver().unregisterContentObserver(observer);
      observer = null;
    }
  }

  private void registerListeners() {

    observer = new NoteInfoContentObserver(this, handler3);
    // Passing true also reports changes to URIs below the note URI.
    getContentResolver().registerContentObserver(noteUri, true, observer);

    rootView.setOnClickListener(new NoteInfoCloseClickListener(this));
    okButton.setOnClickListener(new NoteInfoBackClickListener(this));
    listView.setOnItemClickListener(new NoteInfoItemClickListener(this));
  }

  private void createEntityHelper() {

    // NoteListHelper.queryUri decides from the URI which helper type is used to load it.
    if (NoteListHelper.queryUri(noteUri)) {
      entityHelper = new NoteListHelper(this);
    } else {
      entityHelper = new NoteGroupCursor(this);
    }

    // When loading fails, the activity finishes and the title is never set.
    if (!entityHelper.loadUri(noteUri)) {
      logger.b("createEntityHelper()::Some problem in DB creation");
      finish();
      return;
    }

    // The title is taken from the helper's first row, at position 0.
    String noteTitle = entityHelper.getTitle(0);
    titleView.setText(noteTitle);
  }

  /**
   * Does nothing while entityHelper is null, leaving the list without an adapter.
   */
  final void createAdapter() {
    logger.d("createAdapter()::Start");

    if (entityHelper == null) {
      logger.d("createAdapter()::mediaCursor == null");
    } else {
      if (adapter == null) {
        adapter = new NoteInfoCardAdapter(this, this);
        listView.setAdapter(adapter);
      } else {
        adapter.notifyDataSetChanged();
      }
    }
  }
}
