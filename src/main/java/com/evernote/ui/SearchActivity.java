/*
 * Runs a search screen as a stack of fragments in R.id.fragment_container, with a tablet pop-up
 * layout or a phone layout wrapped in an action bar. onCreate() sets the theme, then initViews()
 * builds the views and either adds a fresh SearchFragment or, after recreation, finds the existing
 * fragments by tag, and setClickListeners() wires the clicks, text and key listeners.
 * startFragmentForResult() turns intents aimed at advanced search, its selector and (on tablets)
 * the note list into fragments pushed over the visible ones. onBackStackChanged() then resets the
 * buttons, the click catcher and the search. The four fragment fields are shared state, and most
 * methods route work to whichever of them isVisible() reports as on top.
 */
package com.evernote.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.helper.PageUtils;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.DeviceUtils;
import org.a.a.m;

/**
 * Hosts the search screen as a stack of fragments in one container: the basic search first, then
 * advanced search, selector or note list pushed above it. Registers itself as the back stack
 * listener, so onBackStackChanged() reruns on every push and pop.
 */
public class SearchActivity extends EvernoteFragmentActivity implements OnBackStackChangedListener, View.OnClickListener
{

    /**
     * Logging infrastructure
     */
    private static final m LOG = LoggerFactory.getLogger(SearchActivity.class.getSimpleName());
    /**
     * searchButton, clickCatcher and locationButton are looked up only in the tablet branch of
     * initViews(), so on phones they stay null; that is why the other methods test them before
     * use.
     */
    protected ImageButton searchButton;
    protected View clickCatcher;
    protected EditText searchEditText;
    protected ImageButton locationButton;
    /**
     * Each fragment field is null until its fragment is created or found by tag, and nothing here
     * clears it when the fragment is popped, so callers pair the null test with isVisible().
     */
    protected SearchFragment searchFragment;
    protected AdvanceSearchFragment advanceSearchFragment;
    protected AdvanceSearchSelectorFragment advanceSearchSelectorFragment;
    protected NoteListFragment noteListFragment;
    /**
     * Created only on phones, where it supplies the header that holds the search box.
     */
    private ActionBarController actionBarController;
    Handler handler;
    private ActionBarCallbacksAdapter actionBarListener;
    private TextWatcher textWatcher;

    /**
     * The handler and both listeners are built once per instance around this activity, so
     * initViews() and setClickListeners() attach these same objects.
     */
    public SearchActivity()
    {
        searchFragment = null;
        advanceSearchFragment = null;
        advanceSearchSelectorFragment = null;
        noteListFragment = null;
        actionBarController = null;
        handler = new SearchActivityHandler(this);
        actionBarListener = new SearchActionBarCallback(this);
        textWatcher = new SearchEditTextWatcher(this);
    }

    @Override
    public final EvernoteFragment createMainFragment()
    {
        // No main fragment is returned; initViews() adds the SearchFragment to the container
        // itself.
        return null;
    }

    @Override
    public final boolean isPinLockEnabled()
    {
        return true;
    }

    @Override
    public final String getActivityName()
    {
        return "Search";
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        // The theme is applied before super.onCreate() and before any view is inflated, so the
        // chosen style applies to the whole window.
        setTheme(getSearchThemeResId());
        super.onCreate(bundle);
        initViews(bundle);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-enables the search button, which callSearchOnCurrentFragment() disables after it
        // starts a search.
        if (searchButton != null)
            searchButton.setEnabled(true);
        // The click catcher is meant to sit over the screen only while the note list is showing,
        // so it is hidden in every other case.
        if ((noteListFragment == null || !noteListFragment.isVisible()) && clickCatcher != null)
            clickCatcher.setVisibility(View.GONE);
        // A focus failure is logged and ignored, so onResume() always finishes.
        try
        {
            UiHelper.focusWithKeyboard(searchEditText, 500);
        }
        catch (Exception exception)
        {
            LOG.b("unable to focus text box", exception);
        }
    }

    @Override
    protected final void refreshMainFragment()
    {
        // Only the note list is refreshed; if none was created this does nothing.
        if (noteListFragment != null)
            noteListFragment.refreshList();
    }

    private int getSearchThemeResId()
    {
        // Tablets get the translucent dimmed pop-up style and phones a no-title theme. This runs
        // before the window exists, so the activity itself is passed as the context.
        return DeviceUtils.isTablet(this) ? R.style.TranslucentPopUpActivity_Dim : R.style.Theme_NoTitle;
    }

