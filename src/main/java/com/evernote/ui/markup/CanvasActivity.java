/*
 * Runs an image markup editor. On a fresh start a loader builds the document from the launching
 * intent; after recreation, restoreState puts back the serialized ViewState and ExportFiles and
 * reattaches the background bitmaps stored by index in the Bundle. The single ViewState is shared
 * by the canvas view, drawing control, undo/redo control and change notifier, and this activity
 * observes it to toggle menu items and to enter crop action mode. Saving commits the active view,
 * renders a bitmap and hands it to CreateArchiveImageTask with the EXTRA_OUTPUT path, and a
 * receiver registered in onCreate and unregistered in onDestroy listens for the archive-created
 * broadcast. Leaving with undo history or an unfinished shape goes through a save/discard dialog,
 * and every finish starts DeleteUnneededFoldersTask.
 */
package com.evernote.ui.markup;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.markup.CanvasChangeNotifier;
import com.evernote.markup.cropping.CroppingActionModeCallback;
import com.evernote.markup.cropping.CroppingListener;
import com.evernote.markup.export.ExportFiles;
import com.evernote.markup.loader.IntentImportLoader;
import com.evernote.markup.tasks.CreateArchiveImageTask;
import com.evernote.markup.tasks.DeleteUnneededFoldersTask;
import com.evernote.skitchkit.analytics.AnalyticsEvent;
import com.evernote.skitchkit.analytics.AnalyticsTracker;
import com.evernote.skitchkit.analytics.ScreenName;
import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.render.StampTool;
import com.evernote.skitchkit.shapes.icons.StampProvider;
import com.evernote.skitchkit.undo.EraseMarkupCommand;
import com.evernote.skitchkit.undo.RotateCommand;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomLayer;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.views.GestureListener;
import com.evernote.skitchkit.views.SkitchSingleDocumentView;
import com.evernote.skitchkit.views.active.fade.ActiveShape;
import com.evernote.skitchkit.views.active.fade.ActiveShapeManager;
import com.evernote.skitchkit.views.endpoints.EndpointPair;
import com.evernote.skitchkit.views.state.ViewState;
import com.evernote.ui.markup.dialogs.SaveDiscardDialog;
import com.evernote.ui.markup.dialogs.SaveDiscardListener;

import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lets the user mark up an image loaded from the launching intent and saves the result to the intent's output URI.
 */
