/*
 * Shows a PDF from the launching intent's data URI in read mode, lets the user switch into markup
 * (editing) mode behind a feature gate, and saves the annotations with CreateRichPDFTask. A fresh
 * start imports the PDF through loader 0; a recreated activity rebuilds its ExportState from the
 * saved Bundle and reloads through loader 2, and both results reach the UI thread through helper
 * runnables. One ScaledView view state is shared by the PDF view, bottom control, undo/redo
 * control, popup and change notifier, and the activity observes it to refresh the options menu.
 * The fields editing, saveTask, markupDocument and the two "when finished" flags decide how back,
 * finish, edit and save behave.
 */
package com.evernote.ui.markup;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.markup.CanvasChangeNotifier;
import com.evernote.markup.export.ExportState;
import com.evernote.markup.loader.MultipageLoader;
import com.evernote.markup.loader.PdfImportLoader;
import com.evernote.markup.tasks.CreateRichPDFTask;
import com.evernote.markup.trial.TrialManager;
import com.evernote.markup.trial.TrialStatus;
import com.evernote.markup.trial.gate.Feature;
import com.evernote.markup.trial.gate.FeatureCheck;
import com.evernote.markup.trial.gate.FeatureGate;
import com.evernote.markup.trial.gate.FeatureUnavailableException;
import com.evernote.markup.trial.gate.PremiumPrompt;
import com.evernote.markup.trial.gate.PremiumPromptProvider;
import com.evernote.markup.views.ReadModeBar;
import com.evernote.markup.views.ReadModeBarListener;
import com.evernote.skitchkit.analytics.AnalyticsEvent;
import com.evernote.skitchkit.analytics.AnalyticsTracker;
import com.evernote.skitchkit.analytics.ScreenName;
import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.models.traversal.AnnotationsCount;
import com.evernote.skitchkit.models.traversal.AnnotationsCounter;
import com.evernote.skitchkit.render.StampTool;
import com.evernote.skitchkit.shapes.icons.StampProvider;
import com.evernote.skitchkit.undo.ClearAllCommand;
import com.evernote.skitchkit.undo.Undoable;
import com.evernote.skitchkit.views.GestureListener;
import com.evernote.skitchkit.views.SkitchPDFDocumentView;
import com.evernote.skitchkit.views.active.fade.ActiveShape;
import com.evernote.skitchkit.views.active.fade.ActiveShapeManager;
import com.evernote.skitchkit.views.contextualpopup.ContextualPopupView;
import com.evernote.skitchkit.views.state.ScaledView;
import com.evernote.skitchkit.views.state.ViewState;
import com.evernote.ui.markup.dialogs.SaveDiscardDialog;
import com.evernote.ui.markup.dialogs.SaveDiscardListener;
import com.evernote.ui.markup.dialogs.SavingPDFDialogFragment;
import com.evernote.ui.markup.fragments.PDFAccessGrantedDialogFragment;
import com.evernote.ui.markup.fragments.PDFAccessGrantedListener;
import com.evernote.ui.markup.fragments.PDFAccessOptionsFragment;
import com.evernote.ui.markup.fragments.PDFAccessOptionsListener;
import com.evernote.util.PreferenceUtil;
import com.radaee.pdf.Global;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

/**
 * The activity is its own listener for loaders, the save button, the read-mode bar, canvas
 * gestures, the save/discard dialog, both access dialogs and view-state changes.
 */