    protected int getFeatureDiscoveryView()
    {
        // The layout is chosen by the same tablet test as the theme, so tablets always get the
        // tablet layout with its header buttons.
        return DeviceUtils.isTablet(getApplicationContext()) ? R.layout.search_activity_tablet : R.layout.search_activity;
    }

    private void initViews(Bundle bundle)
    {
        setContentView(getFeatureDiscoveryView());
        if (DeviceUtils.isTablet(this))
        {
            searchEditText = (EditText)findViewById(R.id.hdr_text_search);
            locationButton = (ImageButton)findViewById(R.id.hdr_btn_location);
            searchButton = (ImageButton)findViewById(R.id.hdr_btn_search);
            clickCatcher = findViewById(R.id.click_catcher);
            // On tablets the location button is hidden at once, and onBackStackChanged() keeps it
            // hidden.
            locationButton.setVisibility(View.GONE);
            Intent intent = getIntent();
            // An ALIGNMENT extra of 1 pins the content area to the parent's left with a 10 px
            // margin. This assumes content_area's parent is a RelativeLayout, otherwise the cast
            // fails.
            if (intent != null && intent.hasExtra("ALIGNMENT") && intent.getIntExtra("ALIGNMENT", 0) == 1)
            {
                LinearLayout linearlayout = (LinearLayout)findViewById(R.id.content_area);
                if (linearlayout != null)
                {
                    android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)linearlayout.getLayoutParams();
                    layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutparams.leftMargin = 10;
                }
            }
        } else
        {
            ActionBarConfig actionbarconfig = new ActionBarConfig(this);
            actionbarconfig.setThemeStyle(R.style.ENActionBar_Tablet).setNavigationMode(2).setDisplayOptions(0).setShowTitle(false).setShowCustomView(true).setShowCustomTitle(true).setShowTitle(true).setHomeAsUpEnabled(false).setShowLogo(false);
            actionBarController = new ActionBarController(this, actionbarconfig, actionBarListener);
            // search_root is taken out of its parent and replaced by the view the controller
            // builds around it. The action bar header then fills the slot the search content had.
            View view = findViewById(R.id.search_root);
            ViewGroup viewgroup = (ViewGroup)view.getParent();
            viewgroup.removeView(view);
            viewgroup.addView(actionBarController.createView(view, getLayoutInflater(), null));
            // On phones the search box is inflated detached from the layout; the action bar shows it
            // as its custom view (SearchActionBarCallback) when it lays out its header. Listeners are
            // attached to it in setClickListeners(), so searchEditText is non-null on both device kinds.
            searchEditText = (EditText)getLayoutInflater().inflate(R.layout.search_ab_custom_view, null);
        }
        // With no saved state this is a first start, so the basic search fragment is added as the
        // bottom of the stack. After recreation the fragment manager restores the fragments
        // itself, so adding it again would duplicate it.
        if (bundle == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            searchFragment = SearchFragment.newInstance();
            transaction.add(R.id.fragment_container, searchFragment, "SearchFragment");
            transaction.commit();
        } else
        {
            try
            {
                // These tags must match the ones used when the fragments were added, or the field
                // stays null. A failed cast or lookup is caught and logged so that onCreate()
                // still goes on to setClickListeners().
                searchFragment = (SearchFragment)getSupportFragmentManager().findFragmentByTag("SearchFragment");
                advanceSearchFragment = (AdvanceSearchFragment)getSupportFragmentManager().findFragmentByTag("AdvanceSearchFragment");
                advanceSearchSelectorFragment = (AdvanceSearchSelectorFragment)getSupportFragmentManager().findFragmentByTag("SelectorFragment");
                noteListFragment = (NoteListFragment)getSupportFragmentManager().findFragmentByTag("NoteListFragment");
                LOG.a((Object)(new StringBuilder("onCreate() - mSearchFragment=")).append(searchFragment).toString());
                LOG.a((Object)(new StringBuilder("onCreate() - mAdvanceSearchFragment=")).append(advanceSearchFragment).toString());
                LOG.a((Object)(new StringBuilder("onCreate() - mSelectorFragment=")).append(advanceSearchSelectorFragment).toString());
                LOG.a((Object)(new StringBuilder("onCreate() - mNoteListFragment=")).append(noteListFragment).toString());
                // A restored note list means results were showing, so the catcher is shown again
                // and a tap on it still pops back.
                if (noteListFragment != null)
                    clickCatcher.setVisibility(View.VISIBLE);
            }
            catch (Exception exception)
            {
                LOG.a("Exception (possibly valid) while trying to restore references to fragments", exception);
            }
        }
        setClickListeners();
    }

    @Override
    protected final boolean onReceiveBroadcast(Context context, Intent intent)
    {
        // A broadcast is offered first to the visible basic search, then to the visible note list.
        // The first one that handles it ends the search and returns true; otherwise false goes
        // back to the caller.
        if (null != searchFragment && searchFragment.isVisible() && searchFragment.handleIntent(context, intent))
            return true;
        if (null != noteListFragment && noteListFragment.isVisible() && noteListFragment.handleIntent(context, intent))
            return true;
        else
            return false;
    }

    @Override
    protected Dialog onCreateDialog(int i)
    {
        Object obj = null;
        // PageUtils.isSamePage() decides which fragment owns a dialog id. The fragments are tried
        // in stack order (search, advanced, selector, note list) and the first match builds the
        // dialog; any other id goes to super.
        if (searchFragment != null && PageUtils.isSamePage(i, searchFragment))
            obj = searchFragment.createDialog(i);
        else
        if (advanceSearchFragment != null && PageUtils.isSamePage(i, advanceSearchFragment))
            obj = advanceSearchFragment.createDialog(i);
        else
        if (advanceSearchSelectorFragment != null && PageUtils.isSamePage(i, advanceSearchSelectorFragment))
            obj = advanceSearchSelectorFragment.createDialog(i);
        else
        if (noteListFragment != null && PageUtils.isSamePage(i, noteListFragment))
            obj = noteListFragment.createDialog(i);
        else
            obj = super.onCreateDialog(i);
        return ((Dialog) (obj));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is always cleared first. Only on a phone with the note list visible is it
        // refilled through the note list's own menu callbacks, so tablet menus stay empty.
        if (DeviceUtils.isTablet(this) || noteListFragment == null || !noteListFragment.isVisible())
        {
            menu.clear();
        } else
        {
            menu.clear();
            noteListFragment.onCreateOptionsMenu(menu, getMenuInflater());
            noteListFragment.onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int i, MenuItem menuitem)
    {
        switch (i)
        {
        default:
            break;

        // context menu
        case 6:
            // Context menu items go to the base class's currentFragment, and true is returned only
            // if that fragment consumed the item.
            if (currentFragment != null && currentFragment.onContextItemSelected(menuitem))
                return true;
            break;

        // options menu
        case 0:
            // The note list's return value is ignored here, so options items always reach super as
            // well.
            if (noteListFragment != null)
                noteListFragment.onOptionsItemSelected(menuitem);
            break;
        }
        return super.onMenuItemSelected(i, menuitem);
    }

    private void setClickListeners()
    {
        // A tap on other_area finishes the activity. content_area is also registered, but
        // handleClick() has no case for it, so its taps land in the default branch and do nothing.
        View view = findViewById(R.id.other_area);
        if (view != null)
            view.setOnClickListener(this);
        View contentArea = findViewById(R.id.content_area);
        if (contentArea != null)
            contentArea.setOnClickListener(this);
        if (clickCatcher != null)
            clickCatcher.setOnClickListener(this);
        searchEditText.addTextChangedListener(textWatcher);
        if (locationButton != null)
            locationButton.setOnClickListener(this);
        if (searchButton != null)
            searchButton.setOnClickListener(this);
        searchEditText.setOnKeyListener(new SearchEditTextKeyListener(this));
        // Registered here and removed in onDestroy(), so onBackStackChanged() runs only while the
        // activity is alive.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    protected final void callSearchOnCurrentFragment()
    {
        boolean flag = false;
        // The visibility is logged as null when a fragment does not exist yet, to tell that case
        // apart from a hidden fragment.
        LOG.a((Object)(new StringBuilder("callSearchOnCurrentFragment() mAdvanceSearchFragment=")).append(advanceSearchFragment).append(" isVisible=").append(advanceSearchFragment != null ? Boolean.valueOf(advanceSearchFragment.isVisible()) : null).toString());
        LOG.a((Object)(new StringBuilder("callSearchOnCurrentFragment() mSearchFragment=")).append(searchFragment).append(" isVisible=").append(searchFragment != null ? Boolean.valueOf(searchFragment.isVisible()) : null).toString());
        // Advanced search wins over basic search when both are visible. Basic search runs
        // searchNearLocation(null), which passes no location.
        if (advanceSearchFragment != null && advanceSearchFragment.isVisible())
        {
            advanceSearchFragment.performSearch();
            flag = true;
        } else
        if (searchFragment != null && searchFragment.isVisible())
        {
            searchFragment.searchNearLocation(null);
            flag = true;
        }
        // The keyboard is hidden and the button disabled only when a search actually ran.
        // onResume() or a back stack change with no visible note list turns the button back on.
        if (flag)
        {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService("input_method");
            inputmethodmanager.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), 0);
            if (searchButton != null)
                searchButton.setEnabled(false);
            if (advanceSearchSelectorFragment != null && advanceSearchSelectorFragment.isVisible())
                advanceSearchSelectorFragment.returnResult();
        }
    }

    @Override
    public void onClick(View view)
    {
        // paused comes from the base class; clicks that arrive while the activity is paused are
        // dropped.
        if (!paused)
            handleClick(view.getId());
    }

    /**
     * Taking a view id rather than a View lets callers trigger the same actions without a real
     * click.
     */
    public final void handleClick(int i)
    {
        switch (i)
        {
        default:
            break;

        case R.id.other_area:
            finish();
            break;

        case R.id.hdr_btn_location:
            // The location action runs only while basic search is on top. The keyboard is hidden
            // first so it does not cover what onLocationClick() shows.
            if (searchFragment != null && searchFragment.isVisible())
            {
                InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService("input_method");
                inputmethodmanager.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), 0);
                searchFragment.onLocationClick();
            }
            break;

        case R.id.hdr_btn_search:
            callSearchOnCurrentFragment();
            break;

        case R.id.click_catcher:
            // Pops only the top entry, which is normally the note list the catcher was shown for.
            getSupportFragmentManager().popBackStack();
            break;
        }
    }

    @Override
    public final void startFragmentForResult(Fragment fragment, Intent intent, int i)
    {
        LOG.a((Object)(new StringBuilder("handleFragmentAction() fragment=")).append(fragment).append(" intent=").append(intent).toString());
        LOG.a((Object)(new StringBuilder("handleFragmentAction() component=")).append(intent.getComponent()).toString());
        String backStackName;
        EvernoteFragment evernotefragment;
        // backStackName stays null, so every entry pushed here is unnamed and popBackStack()
        // simply pops the top one.
        backStackName = null;
        String tag = null;
        android.content.ComponentName componentname = intent.getComponent();
        String shortClassName;
        if (componentname != null)
        {
            shortClassName = componentname.getShortClassName();
            LOG.a((Object)(new StringBuilder("handleFragmentAction() shortClassName=")).append(shortClassName).toString());
        } else
        {
            shortClassName = null;
        }
        // Routing depends on substrings of the component's short class name. For example,
        // ".AdvanceSearchActivity" builds the advanced fragment, and
        // ".AdvanceSearchSelectorActivity" falls through to the next test because it does not
        // contain "AdvanceSearchActivity". A null component routes nothing and goes to super.
        if (shortClassName != null && shortClassName.contains("AdvanceSearchActivity"))
        {
            analyticsTracker.trackPageView("Search/advanced");
            tag = "AdvanceSearchFragment";
            advanceSearchFragment = AdvanceSearchFragment.newInstance();
            evernotefragment = advanceSearchFragment;
        } else
        {
            if (shortClassName != null && shortClassName.contains("AdvanceSearchSelector"))
            {
                analyticsTracker.trackPageView("Search/advancedSelector");
                // The selector gets the intent extras as its arguments, and it gets the advanced
                // fragment as its target with request code i, so its result goes back to advanced
                // search.
                evernotefragment = AdvanceSearchSelectorFragment.newInstance();
                evernotefragment.setArguments(intent.getExtras());
                evernotefragment.setTargetFragment(advanceSearchFragment, i);
                tag = "SelectorFragment";
                advanceSearchSelectorFragment = (AdvanceSearchSelectorFragment)evernotefragment;
            } else
            {
                if (shortClassName != null && shortClassName.contains("NoteListActivity"))
                {
                    analyticsTracker.trackPageView("Search/results");
                    // On phones no fragment is made for the note list, so the intent is handed to
                    // super.startFragmentForResult().
                    if (clickCatcher != null)
                        clickCatcher.setVisibility(View.VISIBLE);
                    tag = null;
                    evernotefragment = null;
                    if (DeviceUtils.isTablet(this))
                    {
                        tag = "NoteListFragment";
                        noteListFragment = NoteListFragment.newInstance();
                        noteListFragment.setDisplayTypeOverride(0);
                        noteListFragment.setListIntent(intent);
                        evernotefragment = noteListFragment;
                    }
                } else
                {
                    // On a tablet a note view finishes this pop-up, yet
                    // super.startFragmentForResult() is still called afterwards with the same
                    // intent.
                    if (shortClassName != null && shortClassName.contains("NoteViewActivity"))
                    {
                        analyticsTracker.trackPageView((new StringBuilder()).append(getClass().getSimpleName()).append("/results").toString());
                        if (DeviceUtils.isTablet(this))
                            finish();
                    }
                    evernotefragment = null;
                    tag = null;
                }
            }
        }
        // A non-null fragment means the screen changes in place. The keyboard is hidden, then one
        // transaction hides the visible lower fragments and adds the new one.
        if (evernotefragment != null)
        {
            InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService("input_method");
            inputmethodmanager.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), 0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (searchFragment != null && searchFragment.isVisible())
            {
                LOG.a((Object)(new StringBuilder("Hiding fragment=")).append(searchFragment).toString());
                // The lower fragments are hidden rather than removed. Popping the entry reverses
                // the transaction, which shows them again with their state kept.
                transaction.hide(searchFragment);
            }
            if (advanceSearchFragment != null && advanceSearchFragment.isVisible())
            {
                LOG.a((Object)(new StringBuilder("Hiding fragment=")).append(advanceSearchFragment).toString());
                transaction.hide(advanceSearchFragment);
            }
            transaction.add(R.id.fragment_container, evernotefragment, tag);
            transaction.isEmpty();
            transaction.addToBackStack(backStackName);
            transaction.commit();
        } else
        {
            super.startFragmentForResult(fragment, intent, i);
        }
    }

    @Override
    public final void startFragment(Fragment fragment, Intent intent)
    {
        // Plain starts use request code -1, so a selector started this way gets -1 as its target
        // request code.
        startFragmentForResult(fragment, intent, -1);
    }

    public final String getSearchText()
    {
        // The text is trimmed: "  cats " becomes "cats". Null is returned only when there is no
        // edit text.
        if (searchEditText != null)
            return searchEditText.getText().toString().trim();
        else
            return null;
    }

    public final void setSearchText(String s)
    {
        // Null text is ignored. The cursor goes to the end, so "cats" leaves the selection at 4.
        if (searchEditText != null && s != null)
        {
            searchEditText.setText(s);
            searchEditText.setSelection(s.length());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        try
        {
            // The keyboard focus is requested again after the change, and any failure is only
            // logged.
            UiHelper.focusWithKeyboard(searchEditText, 500);
        }
        catch (Exception exception)
        {
            LOG.a("exception setting keyboard focus...", exception);
        }
    }

    // back stack changed
    @Override
    public final void onBackStackChanged()
    {
        LOG.a((Object)"onBackStackChanged()");
        // Runs after every push and pop, so the header state below is rebuilt from whichever
        // fragment now reports itself visible.
        if (locationButton != null)
        {
            if (searchFragment != null && searchFragment.isVisible() && !DeviceUtils.isTablet(this))
                locationButton.setVisibility(View.VISIBLE);
            else
                locationButton.setVisibility(View.GONE);
        }
        if (noteListFragment != null)
            LOG.a((Object)(new StringBuilder("onBackStackChanged note list visible=")).append(noteListFragment.isVisible()).append(" isAdded=").append(noteListFragment.isAdded()).append(" isRemoving=").append(noteListFragment.isRemoving()).append(" isResumed=").append(noteListFragment.isResumed()).toString());
        // While the note list is on top the catcher stays up. Otherwise the search button is
        // re-enabled and the catcher hidden, which undoes what callSearchOnCurrentFragment() and
        // the note list push set.
        if (noteListFragment != null && noteListFragment.isVisible())
        {
            if (clickCatcher != null)
                clickCatcher.setVisibility(View.VISIBLE);
        } else
        {
            if (searchButton != null)
                searchButton.setEnabled(true);
            if (clickCatcher != null)
                clickCatcher.setVisibility(View.GONE);
        }
        // When basic search is back on top, SearchSoftInputRunnable is posted to run 200 ms later.
        if (searchFragment != null && searchFragment.isVisible())
            searchEditText.postDelayed(new SearchSoftInputRunnable(this), 200L);
        // Returning to basic search counts as a page view and reruns the search with the current
        // trimmed box text.
        if (searchFragment != null && searchFragment.isVisible())
        {
            analyticsTracker.trackPageView(getClass().getSimpleName());
            searchFragment.search((CharSequence)searchEditText.getText().toString().trim());
        } else
        if (advanceSearchFragment != null && advanceSearchFragment.isVisible())
        {
            // Returning to advanced search is tracked under the class name plus "/advanced".
            analyticsTracker.trackPageView((new StringBuilder()).append(getClass().getSimpleName()).append("/advanced").toString());
            AdvanceSearchFragment advancesearchfragment = advanceSearchFragment;
            searchEditText.getText().toString().trim();
            AdvanceSearchFragment.empty();
        }
    }
}
