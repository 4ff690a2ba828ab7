/*
 * Base for the auth-flow dialog fragments; the host must be both a BetterFragmentActivity and an
 * AuthHost, and is kept from onAttach for later calls. When the fragment runs as a dialog,
 * onResume registers it with the host through showFragment(this) and onDestroyView clears that
 * with showFragment(null). show turns exceptions from the transaction into a logged -1 result.
 * DrawableWorkerTask loads drawable resources off the main thread and then applies them, by
 * position, to weakly held views.
 */
package com.evernote.ui.landing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import com.evernote.edam.userstore.BootstrapInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.helper.SyncStateManager;

import org.a.a.m;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import com.evernote.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAuthFragment<T extends BetterFragmentActivity & AuthHost> extends DialogFragment
    implements BootstrapCallback
{

    static final m LOG = LoggerFactory.getLogger(BaseAuthFragment.class.getSimpleName());
    /**
     * Set in onAttach and not cleared afterwards; methods other than the two *DialogSafely helpers
     * use it without a null check.
     */
    protected T activity;
    /**
     * Set by onCreateDialog or markDialogCreated; decides whether onResume and onDestroyView talk
     * to the host.
     */
    private boolean dialogCreated;
    /**
     * Monitor for loadPending; onCreate resets that flag to false under it.
     */
    protected Object lock;
    protected boolean loadPending;
    /**
     * True between onResume and onPause.
     */
    protected boolean resumed;

    public BaseAuthFragment()
    {
        resumed = false;
        dialogCreated = false;
        lock = new Object();
        loadPending = false;
    }

    /**
     * Both dialog hooks return null here; subclasses override them to build dialogs by id.
     */
    public Dialog buildDialog(int i)
    {
        return null;
    }

    protected Dialog createDialog(int i)
    {
        return null;
    }

    /**
     * PageUtils.isSamePage compares this value in blocks of 30.
     */
    public abstract int getDialogHeight();

    public String getTitle(Context context)
    {
        return null;
    }

    public final boolean isDialogCreated()
    {
        return dialogCreated;
    }

    public final void markDialogCreated()
    {
        dialogCreated = true;
    }

    /**
     * With an active account, asks the host for a password reset with its username and email.
     * Otherwise it sends the host the reset message.
     */
    protected final void navigateBack()
    {
        // A null manager or no active account both take the showMessage path, so getActiveAccount
        // is only reached when an account exists.
        if(AccountManager2.getInstance() != null && AccountManager2.getInstance().hasActiveAccount())
            ((AuthHost)activity).registerAccount(AccountManager2.getInstance().getActiveAccount().getUsername(), AccountManager2.getInstance().getActiveAccount().getEmail());
        else
            ((AuthHost)activity).showMessage("RESET_FRAGMENT_TAG");
    }

    @Override
    public final void onAttach(Activity _activity)
    {
        super.onAttach(_activity);
        // After erasure the cast checks only BetterFragmentActivity, the first bound; a host that
        // is not an AuthHost fails later at the (AuthHost) casts.
        activity = (T)_activity;
    }

    @Override
    public void onBootstrapInfo(BootstrapInfo bootstrapinfo)
    {
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        // DialogFragment calls this only when it shows as a dialog, so the flag marks dialog mode.
        dialogCreated = true;
        return super.onCreateDialog(bundle);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        synchronized(lock)
        {
            loadPending = false;
        }
    }

    @Override
    public void onDestroyView()
    {
        // Undoes the showFragment(this) from onResume so the host no longer points at this page.
        if(isDialogCreated())
            ((AuthHost)activity).showFragment(null);
        super.onDestroyView();
    }

    public void onMessage(String s)
    {
    }

    /** Shown in the pager: the page takes the bootstrap answer that came while it was off screen. */
    public void onPageShown()
    {
        updateBootstrapState();
    }

    /** A page overrides this to show the stored bootstrap info, or else the bootstrap error. */
    public void updateBootstrapState()
    {
    }

    public void onReset()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // resumed is set only after the host has been told about this fragment.
        if(isDialogCreated())
            ((AuthHost)activity).showFragment(this);
        resumed = true;
    }

    @Override
    public void onPause()
    {
        resumed = false;
        super.onPause();
    }

    protected final void openAuthPage(String s)
    {
        Object obj = "https://";
        if(AccountManager2.getInstance() != null)
            if(!AccountManager2.getInstance().hasActiveAccount())
                obj = (new StringBuilder()).append(((String) (obj))).append(SyncStateManager.getInstance().getCurrentEntry().getServer().getHost()).toString();
            else
                obj = AccountManager2.getInstance().getActiveAccount().getServiceUrl();
        else
            obj = (new StringBuilder()).append(((String) (obj))).append(SyncStateManager.getInstance().getCurrentEntry().getServer().getHost()).toString();
        ((AuthHost)activity).validateInput(((String) (obj)), s);
    }

    /**
     * Skips the call when onAttach has not yet run.
     */
    protected final void showDialogSafely(int i)
    {
        if(activity != null)
            ((BetterFragmentActivity)activity).showDialog(i);
    }

    @Override
    public final int show(FragmentTransaction transaction, String s)
    {
        int result;
        try
        {
            // Any exception from showing is logged and reported as -1 rather than thrown.
            result = super.show(transaction, s);
        }
        catch(Exception exception)
        {
            LOG.b("show()::error=", exception);
            result = -1;
        }
        return result;
    }

    protected final void removeDialogSafely(int i)
    {
        if(activity != null)
            ((BetterFragmentActivity)activity).removeDialog(i);
    }

    /**
     * Views are held weakly so the task keeps none of them alive; the fragment is held strongly.
     */
    static class DrawableWorkerTask extends AsyncTask<Integer, Void, List<Drawable>>
    {

        final BaseAuthFragment fragment;
        private int index;
        private final List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

        /**
         * Views pair with resource ids by position: the nth view gets the drawable loaded for the
         * nth id.
         */
        public DrawableWorkerTask(BaseAuthFragment fragment, View... views)
        {
            this.fragment = fragment;
            index = 0;
            for(View view : views)
            {
                viewRefs.add(new WeakReference<View>(view));
            }
        }

        @Override
        protected List<Drawable> doInBackground(Integer... resIds)
        {
            List<Drawable> drawables = new ArrayList<Drawable>();
            List<Integer> loadedIds = new ArrayList<Integer>();
            for(Integer resId : resIds)
            {
                try
                {
                    // Ids reached after the fragment detaches or the activity starts finishing add
                    // no entry, so the list can end up shorter than the id list.
                    if(!fragment.isDetached() && !fragment.activity.isFinishing())
                    {
                        if(loadedIds.contains(resId))
                        {
                            // a resource requested twice reuses the drawable already loaded
                            drawables.add(drawables.get(loadedIds.indexOf(resId)));
                        } else
                        {
                            Drawable drawable = fragment.activity.getResources().getDrawable(resId.intValue());
                            // The landing background drawable is also handed to LandingActivity
                            // through its backgroundDrawable field.
                            if(resId.intValue() == R.drawable.landing_background_repeat && (fragment.activity instanceof LandingActivity))
                                ((LandingActivity)fragment.activity).backgroundDrawable = drawable;
                            drawables.add(drawable);
                            loadedIds.add(resId);
                        }
                    }
                }
                catch(OutOfMemoryError outofmemoryerror)
                {
                    // A failed load adds null so later positions still line up with their ids;
                    // onPostExecute skips null entries.
                    BaseAuthFragment.LOG.b("DrawableWorkerTask doInBackground Out of memory error", outofmemoryerror);
                    drawables.add(null);
                }
                catch(Exception exception)
                {
                    BaseAuthFragment.LOG.b("DrawableWorkerTask doInBackground error", exception);
                    drawables.add(null);
                }
            }
            return drawables;
        }

        @Override
        protected void onPostExecute(List<Drawable> list)
        {
            // Runs on the main thread and applies nothing if the fragment detached or the activity
            // began finishing while loading.
            if(viewRefs != null && list != null && list.size() > 0 && !fragment.isDetached() && !fragment.activity.isFinishing())
            {
                for(WeakReference<View> reference : viewRefs)
                {
                    try
                    {
                        View view = reference.get();
                        if(view == null)
                            continue;
                        // WeakReference keeps identity equality, so indexOf gives each reference
                        // its own slot; an index past the end of a shorter list throws inside the
                        // try and is logged.
                        Drawable drawable = list.get(viewRefs.indexOf(reference));
                        if(drawable == null)
                            continue;
                        // ImageViews get the drawable as their content, other views as their
                        // background, and both are made visible.
                        if(view instanceof ImageView)
                        {
                            ((ImageView)view).setImageDrawable(drawable);
                            view.setVisibility(View.VISIBLE);
                            continue;
                        }
                        view.setBackgroundDrawable(drawable);
                        view.setVisibility(View.VISIBLE);
                    }
                    catch(Exception exception)
                    {
                        BaseAuthFragment.LOG.b("DrawableWorkerTask onPostExecute error: ", exception);
                    }
                }
            }
        }
    }
}