public class MarkupPDFActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks,
                                                      View.OnClickListener, ReadModeBarListener,
                                                      GestureListener, SaveDiscardListener,
                                                      PDFAccessGrantedListener, PDFAccessOptionsListener,
                                                      Observer {
    /**
     * Built in the constructor, so it posts to the thread that created the activity. It defers the
     * access-options and access-granted runnables until after the current callback returns.
     */
    private Handler handler;

    private SkitchPDFDocumentView pdfView;
    /**
     * Holds the parsed multipage document, its working File and the original Uri. It stays null
     * until a load finishes or restoreState fills it, and finish() deletes its file.
     */
    ExportState markupDocument;
    private UndoRedoDeleteControl undoRedoControl;

    private BottomDrawingControl bottomControl;

    private View containerView;
    /**
     * Set when the user exits or asks to edit while a save is still running. Both flags are kept
     * across recreation in onSaveInstanceState and restoreState.
     */
    boolean exitWhenFinished = false, enterEditWhenFinished = false;
    private ReadModeBar readModeBar;

    private View trialBanner;

    private CanvasChangeNotifier stateListener;

    /**
     * Null until the first save; isSavingInProgress reads its status to decide whether finish and
     * enterMarkupMode must wait.
     */
    private  CreateRichPDFTask saveTask;

    private ContextualPopupView contextualPopup;

    private boolean readOnly;

    /**
     * onCreate can return before registerDoneReceiver runs, and unregistering a receiver that was
     * never registered throws IllegalArgumentException, so this flag guards onDestroy.
     */
    private boolean receiverRegistered = false;

    private StampTool stampRenderer;
    private View saveButton;
    View loadingView;

    /**
     * Receives the "com.evernote.markup.pdfDone" broadcast once registerDoneReceiver has run.
     */
    private BroadcastReceiver doneReceiver = new MarkupPDFActivityReceiver(this);

    private TrialStatus accessPresenter;
    private PremiumPrompt purchaseFlow;
    private FeatureCheck accessChecker;
    /**
     * True only in markup mode. It decides the menu contents, the back-button path, and whether a
     * reloaded document goes straight to writing.
     */
    private boolean editing;

    /**
     * The Handler binds to the looper of the constructing thread, which for an activity is the
     * main thread.
     */
    public MarkupPDFActivity() {
        super();
        handler = new Handler();
    }

    /**
     * The callbacks are raw, so the result is cast; both loaders that onCreateLoader returns
     * produce ExportState.
     */
    @Override
    public final void onLoadFinished(final android.support.v4.content.Loader loader, final Object exportState) {
        deliverLoadResult(loader, (ExportState) exportState);
    }

    /**
     * No reference to the loader's data is kept, so there is nothing to drop on reset.
     */
    @Override
    public final void onLoaderReset(final android.support.v4.content.Loader loader) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar feature has to be requested before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        setContentView( R.layout.markup_pdf_activity_layout );

        ActionBar bar = getActionBar();
        bar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
        bar.setCustomView( R.layout.markup_pdf_actionbar_layout );

        // The read-mode bar and save button come from this custom action-bar view, not from the
        // content layout.
        View actionView = bar.getCustomView();

        AccountManager2 licManager = AccountManager2.getInstance();

        accessPresenter = new TrialManager(this);
        // FeatureGate combines the active account and the trial status to answer
        // isAllowed(Feature.PDF) in enterMarkupMode.
        accessChecker = new FeatureGate(this, licManager, accessPresenter);
        purchaseFlow = new PremiumPromptProvider(this);

        stampRenderer = new StampProvider(getResources());

        containerView = findViewById( R.id.container );

        readModeBar = (ReadModeBar) actionView.findViewById( R.id.read_mode_bar );
        readModeBar.setListener( this );
        // The document starts not writable; onDocumentLoaded switches the bar to writable unless
        // the document is opened read-only.
        readModeBar.setNotWritable();

        contextualPopup = (ContextualPopupView) findViewById( R.id.contextual_popup );
        contextualPopup.setStampRenderer( stampRenderer.getRenderer() );

        pdfView = (SkitchPDFDocumentView)findViewById( R.id.pdf_view );
        // The view starts read-only, and only enterMarkupMode turns drawing on.
        pdfView.setReadOnly(true);
        pdfView.getTouchManager().setGestureListener(this);
        pdfView.setStampPackLoader( stampRenderer );
        pdfView.getTouchManager().setPopupView( contextualPopup );

        // The popup shares the drawing view's operation producer, so edits made from the popup
        // land in the same drawing.
        contextualPopup.setOperationProducer( pdfView.getDrawingView().getOperationProducer() );

        stateListener = new CanvasChangeNotifier();

        // The bottom and undo/redo controls must exist before applyViewState below, because it
        // hands the view state to both of them.
        setupBottomControl();

        undoRedoControl = (UndoRedoDeleteControl) findViewById(R.id.undo_redo_control);
        undoRedoControl.setDrawingView( pdfView.getDrawingView() );

        loadingView = findViewById(R.id.loading);

        trialBanner = findViewById(R.id.trial_banner);
        // The banner stays invisible until a non-premium user enters markup mode or starts a
        // trial.
        trialBanner.setVisibility(View.INVISIBLE);
        trialBanner.setOnClickListener(new MarkupPDFActivityClickListener(this));

        saveButton = actionView.findViewById( R.id.save );

        // The save button is looked up in the custom action-bar layout and is only wired if that
        // layout has one.
        if ( saveButton!=null ) {
            saveButton.setVisibility( View.INVISIBLE );
            saveButton.setOnClickListener( this );
        }

        try {
            Global.a(this);
        } catch (UnsatisfiedLinkError exception){

            // On UnsatisfiedLinkError the error is logged and a toast is shown. super.finish()
            // skips this class's finish override, and return skips loading, the receiver and the
            // dialog listeners.
            com.crashlytics.android.Crashlytics.logException(exception);
            showWrongProcError();

            super.finish();

            return;
        }

        ScaledView viewState = pdfView.getPdfState();

        // Wires the controls to the view's own initial state; restoreState may replace it with the
        // saved one.
        applyViewState( viewState );

        // hasTracker reads the tracker that applyViewState just put on the view state, so this
        // check has to come after that call.
        if ( hasTracker() ) {

            getSkitchTracker().trackActivity( this );
            getSkitchTracker().trackScreen( new ScreenName( "pdf_read" ) );

            applyTrackerSettings( getSkitchTracker() );
        }

        // The saved-state check decides between importing from the intent (loader 0) and
        // rebuilding from the Bundle (loader 2).
        if ( !hasSavedState( savedInstanceState ) ) {
            initLoader();
        } else {
            restoreState( savedInstanceState );
        }

        registerDoneReceiver();
        // After recreation the FragmentManager restores the dialog fragments, but their listener
        // references must be set again on this new activity.
        restoreDialogListeners();
    }

    /**
     * Premium accounts are marked premium, and other accounts with a username are marked free.
     * When there is no manager or active account, the tracker is left unmarked.
     */
    private static void applyTrackerSettings( final AnalyticsTracker tracker ) {

        if ( AccountManager2.getInstance() != null && AccountManager2.getInstance().getActiveAccount() != null ) {

            if ( AccountManager2.getInstance().getActiveAccount().isPremium() )
                tracker.markPremium();
            else if ( AccountManager2.getInstance().getActiveAccount().getUsername() != null )
                tracker.markFree();
        }
    }

    private void setupBottomControl() {

        bottomControl = (BottomDrawingControl) findViewById(R.id.pdf_control);
        bottomControl.setStateChangedListener(stateListener);
        // Starts in the hand (pan) view.
        bottomControl.showHandView();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        // Document, file, view state, zoom and Uri are written only after a document has loaded.
        // Without them hasSavedState is false on recreation and the PDF is imported again. The
        // zoom is stored under the key "pdfPage".
        super.onSaveInstanceState(outState);

        float pdfZoom = pdfView.getZoom();

        ScaledView pdfViewState = pdfView.getPdfState();

        if ( pdfViewState != null ) {

            // The current tool and colour are recorded on the state before it is serialized with
            // the Bundle below.
            pdfViewState.saveLastTool();
            pdfViewState.saveLastColor();
        }

        if ( markupDocument != null && markupDocument.getDocument()!=null ) {
            outState.putSerializable( "multipageDocument", markupDocument.getDocument() );
            outState.putSerializable( "pdfFile", markupDocument.getFile() );
            outState.putSerializable("viewState", pdfViewState);
            outState.putFloat( "pdfPage", pdfZoom );
            outState.putParcelable("originalPdf", markupDocument.getUri());
        }

        // The three flags are written even when no document is loaded.
        outState.putBoolean("isEditingPdf", editing);
        outState.putBoolean("shouldEnterEditWHenFinised", enterEditWhenFinished);
        outState.putBoolean("shouldExitWhenFinished", exitWhenFinished);
    }

    /**
     * Every result is handled the same way, including the purchase flow started with request code
     * 0 in onUnlockClicked. If the account is now premium, the trial banner is hidden.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (AccountManager2.getInstance().getActiveAccount().isPremium()) {
            hideTrialBanner();
        }
    }

    @Override
    protected void onStart() {

        //activity lifecycle
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("MarkupPDFActivity");

        super.onStart();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Selection is cleared, and pending input is closed out so nothing stays half-drawn while
     * paused.
     */
    @Override
    protected void onPause() {

        super.onPause();

        final ViewState viewState = pdfView.getPdfState();

        if ( viewState.hasSelection() )
            viewState.clearSelection();

        // While markup is enabled the touch in progress is ended; otherwise pending drawing is
        // committed to the view.
        if ( viewState != null && viewState.isMarkupEnabled() )
            pdfView.endTouch();
        else
            pdfView.commitDrawing();

        bottomControl.dismissPopups();
    }

    @Override
    protected void onDestroy() {

        // Queued analytics are dispatched before the view is refreshed and the activity torn down.
        // The receiver is unregistered only if onCreate got far enough to register it.
        if ( hasTracker() ) {
            getSkitchTracker().dispatch();
        }
        releaseSkitchView();

        super.onDestroy();

        unregisterDoneReceiver();
    }

    private void releaseSkitchView() {

        if ( pdfView != null )
            pdfView.refreshDrawing();
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item ) {

        switch ( item.getItemId() ) {
            case R.id.markup_pdf_clear:

                if ( hasTracker() ) {
                    getSkitchTracker().trackEvent(
                            new AnalyticsEvent( "document", "doc_change", "clear_markup"));
                }

                // Clearing needs the document, its view state and the drawing view all present.
                // The tracking event is sent even when clearing is skipped.
                if ( pdfView!=null &&
                    ( pdfView.getDocument() != null && pdfView.getPdfState()!=null
                        && pdfView.getDrawingView()!=null ) ) {

                    clearAllAnnotations();
                }

                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the active shape and clears the selection before clearing. The ClearAllCommand is
     * then pushed through addAction, so the clear can be undone, and the non-empty undo stack
     * makes the back button offer save or discard.
     */
    private void clearAllAnnotations() {

        if(pdfView != null && pdfView.getPdfState() != null){

            pdfView.getPdfState().clearSelection();
            if ( pdfView.getDrawingView().getActiveView()!= null ) {
                pdfView.getDrawingView().getActiveView().onRelease();
            }
            pdfView.getDrawingView().clearActiveView();


            final ClearAllCommand cmd = new ClearAllCommand( pdfView.getDocument() );
            cmd.perform();

            pdfView.getPdfState().addAction( cmd );
        }
    }

    private static void clearMenu( final Menu menu ) {

        menu.clear();
    }

    /**
     * Enabled only when the loaded document contains annotations. A missing view or document
     * disables it.
     */
    private void updateClearMenuItem( final Menu menu ) {

        final MenuItem clearMenuItem = menu.findItem( R.id.markup_pdf_clear );

        if ( pdfView!=null && pdfView.getDocument() != null && pdfView.getDocument().containsAnnotations() ) {

            clearMenuItem.setEnabled( true );
        } else {

            clearMenuItem.setEnabled( false );
        }
    }

    /**
     * The menu is rebuilt on every call. In read mode it is inflated and then emptied, so no items
     * show; in markup mode only the clear item's enabled state changes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.markup_pdf_menu, menu);

        if (editing) {
            updateClearMenuItem(menu);
        }
        else {
            clearMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Listens for the "com.evernote.markup.pdfDone" action.
     */
    private void registerDoneReceiver() {

        IntentFilter doneFilter = new IntentFilter();
        doneFilter.addAction( "com.evernote.markup.pdfDone" );
        registerReceiver(doneReceiver, doneFilter);

        receiverRegistered = true;
    }

    private void unregisterDoneReceiver() {

        if ( receiverRegistered )
            unregisterReceiver(doneReceiver);
    }

    /**
     * The tags here match those used when the options, save/discard and access-granted dialogs are
     * shown.
     */
    private void restoreDialogListeners()
    {
        PDFAccessOptionsFragment optionsDialogFragment =
                (PDFAccessOptionsFragment) getSupportFragmentManager().findFragmentByTag(
                        "pdfOptionsDialog");

        if ( optionsDialogFragment!=null ) {
            optionsDialogFragment.setTrialInfo( accessPresenter );
            optionsDialogFragment.setUnlockStatus( purchaseFlow );

            optionsDialogFragment.setListener( this );
        }

        SaveDiscardDialog saveDiscardDialog = (SaveDiscardDialog)
                getSupportFragmentManager().findFragmentByTag( "saveDiscardDialog" );

        if ( saveDiscardDialog!=null )
            saveDiscardDialog.setListener( this );

        PDFAccessGrantedDialogFragment accessGrantedDialogFragment =
                (PDFAccessGrantedDialogFragment) getSupportFragmentManager().findFragmentByTag(
                        "pdfAccessGrantedDialog");

        if ( accessGrantedDialogFragment!=null ) {

            accessGrantedDialogFragment.setListener( this );
        }
    }

    /**
     * While a save is pending or running, leaving is deferred: exitWhenFinished is set and the
     * saving dialog is shown instead. Otherwise the working PDF file is deleted before the
     * activity finishes.
     */
    @Override
    public void finish() {

        if ( isSavingInProgress() ) {

            exitWhenFinished = true;
            showSavingDialog();
        } else {

            if(markupDocument != null)
            {
                markupDocument.getFile().delete();
            }

            super.finish();
        }
    }


    /**
     * PENDING or RUNNING counts as saving; a null task or a FINISHED one does not.
     */
    private boolean isSavingInProgress() {

        return saveTask != null && ( saveTask.getStatus() == AsyncTask.Status.RUNNING ||
                saveTask.getStatus() == AsyncTask.Status.PENDING );
    }

    /**
     * forceLoad starts the load at once instead of leaving it to the loader to begin on its own.
     */
    private void initLoader() {

        getSupportLoaderManager().initLoader( 0, null, this ).forceLoad();
    }


    /**
     * Rebuilds ExportState from the Bundle before loader 2 starts, because onCreateLoader reads
     * markupDocument for that id. Any failure is rethrown unchecked, so onCreate ends with an
     * exception.
     */
    private void restoreState(final Bundle savedInstanceState) {

        try {

            markupDocument = new ExportState();

            SkitchMultipageDomDocument multipageDocument = (SkitchMultipageDomDocument)
                    savedInstanceState.getSerializable( "multipageDocument" );

            File pdf = (File) savedInstanceState.getSerializable("pdfFile");
            Uri  uri = savedInstanceState.getParcelable("originalPdf");

            markupDocument.setDocument( multipageDocument );
            markupDocument.setFile(pdf);
            markupDocument.setUri(uri);

            getSupportLoaderManager().initLoader( 2, null, this ).forceLoad();


            final ScaledView pdfSavedState = (ScaledView) savedInstanceState.getSerializable("viewState");
            // The deserialized state may carry observer registrations from before recreation; they
            // are dropped before setup binds it to this activity and applyViewState adds this
            // activity again.
            pdfSavedState.deleteObservers();
            pdfSavedState.setup( this );

            // The stamp library is set only when the restored state has none.
            if ( pdfSavedState.getStampLibrary()==null )
                pdfSavedState.setStampLibrary( this.stampRenderer );

            applyViewState( pdfSavedState );

            float pdfZoom = savedInstanceState.getFloat( "pdfPage" );
            pdfView.setZoom( pdfZoom );

            editing = savedInstanceState.getBoolean("isEditingPdf");

            // Markup mode is re-entered before the reload finishes. onDocumentLoaded then sees
            // editing and shows the save button.
            if (editing) {
                enterMarkupMode();
            }

            enterEditWhenFinished = savedInstanceState.getBoolean("shouldEnterEditWHenFinised", false);
            exitWhenFinished = savedInstanceState.getBoolean("shouldExitWhenFinished", false);

        } catch ( Exception e ) {

            throw new RuntimeException( e );
        }
    }


    @Override
    @SuppressWarnings("unchecked")
    public final android.support.v4.content.Loader<ExportState> onCreateLoader(final int id, final Bundle args) {

        // Loader 0 imports the PDF at the intent's data URI. Loader 2 rebuilds from the document,
        // file and Uri already in markupDocument. Any other id yields null.
        if ( id == 0 ) {
            return new PdfImportLoader( this, getIntent().getData() );
        }
        else if ( id == 2) {

            return new MultipageLoader(this, markupDocument.getDocument(), markupDocument.getFile(), markupDocument.getUri());
        }
        return null;
    }

    /**
     * A null result runs the finish task and a non-null result runs the load task. runOnUiThread
     * runs the task at once when already on the UI thread and posts it otherwise.
     */
    private void deliverLoadResult(final android.support.v4.content.Loader<ExportState> loader, final ExportState exportState) {

        if ( exportState != null )
            runOnUiThread(new MarkupPDFActivityLoadTask(this, exportState, loader));
        else
            runOnUiThread(new MarkupPDFActivityFinishTask(this, loader));
    }


    /**
     * Points the view at the primary PDF and the multipage annotation document, then redraws. When
     * isReady() is true the document is shown read-only. Otherwise the title is set and either
     * writing is enabled, for a restored editing session, or the bar offers editing.
     */
    public final void onDocumentLoaded(final ExportState pdfDocument) throws IOException {

        markupDocument = pdfDocument;

        pdfView.setPDFProducer( pdfDocument.getPrimaryPdf() );
        pdfView.setMultipageDocument( pdfDocument.getDocument() );

        pdfView.refreshDrawing();

        if ( pdfDocument.isReady() ) {

            setReadOnlyMode();
        } else {
            readModeBar.setTitle( pdfDocument.getTitle() );
            if (editing) {
                enableWriting();
            }
            else {
                readModeBar.setWriteable();
            }
        }
    }

    /**
     * The tracker is set on the state the view currently holds. The given state is then shared
     * with the view, bottom control, change notifier, undo/redo control and popup, and this
     * activity is added as its observer.
     */
    private void applyViewState( final ScaledView viewState ) {

        pdfView.getPdfState().setTracker(new AnalyticsTracker(this, "ENAndroid"));
        viewState.markWetInkSeen();

        pdfView.setState( viewState );
        bottomControl.setViewState( viewState );
        stateListener.setCanvas( viewState );
        undoRedoControl.setViewState( viewState );
        contextualPopup.setViewState( viewState );

        viewState.addObserver( this );
    }

    /**
     * Any change the view state reports redraws the menu, so the clear item follows whether
     * annotations exist.
     */
    @Override
    public void update( Observable observable, Object data ) {

        invalidateOptionsMenu();
    }

    /**
     * Both keys must be present; onSaveInstanceState writes them only once a document has loaded.
     */
    private static boolean hasSavedState( final Bundle savedInstanceState ) {

        return savedInstanceState!=null && savedInstanceState.containsKey("multipageDocument")
            && savedInstanceState.containsKey("pdfFile");
    }

    @Override
    public final void onCanvasTap() {
        if (bottomControl != null) {
            bottomControl.dismissPopups();
        }
    }

    @Override
    public final void onGestureMove( final MotionEvent e1, final MotionEvent e2, final float distanceX,
                                     final float distanceY, final SkitchDomNode selectedNode ) {
    }

    @Override
    public final void onNodeTouched(final SkitchDomNode touchedNode, final MotionEvent motionEvent) {
        // Only a touch that lands on a node is tracked as a selection.
        if (touchedNode != null ) {
            if (hasTracker()) {
                getSkitchTracker().trackEvent(new AnalyticsEvent("canvas", "object_interact", "selection"));
            }
        }
    }


    @Override
    public void onClick( final View v ) {

        switch ( v.getId() ) {

            default:
                break;
            case R.id.save:

                // The posted runnable runs only after this click returns, so saveMarkup below runs
                // first.
                scheduleSave();

                saveMarkup();

                break;
        }
    }


    /**
     * Does nothing until a document is loaded. Counting annotations only feeds the exit event, so
     * any exception there is printed and the save still runs. The new task is kept in saveTask, so
     * finish and enterMarkupMode wait for it, and markup mode is left straight away.
     */
    void saveMarkup() {

        if (markupDocument != null) {

            if ( hasTracker() ) {
                getSkitchTracker().trackEvent(
                        new AnalyticsEvent( "send", "option_selected", "save_markup_button" ) );
            }

            try {
                if (markupDocument.getDocument() != null) {

                    final AnnotationsCounter annotationsCounter = new AnnotationsCounter();
                    final AnnotationsCount count =
                            annotationsCounter.getAnnotationsCount(markupDocument.getDocument());

                    logExitEvent( count );
                }
            } catch ( Exception e ) {

                e.printStackTrace();
            }


            if (pdfView.getDocument() != null) {
                saveTask = new CreateRichPDFTask(this, markupDocument.getUri(), markupDocument.getFile(),
                        pdfView.getDocument());
                saveTask.execute();
            } else {

                saveTask = new CreateRichPDFTask(this, markupDocument.getUri(), markupDocument.getFile(),
                        pdfView.getDocument());

                saveTask.execute();
            }

            exitMarkupMode();
        }
    }

    private void logExitEvent( final AnnotationsCount count ) {

        if ( hasTracker() ) {

            // With any annotation the exit is logged as "annotated", otherwise as "not_annotated".
            if ( count.hasAnnotations() ) {

                getSkitchTracker().trackEvent(
                        new AnalyticsEvent("pdf", "pdf_exited", "annotated") );
            } else {

                getSkitchTracker().trackEvent(
                        new AnalyticsEvent( "pdf", "pdf_exited", "not_annotated") );
            }
        }
    }

    /**
     * Looked up by tag first, so repeated calls show one saving dialog, not a stack of them.
     */
    private void showSavingDialog() {

        SavingPDFDialogFragment dialogFragment = (SavingPDFDialogFragment) getSupportFragmentManager().findFragmentByTag(
                        "pdfSavingDialog");

        if ( dialogFragment==null ) {
            dialogFragment = new SavingPDFDialogFragment();
            dialogFragment.show( getSupportFragmentManager(), "pdfSavingDialog" );
        }

    }

    /**
     * Returns whether a saving dialog was found and dismissed.
     */
    boolean dismissSavingDialog() {

        SavingPDFDialogFragment dialogFragment = (SavingPDFDialogFragment) getSupportFragmentManager().findFragmentByTag(
                "pdfSavingDialog");

        if(dialogFragment == null) {

            return false;
        }

        dialogFragment.dismiss();

        return true;
    }

    /**
     * An existing dialog is reused, and the listener is set every time because a restored instance
     * may not have one.
     */
    private void showSaveDiscardDialog() {

        SaveDiscardDialog saveDiscardDialog = (SaveDiscardDialog) getSupportFragmentManager().findFragmentByTag( "saveDiscardDialog" );

        if ( saveDiscardDialog==null ) {

            saveDiscardDialog = new SaveDiscardDialog();
        }

        saveDiscardDialog.setListener( this );
        saveDiscardDialog.show(getSupportFragmentManager(), "saveDiscardDialog");
    }

    private void dismissSaveDiscardDialog() {

        SaveDiscardDialog saveDiscardDialog = (SaveDiscardDialog) getSupportFragmentManager().findFragmentByTag("saveDiscardDialog");

        if ( saveDiscardDialog!=null ) {

            saveDiscardDialog.dismiss();
        }
    }

    void showUnknownError() {
        Toast.makeText( MarkupPDFActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT ).show();
    }
    private void showWrongProcError() {
        Toast.makeText( MarkupPDFActivity.this, R.string.wrong_proc_error, Toast.LENGTH_SHORT ).show();
    }
    void showPasswordError() {
        Toast.makeText( MarkupPDFActivity.this, R.string.password_pdf_error, Toast.LENGTH_SHORT ).show();
    }

    /**
     * Marks the result OK for the caller, drops undo and redo history without releasing it, and
     * closes any save/discard dialog.
     */
    void finishWithResult() {

        setResult( Activity.RESULT_OK );

        clearUndoStacks();
        dismissSaveDiscardDialog();
    }

    /**
     * Called from the save/discard dialog: starts the save, closes the dialog and leaves markup
     * mode.
     */
    @Override
    public final void save() {

        saveMarkup();
        dismissSaveDiscardDialog();
        exitMarkupMode();
    }

    /**
     * Leaves markup mode and closes the dialog before discardChanges releases every undo entry and
     * clears the redo history.
     */
    @Override
    public final void discard() {

        exitMarkupMode();
        dismissSaveDiscardDialog();
        discardChanges();
    }

    /**
     * Cancelling only records the event; markup mode and the edits are kept.
     */
    @Override
    public final void cancel() {

        if ( hasTracker() ) {

            getSkitchTracker().trackEvent(
                    new AnalyticsEvent(
                            "send", "option_selected", "cancel_button"));
        }
    }

    @Override
    public void onBackPressed() {

        if ( hasTracker() ) {
            getSkitchTracker().trackEvent(
                    new AnalyticsEvent( "send", "option_selected",
                            "back_button" ) );
        }

        final ActiveShape activeShape = ActiveShapeManager.getInstance().getCurrent();

        // A fragment on the back stack, such as the access-options screen, is popped first. With
        // no fragment, markup mode with undo history or an unfinished active shape asks save or
        // discard, markup mode with no changes just exits, and read mode leaves the activity
        // through finish().
        if ( getSupportFragmentManager().getBackStackEntryCount() <= 0 ) {
            if ((pdfView.getPdfState() != null && !pdfView.getPdfState().getUndoStack().isEmpty() ||
                (activeShape != null && activeShape.isUnfinished())) && editing) {

                showSaveDiscardDialog();

            } else if (editing) {
                clearUndoStacks();
                exitMarkupMode();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the read-only flag, shows the save button and hides the read-mode bar; the editing
     * flag is not changed here.
     */
    private void enableWriting()
    {
        readOnly = false;
        if ( saveButton!=null )
            saveButton.setVisibility(View.VISIBLE);

        readModeBar.setVisibility(View.INVISIBLE);
    }

    /**
     * In landscape the save button is made INVISIBLE and keeps its space; in portrait it is GONE
     * and collapses.
     */
    private void setReadOnlyMode()
    {
        Toast.makeText( getApplicationContext(), getString(R.string.this_pdf_is_read_only), Toast.LENGTH_LONG).show();

        readOnly = true;
        if ( bottomControl!=null )
            bottomControl.setToReadOnlyMode();
        if ( saveButton!=null ) {
            if ( getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE )
                saveButton.setVisibility( View.INVISIBLE );
            else
                saveButton.setVisibility( View.GONE );
        }
        if ( readModeBar!=null ) {
            readModeBar.setNotWritable();
        }
    }

    /**
     * Three outcomes. A running save shows the saving dialog and sets enterEditWhenFinished. A
     * failed PDF feature check shows the access options. Otherwise editing turns on, with the
     * trial banner for non-premium accounts and the last tool restored.
     */
    final void enterMarkupMode() {

        if ( hasTracker() ) {

            getSkitchTracker().trackEvent(
                    new AnalyticsEvent( "canvas", "canvas_button", "markup_mode" ) );
        }

        if ( isSavingInProgress() ) {
            showSavingDialog();
            enterEditWhenFinished = true;

        } else if(!accessChecker.isAllowed(Feature.PDF)) {
            showAccessOptions();
        } else {
            if (!AccountManager2.getInstance().getActiveAccount().isPremium()) {
                showTrialBanner();
            }
            editing = true;
            pdfView.setReadOnly(false);
            readModeBar.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            showBottomControl();

            invalidateOptionsMenu();

            pdfView.setReadOnly( false );
            pdfView.getPdfState().revertTool();
            undoRedoControl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drawing is committed first so the shape in progress stays in the document before the view
     * turns read-only and the tool resets to PAN.
     */
    private void exitMarkupMode() {
        pdfView.commitDrawing();
        bottomControl.dismissPopups();
        pdfView.getPdfState().clearSelection();
        hideTrialBanner();

        editing = false;
        pdfView.setReadOnly(true);
        readModeBar.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        hideBottomControl();

        invalidateOptionsMenu();

        pdfView.setReadOnly( true );
        pdfView.getPdfState().setTool(ToolType.PAN);
        undoRedoControl.setVisibility(View.GONE);
    }


    @Override
    public final void onEditClicked() {
        enterMarkupMode();
    }

    /**
     * Tapping the title behaves like the back button.
     */
    @Override
    public final void onTitleClicked() {
        onBackPressed();
    }

    private void showBottomControl() {

        int orientation = getResources().getConfiguration().orientation;

        bottomControl.setVisibility( View.VISIBLE );
    }

    private void hideBottomControl() {

        bottomControl.setVisibility(View.GONE);
    }

    /**
     * Each undo entry is popped and released, then the redo stack is cleared without release. For
     * example, three pending entries are released one by one, leaving both stacks empty.
     */
    private void discardChanges() {

        if ( hasTracker() ) {
            getSkitchTracker().trackEvent(
                    new AnalyticsEvent(
                            "send", "option_selected", "discard_button"));
        }

        final ScaledView pdfViewState = pdfView.getPdfState();

        final Stack<Undoable> undoStack = pdfViewState.getUndoStack();

        while ( !undoStack.isEmpty() )
            undoStack.pop().release();

        undoStack.clear();
        pdfViewState.getRedoStack().clear();
    }

    /**
     * Empties both stacks without calling release on their entries.
     */
    private void clearUndoStacks() {

        final ScaledView pdfViewState = pdfView.getPdfState();

        pdfViewState.getUndoStack().clear();
        pdfViewState.getRedoStack().clear();
    }

    /**
     * Input is stopped before the gate is shown. An options fragment that is already added is left
     * alone, so repeated calls add it once. It goes on android.R.id.content with a back-stack
     * entry, so the back button removes it.
     */
    final void showAccessOptions() {

        // disabling every interaction with markup
        ViewState viewState = pdfView.getPdfState();
        if(viewState != null) {
            if(viewState.isMarkupEnabled()){
                pdfView.endTouch();
            }

            viewState.clearSelection();
        }

        final FragmentManager fm = getSupportFragmentManager();

        PDFAccessOptionsFragment optionsDialog = (PDFAccessOptionsFragment)fm.findFragmentByTag("pdfOptionsDialog");

        if (optionsDialog != null && optionsDialog.isAdded()) {
            return;
        }

        if ( optionsDialog == null ) {

            optionsDialog = new PDFAccessOptionsFragment() ;
        }

        optionsDialog.setListener( this );
        optionsDialog.setTrialInfo(accessPresenter);
        optionsDialog.setUnlockStatus(purchaseFlow);

        final FragmentTransaction ft = fm.beginTransaction();
        ft.add( android.R.id.content, optionsDialog, "pdfOptionsDialog" );
        ft.addToBackStack( (String) null );
        ft.commit();
    }

    /**
     * A preference is recorded, then the purchase IntentSender starts with request code 0, and its
     * result arrives in onActivityResult. Either exception is printed and otherwise ignored.
     */
    @Override
    public final void onUnlockClicked() {

        try {
            PreferenceUtil.setPreference(Evernote.getAppContext(), "PDFUpsell", "action.tracker.upgrade_to_premium");
            startIntentSenderForResult(purchaseFlow.createPurchaseIntent().getIntentSender(), 0, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
        }
        catch (FeatureUnavailableException e){
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the PDF trial, posts the access-granted runnable for after this callback, and shows
     * the trial banner.
     */
    @Override
    public final void onTrialClicked() {

        accessPresenter.startTrial( Feature.PDF );

        postDeferredUpdate();
        showTrialBanner();
    }

    @Override
    public final void onBlockingAreaClicked() {

        scheduleSave();
    }

    /**
     * Posts a PDFAccessOptionsRunnable, so it runs after the current callback on the handler's
     * thread.
     */
    final void scheduleSave() {

        handler.post( new PDFAccessOptionsRunnable( this ) );
    }

    private void postDeferredUpdate() {

        handler.post( new PDFAccessGrantedRunnable( this ) );
    }

    /**
     * Handles the access-granted dialog: its listener is cleared, the dialog dismissed and markup
     * mode entered. Without that dialog nothing happens.
     */
    @Override
    public final void onOk() {

        PDFAccessGrantedDialogFragment accessGrantedDialogFragment =
                (PDFAccessGrantedDialogFragment) getSupportFragmentManager().findFragmentByTag( "pdfAccessGrantedDialog" );

        if ( accessGrantedDialogFragment!=null ) {

            accessGrantedDialogFragment.setListener( null );
            accessGrantedDialogFragment.dismiss();

            enterMarkupMode();
        }
    }

    private void showTrialBanner() {

        // 48dp converted to pixels for this screen, e.g. 96 px at density 2.0, so the undo/redo
        // control sits below the banner.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        undoRedoControl.setPadding(0, barHeight, 0, 0);
        trialBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the top padding that showTrialBanner added.
     */
    private void hideTrialBanner() {
        undoRedoControl.setPadding(0, 0, 0, 0);
        trialBanner.setVisibility(View.INVISIBLE);
    }

    /**
     * All three links must be present. getSkitchTracker relies on this check having passed.
     */
    private boolean hasTracker() {

        return pdfView!=null && pdfView.getPdfState()!=null && pdfView.getPdfState().getTracker()!=null;
    }

    private AnalyticsTracker getSkitchTracker() {

        return pdfView.getPdfState().getTracker();
    }
}