public class CanvasActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Pair<ExportFiles, SkitchDomDocument>>, View.OnClickListener, CroppingListener,
                                                               GestureListener, SaveDiscardListener, Observer {
  /**
   * Null until restoreState or createViewState assigns it, which is why most handlers check it
   * before use.
   */
  ViewState viewState;
  private SaveDiscardDialog saveDiscardDialog;
  SkitchSingleDocumentView documentView;
  SkitchDomDocument document;
  CanvasChangeNotifier stateChangedListener;
  BottomDrawingControl drawingControl;
  UndoRedoDeleteControl undoRedoControl;
  View loadingView;
  /**
   * Export data returned with the document by the loader; passed to the archive and
   * folder-deletion tasks and serialized across recreation.
   */
  ExportFiles evernoteInformation;
  /**
   * Read once in onCreate; setupDrawingControl uses it to choose between a TopDrawingControl
   * placed in the action bar and the bottom control from the layout.
   */
  private boolean landscape;
  /**
   * These menu items stay null until onCreateOptionsMenu runs, so every method that touches them
   * checks for null first.
   */
  private MenuItem clearItem;
  private MenuItem rotateRightItem;
  private MenuItem rotateLeftItem;
  private StampTool skitchRenderer;
  private CroppingActionModeCallback markupActionCallback;
  /**
   * Non-null while crop action mode is showing; startCropActionMode uses it to avoid starting a
   * second mode, and crop apply and cancel reset it.
   */
  private ActionMode actionMode;
  private Resources resources;
  private BroadcastReceiver archiveReceiver = new CanvasActivityReceiver(this);
  private MenuItem editTextItem;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //Setup initial stuff
    getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    resources = getResources();
    // Must be computed before setupDrawingControl runs, because that method branches on it.
    landscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    setContentView(R.layout.canvas_activity);
    setupActionBar();
    // Created before any ViewState exists, because both restoreState and createViewState pass it
    // to setStampLibrary.
    skitchRenderer = new StampProvider(resources);

    //Setup loading indicator
    loadingView = findViewById(R.id.loading);
    loadingView.setVisibility(View.GONE);

    //Setup canvas
    documentView = (SkitchSingleDocumentView) findViewById(R.id.skitch_view);
    documentView.setListener(this);

    //Setup undo/redo controls
    undoRedoControl = (UndoRedoDeleteControl) findViewById(R.id.undo_redo_control);
    undoRedoControl.setDrawingView(documentView.getActiveDrawingView());

    //Setup action mode for cropping
    markupActionCallback = new CroppingActionModeCallback(resources);
    markupActionCallback.setListener(this);

    //Setup drawing control view
    setupDrawingControl();

    //Restore the saved state, or load the image from the intent if there is none.
    if (savedInstanceState != null && savedInstanceState.containsKey("viewState") && savedInstanceState.containsKey("evernoteInformation")) {
      restoreState(savedInstanceState);
    } else {
      initLoader();
    }

    //Listen for the archive image being created
    registerArchiveReceiver();

    //Restore any dialogs (At the moment, only restores the save/discard dialog)
    restoreSaveDialog();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.markup_menu, menu);
    editTextItem = menu.findItem(R.id.edit_text);
    clearItem = menu.findItem(R.id.clear);
    rotateRightItem = menu.findItem(R.id.rotate_right);
    rotateLeftItem = menu.findItem(R.id.rotate_left);
    // The initial Clear state comes from the document's annotations; later, update() switches it
    // on the undo stack size instead.
    if (viewState != null && viewState.getDocument() != null && viewState.getDocument().containsAnnotations()) {
      clearItem.setEnabled(true);
    } else {
      clearItem.setEnabled(false);
    }
    // The rotate items become enabled only once a ViewState exists.
    updateRotateItems();
    return super.onCreateOptionsMenu(menu);

  }

  @Override
  protected void onStart() {
    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("CanvasActivity");
    super.onStart();
  }

  private boolean hasViewState() {
    return viewState != null;
  }

  /**
   * Called to refresh the rotate items; the null checks cover calls made before the menu has been
   * inflated.
   */
  final void updateRotateItems() {
    boolean enabled = hasViewState();
    if (rotateRightItem != null) {
      rotateRightItem.setEnabled(enabled);
    }
    if (rotateLeftItem != null) {
      rotateLeftItem.setEnabled(enabled);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.save) {
      // hasDocument guards only the analytics event; saveMarkup runs either way.
      if (hasDocument()) {
        viewState.getTracker().trackEvent(new AnalyticsEvent("send", "option_selected", "save_markup_button"));
      }
      saveMarkup();
      return true;
    } else if (item.getItemId() == android.R.id.home) {
      // Unsaved work means a non-empty undo stack or an active shape that is still unfinished; the
      // same test is used in onBackPressed.
      ActiveShape activeShape = ActiveShapeManager.getInstance().getCurrent();
      boolean hasUndoActions = viewState != null && !viewState.getUndoStack().isEmpty();
      if (hasUndoActions || activeShape != null && activeShape.isUnfinished()) {
        showSaveDiscardDialog();
        return true;
      } else {
        // With nothing to lose, the activity finishes directly and then falls through to the super
        // call.
        finish();
      }
    } else if (item.getItemId() == R.id.clear) {
      if (hasDocument()) {
        viewState.getTracker().trackEvent(new AnalyticsEvent("document", "doc_change", "clear_markup"));
      }
      if (viewState != null && viewState.getDocument() != null) {
        // Selection is cleared first. The erase command is then applied through redo() and
        // recorded with addAction, so undo can bring the annotations back.
        viewState.clearSelection();
        EraseMarkupCommand markupCommand = new EraseMarkupCommand(viewState.getDocument());
        markupCommand.redo();
        viewState.addAction(markupCommand);
      }
    } else if (item.getItemId() == R.id.rotate_right) {
      if (hasDocument()) {
        viewState.getTracker().trackEvent(new AnalyticsEvent("document", "doc_change", "rotate_right"));
      }
      // Both rotate handlers follow the same pattern: fix the content scale, apply the command
      // with redo(), clear any selection, then push the command so it can be undone. CW is used
      // for right and CCW for left.
      deselectAll();
      Path.Direction direction = Path.Direction.CW;
      RotateCommand rotateCommand = new RotateCommand(direction, viewState);
      rotateCommand.redo();
      if (viewState.hasSelection()) {
        viewState.clearSelection();
      }
      viewState.addAction(rotateCommand);
    } else if (item.getItemId() == R.id.rotate_left) {
      if (hasDocument()) {
        viewState.getTracker().trackEvent(new AnalyticsEvent("document", "doc_change", "rotate_left"));
      }
      deselectAll();
      Path.Direction direction = Path.Direction.CCW;
      RotateCommand rotateCommand = new RotateCommand(direction, viewState);
      rotateCommand.redo();
      if (viewState.hasSelection()) {
        viewState.clearSelection();
      }
      viewState.addAction(rotateCommand);
    } else if (item == editTextItem) {
      documentView.openTextEditor();
    } else if (item.getItemId() == R.id.crop) {
      // Only the tool is switched here; update() starts crop action mode when ViewState reports an
      // EndpointPair whose end is CROP.
      if (viewState != null) {
        documentView.cancelSelection();
        viewState.clearSelection();
        viewState.setTool(ToolType.CROP);
        if (hasDocument()) {
          viewState.getTracker().trackEvent(new AnalyticsEvent("document", "doc_change", "crop_tool"));
        }
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // These branches are exclusive: markup mode cancels the selection; the crop tool with a
    // showing action mode notifies the callback and finishes the mode; anything else commits the
    // active view.
    if (viewState != null && viewState.isMarkupEnabled()) {
      documentView.cancelSelection();
    } else if (viewState != null && viewState.isCropTool() && actionMode != null) {
      markupActionCallback.onCropStarted();
      actionMode.finish();
    } else {
      documentView.commitActiveView();      
    }
    if (viewState != null) {
      // The last tool and colour are persisted on every pause.
      viewState.saveLastTool();
      viewState.saveLastColor();
    }
    if (viewState != null && viewState.hasSelection()) {
      viewState.clearSelection();
    }
    deselectAll();
    // Drops the managed saving dialog, so a later showDialog(800) builds it again through
    // onCreateDialog.
    removeDialog(800);

  }

  private void registerArchiveReceiver() {
    IntentFilter archiveFilter = new IntentFilter();
    archiveFilter.addAction("com.evernote.markup.ARCHIVE_IMAGE_CREATED");
    registerReceiver(archiveReceiver, archiveFilter);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // All three must be present, because restoreState reads both keys and dereferences the
    // document.
    if (viewState != null && evernoteInformation != null && viewState.getDocument() != null) {
      outState.putSerializable("evernoteInformation", evernoteInformation);
      outState.putSerializable("viewState", viewState);
      SkitchDomLayer backgroundLayer = viewState.getDocument().getBackgroundLayer();
      if (backgroundLayer != null) {
        CopyOnWriteArrayList<SkitchDomNode> nodes = backgroundLayer.getChildren();
        // Every background child is cast to SkitchDomBitmap and its bitmap is stored under its
        // index as a string, for example "0" and "1" for two children. restoreState reassigns them
        // by the same index, so the child order must match on both sides.
        for (int pos = 0; pos < nodes.size(); pos++) {
          SkitchDomNode n = nodes.get(pos);
          SkitchDomBitmap bg = (SkitchDomBitmap)n;
          outState.putParcelable(String.valueOf(pos), bg.getBitmap());
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    if (hasDocument()) {
      // Flushes the tracked analytics events before the activity goes away.
      viewState.getTracker().dispatch();
    }
    super.onDestroy();
    // Balances the registerReceiver call made in onCreate.
    unregisterReceiver(archiveReceiver);
  }

  @Override
  public void onBackPressed() {
    if (hasDocument()) {
      viewState.getTracker().trackEvent(new AnalyticsEvent("send", "option_selected", "back_button"));
    }

    ActiveShape activeShape = ActiveShapeManager.getInstance().getCurrent();
    boolean hasUndoActions = viewState != null && !viewState.getUndoStack().isEmpty();
    // The same unsaved-work test as the home button: undo history or an unfinished active shape
    // brings up the dialog instead of finishing.
    if (hasUndoActions || activeShape != null && activeShape.isUnfinished()) {
      showSaveDiscardDialog();
    } else {
      finish();
    }
  }

  /**
   * Checks only that a ViewState and its tracker exist; callers use it to guard analytics calls.
   */
  private boolean hasDocument() {
    return viewState != null && viewState.getTracker() != null;
  }

  @Override
  @Deprecated
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
      // Shown while the marked up image is saved
      case 800:
        // Not cancelable, so the user cannot dismiss it while the archive task runs.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.saving));
        dialog = progressDialog;
        break;
      // Shown when the image could not be loaded
      case 5:
        dialog = new AlertDialog.Builder(this)
          .setTitle(R.string.load_image_error)
          .setPositiveButton(R.string.ok, new CanvasActivityFinishListener(this))
          .setCancelable(false)
          .create();
        break;

    }
    // Any id other than the two cases returns null.
    return dialog;
  }

  private void restoreState(Bundle savedInstanceState) {
    evernoteInformation = (ExportFiles) savedInstanceState.getSerializable("evernoteInformation");
    viewState = (ViewState) savedInstanceState.getSerializable("viewState");
    viewState.setStampLibrary(skitchRenderer);
    // Observers are cleared so this activity is registered exactly once, further down.
    viewState.deleteObservers();
    document = viewState.getDocument();
    SkitchDomLayer backgroundLayer = document.getBackgroundLayer();
    if (backgroundLayer != null) {
      CopyOnWriteArrayList<SkitchDomNode> nodes = backgroundLayer.getChildren();
      for (int pos = 0; pos < nodes.size(); pos++) {
        SkitchDomNode n = nodes.get(pos);
        SkitchDomBitmap bg = (SkitchDomBitmap) n;
        // Bitmaps are reattached by the index keys written in onSaveInstanceState; a key with no
        // entry yields null.
        bg.setBitmap((Bitmap) savedInstanceState.getParcelable(String.valueOf(pos)));
      }
    }
    documentView.setListener(this);
    viewState.addObserver(this);
    // Every component receives the same ViewState instance, so they all share one document,
    // selection and undo stack.
    documentView.setViewState(viewState);
    drawingControl.setViewState(viewState);
    stateChangedListener.setCanvas(viewState);
    undoRedoControl.setViewState(viewState);
    documentView.invalidate();
  }

  private void initLoader() {
    // Loader id 2 is the only id onCreateLoader builds a loader for; any other id would yield
    // null.
    getSupportLoaderManager().initLoader(2, null, this);
  }

  private void setupDrawingControl() {
    stateChangedListener = new CanvasChangeNotifier();
    // In landscape the drawing control goes full screen inside the action bar
    if (landscape) {
      // In landscape the window goes fullscreen, and the control replaces the action bar's custom
      // view from setupActionBar, so its own save button has to be wired to this activity again.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      TopDrawingControl main = new TopDrawingControl(this);
      main.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
      main.setWindowWidth(getWindowManager().getDefaultDisplay().getWidth());
      drawingControl = main;
      getActionBar().setCustomView(drawingControl);
      getActionBar().getCustomView().findViewById(R.id.save).setOnClickListener(this);
    } else {
      drawingControl = (BottomDrawingControl) findViewById(R.id.drawing_control);
    }

    // Both layouts share one CanvasChangeNotifier, which restoreState or the load path later binds
    // to the ViewState.
    drawingControl.setStateChangedListener(stateChangedListener);
    drawingControl.hideHandView();
  }

  private void restoreSaveDialog() {
    // Reattaches this activity as the listener of a save/discard dialog that the fragment manager
    // still holds under the tag.
    saveDiscardDialog = (SaveDiscardDialog) getSupportFragmentManager().findFragmentByTag("saveDiscardDialogCanvas");
    if (saveDiscardDialog != null) {
      saveDiscardDialog.setListener(this);
    }
  }

  @Override
  public void update(Observable observable, Object o) {
    // A ViewState change whose EndpointPair ends at CROP starts the crop action mode.
    if (observable == viewState && o instanceof EndpointPair ) {
      EndpointPair endpointPair = (EndpointPair) o;
      if (endpointPair.end == ToolType.CROP) {
        startCropActionMode();
      }
    }
    if (viewState != null && clearItem != null) {
      // Clear is enabled exactly when the undo stack is non-empty; for example, one stroke gives a
      // size of 1 and enables it.
      if (viewState.getUndoStack().size() == 0) {
        clearItem.setEnabled(false);
      } else {
        clearItem.setEnabled(true);
      }
    }
    if (editTextItem != null) {
      // Edit Text is visible only when the selected node's type is "Text" or "Stamp"; with no
      // selection it is hidden.
      if (viewState.hasSelection()) {
        SkitchDomNode node = viewState.getSelectedNode();
        String selectedType = node.getType();
        if (selectedType.equals("Text") || selectedType.equals("Stamp")) {
          editTextItem.setVisible(true);
        } else {
          editTextItem.setVisible(false);
        }
      } else {
        editTextItem.setVisible(false);
      }
    }
  }

  /**
   * Builds a fresh state with the same observer and stamp library wiring as restoreState, and also
   * creates the tracker, so hasDocument returns true from here on.
   */
  final void createViewState() {
    viewState = new ViewState(this);
    viewState.markWetInkSeen();
    viewState.addObserver(this);
    viewState.setStampLibrary(skitchRenderer);
    viewState.setTracker(new AnalyticsTracker(this, "ENAndroid"));
    viewState.getTracker().loadAppVersion(this);
    viewState.getTracker().trackScreen(new ScreenName("canvas"));
    applyAccountTier(viewState.getTracker());
  }

  private static void applyAccountTier(AnalyticsTracker tracker) {
    if (AccountManager2.getInstance() != null && AccountManager2.getInstance().getActiveAccount() != null) {
      // Premium accounts are marked premium and other accounts with a username are marked free;
      // with no account, or no username, neither mark is applied.
      if (AccountManager2.getInstance().getActiveAccount().isPremium()) {
        tracker.markPremium();
      } else if (AccountManager2.getInstance().getActiveAccount().getUsername() != null) {
        tracker.markFree();
      }
    }
  }

  @Override
  public final Loader<Pair<ExportFiles, SkitchDomDocument>> onCreateLoader(int id, Bundle args) {
    Loader<Pair<ExportFiles, SkitchDomDocument>> loader = null;
    if (id == 2) {
      // The loading view, hidden in onCreate, is shown while the loader works.
      loadingView.setVisibility(View.VISIBLE);
      loader = new IntentImportLoader(this, getIntent());
    }
    return loader;
  }

  @Override
  public final void onLoadFinished(Loader<Pair<ExportFiles, SkitchDomDocument>> loader, Pair<ExportFiles, SkitchDomDocument> data) {
    deliverLoaderResult(loader, data);
  }

  @Override
  public final void onLoaderReset(Loader<Pair<ExportFiles, SkitchDomDocument>> loader) {
  }

  private void deliverLoaderResult(Loader<Pair<ExportFiles, SkitchDomDocument>> loader, Pair<ExportFiles, SkitchDomDocument> data) {
    // runOnUiThread runs the task at once when already on the UI thread and otherwise posts it
    // there.
    runOnUiThread(new CanvasActivityLoadTask(this, data, loader));
  }

  @Override
  public void onClick(View v) {
    // This activity is registered only as the click listener of the save buttons, so any click
    // saves.
    saveMarkup();
  }

  private void saveMarkup() {
    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("canvas", "option_selected", "saved_to_evernote", 1);
    // The active view is committed first, so an in-progress shape is included in the rendered
    // bitmap.
    documentView.commitActiveView();
    final Bitmap bitmap = documentView.renderToBitmap();
    // When rendering returns null, nothing is written and no progress dialog appears.
    if (bitmap != null) {
      Uri uri = (Uri) getIntent().getParcelableExtra("com.evernote.skitch.EXTRA_OUTPUT");
      // The destination file is the path part of the EXTRA_OUTPUT Uri from the launching intent.
      File destination = new File(uri.getPath());
      new CreateArchiveImageTask(CanvasActivity.this, bitmap, document, evernoteInformation,
                                 viewState.getMatrix(), destination).execute();
      showDialog(800);
    }
  }

  final void setResultAndFinish() {
    // Package-private and final, so it is reachable only from this package and cannot be
    // overridden.
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public final void onCropStarted() {
    // The undo/redo controls are hidden and the drawing popups dismissed while cropping.
    undoRedoControl.setVisibility(View.INVISIBLE);
    drawingControl.dismissPopups();
  }

  @Override
  public final void onCropApplied() {

    // Commits the crop, restores the controls and resets actionMode so a later crop can open a new
    // action mode.
    documentView.commitActiveView();
    undoRedoControl.setVisibility(View.VISIBLE);
    actionMode = null;
    drawingControl.show();
    if (hasDocument()) {
      viewState.getTracker().trackEvent(new AnalyticsEvent("document", "doc_change", "crop_apply_button"));
    }

  }

  @Override
  public final void onCropCancelled() {
    // The uncommitted crop view is discarded, and the tool is reverted only if it is still CROP.
    documentView.getActiveDrawingView().clearActiveView();
    if (viewState.getTool() == ToolType.CROP) {
      viewState.revertTool();
    }
    undoRedoControl.setVisibility(View.VISIBLE);
    actionMode = null;
    drawingControl.show();
    if (hasDocument()) {
      viewState.getTracker().trackEvent(new AnalyticsEvent("document", "doc_change", "crop_cancel_button"));
    }
  }

  private void startCropActionMode() {
    // This guard stops repeated CROP notifications from update() from stacking several action
    // modes.
    if (actionMode == null) {
      actionMode = startActionMode(markupActionCallback);
      documentView.reloadActiveView();
    }
  }

  @Override
  public final void onCanvasTap() {
    if (drawingControl != null) {
      drawingControl.dismissPopups();
    }
  }

  @Override
  public final void onNodeTouched(SkitchDomNode node, MotionEvent event) {
    // Touching a node only records an analytics event when a node was hit.
    if (node != null) {
      if (hasDocument()) {
        viewState.getTracker().trackEvent(new AnalyticsEvent("canvas", "object_interact", "selection"));
      }
    }
  }

  @Override
  public final void onGestureMove(MotionEvent downEvent, MotionEvent moveEvent, float deltaX, float deltaY, SkitchDomNode node) {}

  private void showSaveDiscardDialog() {
    // Reuses the fragment already held under the tag and sets the listener each time before
    // showing it.
    saveDiscardDialog = (SaveDiscardDialog) getSupportFragmentManager().findFragmentByTag("saveDiscardDialogCanvas");
    if (saveDiscardDialog == null) {
      saveDiscardDialog = new SaveDiscardDialog();
    }
    saveDiscardDialog.setListener(this);
    saveDiscardDialog.show(getSupportFragmentManager(), "saveDiscardDialogCanvas");
  }

  @Override
  public final void save() {
    if (hasDocument()) {
      viewState.getTracker().trackEvent(new AnalyticsEvent("send", "option_selected", "save_markup_button"));
    }
    // Relies on saveDiscardDialog having been set by showSaveDiscardDialog or restoreSaveDialog.
    saveDiscardDialog.dismiss();
    saveMarkup();
  }

  @Override
  public final void discard() {
    if (hasDocument()) {
      viewState.getTracker().trackEvent(new AnalyticsEvent("send", "option_selected", "discard_button"));
    }
    saveDiscardDialog.dismiss();
    finish();
  }

  @Override
  public final void cancel() {
    if (hasDocument()) {
      viewState.getTracker().trackEvent(new AnalyticsEvent("send", "option_selected", "cancel_button"));
    }
    saveDiscardDialog.dismiss();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // On release of the back key while cropping, the crop callback is notified before the default
    // back handling runs.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      if (viewState != null && viewState.isCropTool() && markupActionCallback != null) {
        markupActionCallback.onCropStarted();
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void finish() {
    super.finish();
    // Every exit path, including discard and setResultAndFinish, goes through here and schedules
    // the folder cleanup.
    deleteUnneededFolders();
  }

  private void deleteUnneededFolders() {
    new DeleteUnneededFoldersTask(this).execute(evernoteInformation);
  }

  private void setupActionBar() {
    ActionBar actionBar = getActionBar();
    // Only the custom view is displayed: a layout whose save button is wired to onClick.
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(R.layout.save_on_left_actionbar);
    View view = actionBar.getCustomView();
    View saveButton = view.findViewById(R.id.save);
    saveButton.setOnClickListener(this);
  }

  private void deselectAll() {
    // Despite its name, this method only calls fixContentScale; the selection itself is not
    // changed.
    if (viewState != null) {
      viewState.fixContentScale();
    }
  }
}
