/*
 * Shows a note view fragment and, when the layout has a note_list_right container and the intent
 * action is not VIEW, a note list fragment beside it. onCreate either builds both fragments or, on
 * recreation, finds them again by tag. It also records two placements: the list container's own
 * layout params and id, and those of the note_list_bottom view, which it detaches. onResume and
 * onConfigurationChanged put one of these placements on the single list container, its own in
 * landscape and the bottom one in portrait. In portrait or full screen, a toggle button for the
 * current orientation opens and closes the list, and a runnable posted to a Handler after a delay
 * takes part in hiding it. Menus, dialogs, keys, broadcasts and activity results go to whichever
 * fragment claims them, and otherwise to the base class.
 */
package com.evernote.ui.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.ItemSelectionResolver;
import com.evernote.ui.NoteListFragment;
import com.evernote.ui.NoteViewFragment;
import com.evernote.ui.gestureframework.EAbsoluteLayout;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.PageUtils;
import com.evernote.util.DeviceUtils;

/**
 * Implements ItemSelectionResolver so the note list, given this activity through
 * setRefreshListener in onCreate, can call resolveChoice when its data refreshes.
 */
public class NoteViewActivity extends EvernoteFragmentActivity implements ItemSelectionResolver {

    private static final org.a.a.m log = LoggerFactory.getLogger(NoteViewActivity.class);
    /**
     * A Handler built with no looper binds to the thread that constructs the activity; it runs the
     * delayed gallery runnable and the NoteViewUpdater posted from resolveChoice.
     */
    protected Handler handler = new Handler();

    /** main layout elements **/
    protected ImageView galleryButton;
    /**
     * There is one list toggle per orientation; galleryButton points at the active one, and
     * comparisons with moreNotesRightButton pick the landscape (_ls) images.
     */
    protected ImageView moreNotesRightButton;
    protected ImageView moreNotesBottomButton;
    protected TextView hideView;
    protected EAbsoluteLayout baseLayout;

    /** fragments **/
    NoteViewFragment noteViewFragment = null;
    /**
     * Stays null when there is no list container or the intent is VIEW, and most list handling
     * below is skipped in that case.
     */
    NoteListFragment noteListFragment = null;

    /**
     * The single list container; in portrait it takes bottomLayoutParams and bottomId, and in
     * landscape it gets back its own saved params and id.
     */
    ViewGroup noteListRight = null;
    /**
     * Shadow of the current orientation, kept in step with the list's visibility; the other shadow
     * is set to GONE.
     */
    View activeShadow = null;
    View rightShadow = null;
    View bottomShadow = null;

    /**
     * -1 means the padding has not been captured yet; setFullScreen reads the base layout's
     * padding once, on the first mode change, and restores it when full screen is left.
     */
    int savedPaddingTop = -1;
    int savedPaddingBottom = -1;
    int savedPaddingLeft = -1;
    int savedPaddingRight = -1;

    /**
     * True when this activity shows no list (no container, or a VIEW intent); it stops
     * showGalleryButton, fadeOutGalleryButton and showNoteList.
     */
    boolean noteListHidden = false;
    /**
     * When false, showGalleryButton and showNoteList do nothing.
     */
    boolean autoHideEnabled = true;
    /**
     * Filled in onCreate: the container's own params and id for landscape, and the detached bottom
     * view's params and id for portrait.
     */
    ViewGroup.LayoutParams noteListLayoutParams = null;
    int noteListId = 0;
    ViewGroup.LayoutParams bottomLayoutParams = null;
    int bottomId = 0;
    protected boolean fullScreen = false;
    protected Animation fadeOutAnimation = null;
    protected GestureDetector gestureDetector = null;
    /**
     * Reset to false on every onResume.
     */
    boolean pendingHide = false;

    /**
     * A single shared instance, so removeCallbacks can cancel exactly the runnable that
     * postDelayed queued.
     */
    final Runnable hideGalleryRunnable = new HidePanelsRunnable(this);

    /**
     * mainFragment is instead assigned in onCreate, and only when there is no list container.
     */
    @Override
    public final EvernoteFragment createMainFragment() {

        // we won't use this. the fragments are created in onCreate
        return null;
    }

    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        log.a((Object) "onCreate()");
        super.onCreate(savedInstance);

