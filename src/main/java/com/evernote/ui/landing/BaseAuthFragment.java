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

/**
 * Base for landing dialog fragments. Once a dialog was created, it tells the host which fragment
 * is showing.
 */
public abstract class BaseAuthFragment<T extends BetterFragmentActivity & AuthHost> extends DialogFragment
    implements BootstrapCallback
{

    static final m LOG = LoggerFactory.getLogger(BaseAuthFragment.class.getSimpleName());
    protected T activity;
    private boolean dialogCreated;
    /**
     * Monitor guarding loadPending.
     */
    protected Object lock;
    protected boolean loadPending;
    protected boolean resumed;

    public BaseAuthFragment()
    {
        resumed = false;
        dialogCreated = false;
        lock = new Object();
        loadPending = false;
    }

    public Dialog buildDialog(int i)
    {
        return null;
    }

    protected Dialog createDialog(int i)
    {
        return null;
    }

    /**
     * PageUtils groups fragments into pages by this value divided by 30.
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
     * With an active account, registers again with its stored username and password. Otherwise it
     * sends the host the reset message.
     */
    protected final void navigateBack()
    {
        if(AccountManager2.getInstance() != null && AccountManager2.getInstance().hasActiveAccount())
            ((AuthHost)activity).registerAccount(AccountManager2.getInstance().getActiveAccount().getUsername(), AccountManager2.getInstance().getActiveAccount().getPassword());
        else
            ((AuthHost)activity).showMessage("RESET_FRAGMENT_TAG");
    }

    @Override
    public final void onAttach(Activity _activity)
    {
        super.onAttach(_activity);
        activity = (T)_activity;
    }

    @Override
    public void onBootstrapInfo(BootstrapInfo bootstrapinfo)
    {
    }

    /**
     * Records that this fragment runs as a dialog, so later callbacks update the host's shown
     * fragment.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        dialogCreated = true;
        return super.onCreateDialog(bundle);
    }

    @Override
    public void a(Bundle bundle)
    {
        super.a(bundle);
        synchronized(lock)
        {
            loadPending = false;
        }
    }

    @Override
    public void k_()
    {
        // Clears the host's shown fragment before the superclass call.
        if(isDialogCreated())
            ((AuthHost)activity).showFragment(null);
        super.k_();
    }

    public void onMessage(String s)
    {
    }

    public void onReset()
    {
    }

    @Override
    public void B()
    {
        super.B();
        // Shows this fragment on the host only after the superclass call, then marks it resumed.
        if(isDialogCreated())
            ((AuthHost)activity).showFragment(this);
        resumed = true;
    }

    @Override
    public void C()
    {
        resumed = false;
        super.C();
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
     * Does nothing while no activity is attached.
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
        // Failures from the transaction are logged and reported as -1 instead of a commit id.
        try
        {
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
}