        // The content view must be set before the findViewById calls below can return anything.
        setContentView(R.layout.note_view_activity_tablet);
        baseLayout = (EAbsoluteLayout) findViewById(R.id.activity_base_layout);
        // Null when this layout variant has no list container; that null selects the note-only
        // path throughout the class.
        noteListRight = (ViewGroup) findViewById(R.id.note_list_right);

        // initialize the fragments
        Intent intent = getIntent();
        // The flag goes onto the activity's own intent before the note view fragment is built from
        // it, so newInstanceWithIntent sees FULL_SCREEN_ONLY.
        intent.putExtra("FULL_SCREEN_ONLY", true);
        // On first creation new fragments are added. On recreation the fragment manager has
        // already restored them, so they are looked up by tag, because adding them again would
        // duplicate them.
        if (savedInstance == null) {
            log.a((Object) "onCreate() - (savedInstance == null)");
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            noteViewFragment = NoteViewFragment.newInstanceWithIntent(intent);
            noteViewFragment.actionBarEnabled = true;
            trans.add(R.id.fragment_container, noteViewFragment, "NOTE_VIEW");
            // The list is built only when the layout has a container for it and the intent is not
            // a VIEW.
            if (noteListRight != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
                noteListFragment = NoteListFragment.newInstance();
                noteListFragment.setPersistSelection();
                noteListFragment.setShowGroupHeaders();
                noteListFragment.disableContextMenu();
                noteListFragment.disableQuickReminders();
                noteListFragment.setRefreshPending();
                noteListFragment.setDisplayTypeOverride(2);
                trans.add(R.id.note_list_right, noteListFragment, "NOTE_LIST");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // NOTE_LIST_INFO carries the intent the list should load, and POSITION the row
                    // to select, which defaults to 0 when the extra is missing.
                    Intent noteListIntent = extras.getParcelable("NOTE_LIST_INFO");
                    if (noteListFragment != null && noteListIntent != null) {
                        noteListFragment.setSelectedPosition(extras.getInt("POSITION", 0));
                        log.a((Object) "Setting NoteListListener");
                        noteListFragment.setRefreshListener(this);
                        noteListFragment.handleNewIntent(noteListIntent);
                    }
                }
            } else {
                // No list for this activity: noteListHidden keeps the gallery button and
                // showNoteList inactive.
                noteListHidden = true;
            }
            // commit() schedules the transaction rather than running it at once, but the fields
            // already hold the fragments.
            trans.commit();
        } else {
            log.a((Object) "onCreate() - (savedInstance != null)");
            // Exceptions here are caught and logged, so onCreate continues with whichever fragment
            // fields were set before the failure.
            try {
                noteViewFragment = (NoteViewFragment)getSupportFragmentManager().findFragmentByTag("NOTE_VIEW");
                noteViewFragment.actionBarEnabled = true;
                noteListFragment = (NoteListFragment)getSupportFragmentManager().findFragmentByTag("NOTE_LIST");
                log.a((Object) ("onCreate() - mNoteViewFragment=" + noteViewFragment));
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    log.a((Object) "onCreate() - extras != null");
                    Intent noteListIntent = extras.getParcelable("NOTE_LIST_INFO");
                    log.a((Object) ("onCreate() - noteListIntent=" + noteListIntent));
                    if (noteListFragment != null) {
                        noteListFragment.setSelectedPosition(extras.getInt("POSITION", 0));
                        log.a((Object) "Setting NoteListListener");
                        noteListFragment.setRefreshListener(this);
                        noteListFragment.handleNewIntent(noteListIntent);
                    }
                }
            } catch (Exception exception) {
                log.a(
                    "Exception (possibly valid) while trying to restore references to fragments",
                    exception);
            }
        }

        // find references to other elements
        if (noteListRight != null) {
            // Captured before any orientation swap, so applyLandscapeLayout can put the container
            // back in its right-hand place.
            noteListLayoutParams = noteListRight.getLayoutParams();
            noteListId = noteListRight.getId();
            rightShadow = findViewById(R.id.right_shadow);
            // Landscape placement is the starting state, with the right shadow and the right
            // button active.
            activeShadow = rightShadow;
            moreNotesRightButton = (ImageView) findViewById(R.id.more_notes_right_button);
            galleryButton = moreNotesRightButton;
            View bottomView = findViewById(R.id.note_list_bottom);
            if (bottomView != null) {
                bottomLayoutParams = bottomView.getLayoutParams();
                bottomId = bottomView.getId();
                ((ViewGroup) bottomView.getParent()).removeView(bottomView);
                bottomShadow = findViewById(R.id.bottom_shadow);
                moreNotesBottomButton = (ImageView) findViewById(R.id.more_notes_bottom_button);
            }
        } else {
            // With no list container, the note view is the activity's main fragment.
            mainFragment = noteViewFragment;
        }

        // For a VIEW intent hide the note list
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            noteListHidden = true;
            hideNoteList();
        }

        if (noteViewFragment != null) {
            // Navigation from the note view goes to CloseFragmentCallback; NoteViewAloneActivity
            // replaces this interceptor after super.onCreate.
            noteViewFragment.setNavigationInterceptor(
                new CloseFragmentCallback(this));
        }

        hideView = (TextView) findViewById(R.id.hide_view);
        // Loaded once and reused by fadeOutGalleryButton; its listener receives the animation's
        // callbacks.
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(
            new FadeOutAnimationListener(this));

        // Must run last, because it needs baseLayout, hideView, both toggle buttons and
        // noteListFragment to be set already.
        setupListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        log.a((Object) "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        log.a((Object) "onStart()");
        super.onStart();
    }

    @Override
    protected void onResume() {
        log.a((Object) "onResume()");
        super.onResume();
        pendingHide = false;

        // The orientation layout is applied again on each resume, because the container's params
        // are swapped in code rather than chosen by resources.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }
    }

    @Override
    protected void onStop() {
        log.a((Object) "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        log.a((Object) "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This callback is only delivered when the activity handles the change itself, so the list
        // has to be moved here by hand.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }

        // The note view fragment receives the change through this explicit forward.
        if (noteViewFragment != null) {
            noteViewFragment.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Moves the list below the note: it gives the container the bottom params and id, switches to
     * the bottom shadow and button, and carries the old button's visibility over. Example: list
     * visible and right button VISIBLE gives a VISIBLE bottom button with the close image. List
     * gone and right button VISIBLE goes through showGalleryButton instead, which also starts the
     * 5000 ms timer.
     */
    private void applyPortraitLayout() {
        // Does nothing when there is no list fragment.
        if (noteListFragment != null) {
            noteListFragment.disableFastScroll();
            noteListFragment.setSnippetHidden(true);
            noteListRight.setLayoutParams(bottomLayoutParams);
            // The id swap matters for RelativeLayout rules that refer to note_list_bottom, such as
            // the ABOVE rule set in setFullScreen.
            noteListRight.setId(bottomId);
            noteListRight.forceLayout();
            activeShadow = bottomShadow;
            activeShadow.setVisibility(noteListRight.getVisibility());
            rightShadow.setVisibility(View.GONE);
            if (moreNotesRightButton != null) {
                // The visibility is read before the old button is hidden, so it can be passed to
                // the new one.
                int visibility = moreNotesRightButton.getVisibility();
                moreNotesRightButton.setVisibility(View.GONE);
                galleryButton = moreNotesBottomButton;

                if (noteListRight.getVisibility() == View.VISIBLE) {
                    galleryButton.setVisibility(visibility);
                    galleryButton.setImageResource(
                        R.drawable.btn_note_view_close_gallery);
                } else {
                    galleryButton.setImageResource(
                        R.drawable.btn_note_view_open_gallery);
                    if (visibility == View.VISIBLE) {
                        showGalleryButton();
                    } else {
                        galleryButton.setVisibility(visibility);
                    }
                }
            }
        }
    }

    /**
     * Mirror of applyPortraitLayout: restores the container's own params and id, the right shadow
     * and the right button with _ls images. When the list is gone and the old button was visible,
     * showGalleryButton takes over, and the early return skips the plain visibility copy at the
     * end.
     */
    private void applyLandscapeLayout() {
        if (noteListFragment != null) {
            noteListFragment.disableFastScroll();
            noteListFragment.setSnippetHidden(false);
            noteListRight.setLayoutParams(noteListLayoutParams);
            noteListRight.setId(noteListId);
            noteListRight.forceLayout();
            activeShadow = rightShadow;
            activeShadow.setVisibility(noteListRight.getVisibility());
            bottomShadow.setVisibility(View.GONE);
            if (moreNotesBottomButton != null) {
                int visibility = moreNotesBottomButton.getVisibility();
                moreNotesBottomButton.setVisibility(View.GONE);
                galleryButton = moreNotesRightButton;
                if (noteListRight.getVisibility() == View.VISIBLE) {
                    galleryButton.setImageResource(
                        R.drawable.btn_note_view_close_gallery_ls);
                } else {
                    galleryButton.setImageResource(
                        R.drawable.btn_note_view_open_gallery_ls);
                    if (visibility == View.VISIBLE) {
                        showGalleryButton();
                        return;
                    }
                }
                galleryButton.setVisibility(visibility);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog ids belong to pages; PageUtils.isSamePage decides the owner, checking the note
        // view first, then the list, and otherwise using the default.
        if (PageUtils.isSamePage(id, noteViewFragment)) {
            return noteViewFragment.createDialog(id);
        }

        if (noteListFragment != null && PageUtils.isSamePage(id, noteListFragment)) {
            return noteListFragment.createDialog(id);
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (PageUtils.isSamePage(id, noteViewFragment)) {
            noteViewFragment.onPrepareDialog(id, dialog);
        } else if (noteListFragment != null && PageUtils.isSamePage(id, noteListFragment)) {
            noteListFragment.onPrepareDialog(id, dialog);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu pMenu) {
        // Each menu preparation first closes the list; this does nothing in landscape outside full
        // screen.
        hideNoteList();

        if (noteViewFragment != null) {
            noteViewFragment.onPrepareOptionsMenu(pMenu);
        }

        return super.onPrepareOptionsMenu(pMenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu pMenu) {
        if (noteViewFragment != null) {
            noteViewFragment.onCreateOptionsMenu(pMenu, getMenuInflater());
        }

        // Returns true whatever super returns.
        super.onCreateOptionsMenu(pMenu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pItem) {
        if (noteViewFragment != null && noteViewFragment.onOptionsItemSelected(pItem)) {
            return true;
        }

        return super.onOptionsItemSelected(pItem);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (noteViewFragment != null) {
            noteViewFragment.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * Does nothing when the mode is unchanged. Entering full screen removes the base padding,
     * closes the list and, in landscape, sets the container's LEFT_OF and ABOVE rules to -1 in
     * place of the list ids. Leaving full screen restores the padding and, in landscape, anchors
     * the container to the list again unless the list is disabled.
     */
    public final void setFullScreen(boolean fullScreen) {
        if (fullScreen != this.fullScreen) {
            View baseLayout = findViewById(R.id.activity_base_layout);
            // Captured only at the first mode change, so later exits restore the original padding
            // and not the zeros set on entry.
            if (savedPaddingTop == -1) {
                savedPaddingTop = baseLayout.getPaddingTop();
                savedPaddingBottom = baseLayout.getPaddingBottom();
                savedPaddingLeft = baseLayout.getPaddingLeft();
                savedPaddingRight = baseLayout.getPaddingRight();
            }
            // fullScreen is set before hideNoteList runs, so that method's landscape guard lets
            // the list be closed.
            this.fullScreen = fullScreen;
            RelativeLayout.LayoutParams fragmentParams =
                (RelativeLayout.LayoutParams) findViewById(R.id.fragment_container).getLayoutParams();
            if (fullScreen) {
                baseLayout.setPadding(0, 0, 0, 0);
                hideNoteList();
                if (DeviceUtils.isLandscape(this)) {
                    fragmentParams.addRule(RelativeLayout.LEFT_OF, -1);
                    fragmentParams.addRule(RelativeLayout.ABOVE, -1);
                }
            } else {
                if (noteListRight != null) {
                    // On leaving full screen in portrait, or when the list is disabled, the list
                    // and its shadow are hidden; in landscape the list is shown docked again.
                    if (noteListHidden || !DeviceUtils.isLandscape(this)) {
                        fadeOutGalleryButton();
                        noteListRight.setVisibility(View.GONE);
                        activeShadow.setVisibility(View.GONE);
                    } else {
                        noteListRight.setVisibility(View.VISIBLE);
                        activeShadow.setVisibility(View.VISIBLE);
                    }
                }
                baseLayout.setPadding(
                    savedPaddingLeft, savedPaddingTop, savedPaddingRight, savedPaddingBottom);
                if (DeviceUtils.isLandscape(this)) {
                    // Docked landscape shows no toggle button.
                    if (galleryButton != null) {
                        galleryButton.setVisibility(View.GONE);
                    }
                    if (noteListHidden) {
                        fragmentParams.addRule(RelativeLayout.LEFT_OF, -1);
                        fragmentParams.addRule(RelativeLayout.ABOVE, -1);
                    } else {
                        fragmentParams.addRule(RelativeLayout.LEFT_OF, R.id.note_list_right);
                        fragmentParams.addRule(RelativeLayout.ABOVE, R.id.note_list_bottom);
                    }
                }
            }
        }
    }

    @Override
    protected final boolean onReceiveBroadcast(Context context, Intent intent) {
        log.a((Object) "handleSyncEvent()");
        if (noteViewFragment != null) {
            noteViewFragment.handleSyncEvent(context, intent);
        }
        if (noteListFragment != null) {
            noteListFragment.handleIntent(context, intent);
        }
        return false;
    }

    /**
     * When a list exists, an intent aimed at a component whose short class name contains
     * NoteViewActivity is loaded into the current note view instead of starting a new activity.
     * Any other intent, or any intent when there is no list, goes to the default handling.
     */
    @Override
    public final void startFragmentForResult(
            Fragment srcFragment, Intent intent, int requestCode) {
        if (noteListFragment != null) {
            log.a((Object) ("handleFragmentAction() fragment=" + srcFragment
                + " component=" + intent.getComponent()));

            String shortClassName = null;
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                shortClassName = componentName.getShortClassName();
                log.a((Object) ("handleFragmentAction() shortClassName=" + shortClassName));
            }

            if (shortClassName != null
                && shortClassName.contains("NoteViewActivity")
                && noteViewFragment != null) {
                noteViewFragment.handleNewIntent(intent);
            } else {
                super.startFragmentForResult(srcFragment, intent, requestCode);
            }
        } else {
            super.startFragmentForResult(srcFragment, intent, requestCode);
        }
    }

    /**
     * Called by the list when it refreshes. It does not pick a row here; it posts a
     * NoteViewUpdater with the new cursor so the update runs later on the handler's thread, and it
     * returns -1. A null cursor posts nothing.
     */
    @Override
    public final int resolveChoice(NoteGroupCursor helperCursor, int position) {
        log.a((Object) ("noteListUpdated() - helperCount=" +
            (helperCursor == null ? "null" : helperCursor.getCount()) +
            " pos=" + position));

        if (helperCursor != null) {
            handler.post(new NoteViewUpdater(this, helperCursor));
        }

        return -1;
    }

    /**
     * Keeps the list and the active shadow in step; both noteListRight and activeShadow must
     * already be set.
     */
    protected final void setNoteListVisible(boolean visible) {
        if (visible) {
            noteListRight.setVisibility(View.VISIBLE);
            activeShadow.setVisibility(View.VISIBLE);
        } else {
            noteListRight.setVisibility(View.GONE);
            activeShadow.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        // The base layout intercepts touches and passes moves to ShortcutsGestureListener, whether
        // or not a list exists.
        baseLayout.setInterceptTouchEvent(true);
        baseLayout.setEdgeOnlyTouchMode(true, true);
        baseLayout.setOnMoveListener(new ShortcutsGestureListener(this));
        // The gesture detector and the toggle click listeners are attached only when a list
        // fragment exists.
        if (hideView != null && noteListFragment != null) {
            gestureDetector = new GestureDetector(this, new NoteViewGestureListener(this));
            hideView.setOnTouchListener(new NoteViewTouchListener(this));
        }
        if (moreNotesBottomButton != null && noteListFragment != null) {
            moreNotesBottomButton.setOnClickListener(new ToolbarToggleListener(this));
        }
        if (moreNotesRightButton != null && noteListFragment != null) {
            moreNotesRightButton.setOnClickListener(new SecondaryToolbarToggleListener(this));
        }
    }

    /**
     * Shows the current toggle with the image for the list state and orientation. Any pending
     * runnable is cancelled first, and the button is not shown when the list is disabled or in
     * docked landscape. With the list closed, the runnable is posted again for 5000 ms, so
     * repeated calls restart the timer. Example: portrait with the list gone gives a VISIBLE
     * button with btn_note_view_open_gallery, and hideGalleryRunnable runs five seconds later.
     */
    final void showGalleryButton() {
        if (autoHideEnabled) {
            // The cancel happens before the early return, so even a call that shows nothing stops
            // a pending run.
            handler.removeCallbacks(hideGalleryRunnable);
            if (galleryButton == null || noteListHidden ||
                DeviceUtils.isLandscape(this) && !fullScreen) return;

            galleryButton.setVisibility(View.VISIBLE);
            if (noteListRight.getVisibility() == View.VISIBLE) {
                if (galleryButton == moreNotesRightButton) {
                    galleryButton.setImageResource(
                        R.drawable.btn_note_view_close_gallery_ls);
                } else {
                    galleryButton.setImageResource(
                        R.drawable.btn_note_view_close_gallery);
                }
            } else {
                // auto-hide the button after a while
                handler.postDelayed(hideGalleryRunnable, 5000);
                if (galleryButton == moreNotesRightButton) {
                    galleryButton.setImageResource(
                        R.drawable.btn_note_view_open_gallery_ls);
                } else {
                    galleryButton.setImageResource(
                        R.drawable.btn_note_view_open_gallery);
                }
            }
        }
    }

    /**
     * When the list is enabled, cancels the pending runnable and fades the button, but only while
     * the list is closed; with the list open the button stays as it is.
     */
    final void fadeOutGalleryButton() {
        if (noteListHidden) return;

        handler.removeCallbacks(hideGalleryRunnable);
        if (noteListRight.getVisibility() == View.VISIBLE) return;

        galleryButton.startAnimation(fadeOutAnimation);
    }

    /**
     * Opens the list only in portrait or full screen, when autoHideEnabled is true and the list is
     * enabled, and switches the toggle to its close image. Unlike showGalleryButton, it does not
     * cancel or post the runnable.
     */
    final void showNoteList() {
        if (!autoHideEnabled) return;
        if (DeviceUtils.isLandscape(this) && !fullScreen) return;
        if (noteListHidden) return;
        if (noteListRight != null && noteListRight.getVisibility() != View.VISIBLE) {
            galleryButton.setVisibility(View.VISIBLE);
            if (galleryButton == moreNotesRightButton) {
                galleryButton.setImageResource(
                    R.drawable.btn_note_view_close_gallery_ls);
            } else {
                galleryButton.setImageResource(
                    R.drawable.btn_note_view_close_gallery);
            }
            setNoteListVisible(true);
        }
    }

    /**
     * Closes the list outside docked landscape and shows the toggle with its open image, and
     * showGalleryButton then starts the 5000 ms timer. It does nothing when the list is already
     * gone.
     */
    final void hideNoteList() {
        if (DeviceUtils.isLandscape(this) && !fullScreen) return;
        if (noteListRight != null && noteListRight.getVisibility() == View.VISIBLE) {
            setNoteListVisible(false);

            if (galleryButton == moreNotesRightButton) {
                galleryButton.setImageResource(
                    R.drawable.btn_note_view_open_gallery_ls);
            } else {
                galleryButton.setImageResource(R.drawable.btn_note_view_open_gallery);
            }

            showGalleryButton();
        }
    }

    /**
     * For request code 1, an OK result naming this class is loaded into the current note view. Any
     * other target is either returned as this activity's result, after which the activity
     * finishes, or, when this activity is the task root, started directly. Request code 3 is
     * passed to the note view fragment, and super runs last in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        log.d("onActivityResult()::requestCode=" + requestCode + " resultCode=" + resultCode);
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    ComponentName cn = intent.getComponent();
                    String componentName = null;
                    if (cn != null) {
                        componentName = cn.getClassName();
                    }

                    // Just send the intent to ourselves.
                    if (!TextUtils.isEmpty(componentName) && NoteViewActivity.class.getName().equals(componentName)) {
                        noteViewFragment.loadNote(intent);
                    } else {
                        if (!isTaskRoot()) {
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            startActivity(intent);
                        }
                    }
                }
                break;
            }
            case 3: {
                if(noteViewFragment != null) {
                    noteViewFragment.onActivityResult(requestCode,resultCode,intent);
                }
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Works like onCreateDialog, except that the note view claims ids through shouldShowHelper
     * rather than PageUtils.isSamePage.
     */
    @Override
    public final Dialog buildDialog(int id) {
        log.a((Object)("buildDialog id=" + id));

        if (noteViewFragment != null && noteViewFragment.shouldShowHelper(id)) {
            return noteViewFragment.buildDialog(id);
        }

        if (noteListFragment != null && PageUtils.isSamePage(id, noteListFragment)) {
            return noteListFragment.buildDialog(id);
        }

        return super.buildDialog(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The note view sees every key first; only keys it does not handle reach the default
        // handling.
        if (noteViewFragment != null && noteViewFragment.handleKey(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
