/*
 * Shows account details on a preference screen. These include user name and email, premium or free
 * status, the Evernote email address, upload usage, days left in the upload period, points, and an
 * upgrade or subscription entry. onCreate picks the account, may start a refresh thread, wires
 * click listeners and fills the screen. fillAccountInfo then runs again on every onResume. A
 * shared-preferences listener is added in onResume and removed in onPause. For non-free accounts,
 * fillAccountInfo passes the upgrade and manage-subscription entries to updateUpgradeSummary,
 * which sets their title, summary and enabled state.
 */
package com.evernote.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.billing.BillingUtil;
import com.evernote.client.AccountInfo;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.pinlock.LockablePreferenceActivity;
import com.evernote.util.SystemUtils;
import com.evernote.util.TimeConverter;

import java.util.Date;

import org.a.a.m;

public class AccountInfoPreferenceActivity extends LockablePreferenceActivity
{
    static final m logger = LoggerFactory.getLogger(AccountInfoPreferenceActivity.class.getSimpleName());
    boolean refreshing;
    private Preference manageSubscriptionPref;
    private Preference upgradePref;
    /**
     * Both listeners are built once per activity, so the same instances are added and removed on
     * each resume and pause. upgradeClickListener also serves the manage-subscription entry.
     */
    private android.preference.Preference.OnPreferenceClickListener upgradeClickListener = new AccountInfoClickListener(this);
    private android.content.SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new AccountInfoPreferenceListener(this);
    /**
     * Null until onCreate resolves it, and stays null when no account is found.
     */
    AccountInfo account;
    /**
     * Created in the constructor, so it is bound to the thread that built the activity.
     */
    Handler handler;

    public AccountInfoPreferenceActivity()
    {
        super();
        refreshing = false;
        account = null;
        handler = new Handler();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.accountinfo_preferences);
        // A user_id extra above 0 selects that account. A missing extra, 0 or a negative value
        // falls back to the active account.
        int i = getIntent().getIntExtra("user_id", 0);
        if(i > 0)
            account = AccountManager2.getInstance().getAccountById(i);
        else
            account = AccountManager2.getInstance().getActiveAccount();

        // With no account the screen shows a toast and finishes before looking up any preference,
        // so upgradePref and manageSubscriptionPref stay null.
        if(account == null)
        {
            Toast.makeText(getApplicationContext(), R.string.active_account_not_found, Toast.LENGTH_SHORT).show();
            finish();
        } else
        {
            if(bundle == null)
            {
                Intent intent = getIntent();
                // The refresh thread starts only when there is no intent or SKIP_USER_REFRESH is
                // not set, and only on first creation, not on recreation.
                if(intent == null || !intent.getBooleanExtra("SKIP_USER_REFRESH", false))
                    (new AccountInfoSyncThread(this)).start();
            }
            // Both entries must be looked up before fillAccountInfo, which uses them. upgradePref
            // has no null check, so the resource must define the Upgrade key.
            manageSubscriptionPref = findPreference("ManageSubscription");
            upgradePref = findPreference("Upgrade");
            upgradePref.setOnPreferenceClickListener(upgradeClickListener);
            fillAccountInfo();
            findPreference("UpsellDesktop").setOnPreferenceClickListener(new AccountInfoUpsellClickListener(this));
        }
    }

    /**
     * Works through four locals. flag marks a business recurring subscriber. i holds the summary
     * string id, or -1 when there is nothing to show. flag1 says whether the entry is enabled. s
     * is an optional date placed into the summary.
     */
    private void updateUpgradeSummary()
    {
        boolean flag;
        int i;
        boolean flag1;
        long l;
        long l1;
        String s;
        // Business recurring subscribers lose both the upgrade and manage-subscription entries.
        // Other recurring subscribers get the subscription title, and everyone else gets the
        // extend title.
        if(BillingUtil.isUserRecurringSubscription(this, account))
        {
            flag = account.isUserBusiness2();
            if(flag)
            {
                getPreferenceScreen().removePreference(upgradePref);
                if(manageSubscriptionPref != null)
                    getPreferenceScreen().removePreference(manageSubscriptionPref);
            } else
            {
                upgradePref.setTitle(R.string.subscription_premium_title);
                flag = false;
            }
        } else
        {
            upgradePref.setTitle(R.string.extend_premium_title);
            flag = false;
        }
        // A billing transaction in progress overrides every other case: processing text, entry
        // disabled, no date.
        if(BillingUtil.isTransactionInProgress(this))
        {
            i = R.string.premium_extend_processing;
            flag1 = false;
            s = null;
        } else
        {
            // Group members and sponsors never show a date and keep the entry disabled. The
            // sponsor text is filled with the marketing URL further down.
            if(account.isPremiumGroupMember())
            {
                if(account.isPremiumGroupOwner())
                {
                    i = R.string.premium_extend_group_sponsor;
                } else
                {
                    i = R.string.premium_extend_group_member;
                    s = null;
                    flag1 = false;
                }
                s = null;
                flag1 = false;
            } else
            {
                i = R.string.premium_extend_normal_expires;
                // A zero expiration means none is known, which sets i to -1 and leaves the entry
                // disabled.
                l = account.getPremiumExpiration();
                if(l != 0L)
                {
                    s = DateFormat.getLongDateFormat(this).format(new Date(l));
                    l1 = System.currentTimeMillis();
                    // 31536000000 ms is 365 days. An expiration at least that far away keeps the
                    // entry disabled; for example, 400 days left shows the expires text, or its
                    // recurring variant, with the date. Closer expirations are checked in order:
                    // extendable, then PayPal, then Amazon, then other recurring plans. Only the
                    // extendable case enables the entry, for example with 200 days left on an
                    // extendable plan.
                    if(l - l1 >= 31536000000L)
                    {
                        if(account.isPremiumRecurring())
                            i = R.string.recurring_premium_extend_normal_expires;
                        flag1 = false;
                    } else
                    if(account.isPremiumExtendable())
                    {
                        if(account.isPremiumRecurring())
                            i = R.string.premium_extend_renews_monthly;
                        flag1 = true;
                    } else
                    if(account.isPremiumPaypalRecurring())
                    {
                        i = R.string.premium_extend_recurring_paypal;
                        s = null;
                        flag1 = false;
                    } else
                    if(account.isPremiumAmazonRecurring())
                    {
                        i = R.string.premium_extend_recurring_amazon;
                        s = null;
                        flag1 = false;
                    } else
                    if(account.isPremiumRecurring())
                    {
                        i = R.string.recurring_premium_extend_normal_expires;
                        flag1 = false;
                    } else
                    {
                        flag1 = false;
                    }
                } else
                {
                    i = -1;
                    s = null;
                    flag1 = false;
                }
            }
        }
        // For non-business recurring subscribers, the manage entry is re-added if an earlier pass
        // removed it. It is then kept and enabled only for recurring premium, and removed
        // otherwise.
        if(BillingUtil.isUserRecurringSubscription(this, account) && !flag)
        {
            Preference preference = findPreference("ManageSubscription");
            if(preference == null)
            {
                getPreferenceScreen().addPreference(manageSubscriptionPref);
                preference = findPreference("ManageSubscription");
            }
            if(preference != null)
            {
                if(account.isPremiumRecurring())
                {
                    preference.setEnabled(true);
                    preference.setOnPreferenceClickListener(upgradeClickListener);
                } else
                {
                    getPreferenceScreen().removePreference(preference);
                }
            } else
            {
                getPreferenceScreen().removePreference(preference);
            }
        }
        // Returns before setSummary, so an entry disabled here keeps whatever summary it already
        // had.
        if(i == -1 || flag)
        {
            upgradePref.setEnabled(false);
            return;
        }
        upgradePref.setEnabled(flag1);
        String s1;
        // The sponsor text takes the marketing URL as its argument, and every other id is used as
        // is. The result is then filled with the long-format expiration date when s is set, as
        // with premium_extend_normal_expires.
        if(i == R.string.premium_extend_group_sponsor)
            s1 = String.format(getString(R.string.premium_extend_group_sponsor), new Object[] {
                account.getMarketingUrl()
            });
        else
            s1 = getString(i);
        if(s != null)
            s1 = String.format(s1, new Object[] {
                s
            });
        upgradePref.setSummary(s1);
    }

    /**
     * Runs from onCreate and again on each onResume, so every step must cope with running again on
     * a screen that is already filled.
     */
    final void fillAccountInfo()
    {
        Resources resources = getResources();
        int i = account.getPrivilege();
        // Any privilege other than NORMAL goes to updateUpgradeSummary. Free accounts drop the
        // manage entry and get an upgrade entry. That entry is disabled only while billing is
        // pending at the server, a transaction is running, or premium is pending.
        if(i != PrivilegeLevel.NORMAL.a())
        {
            updateUpgradeSummary();
        } else
        {
            if(manageSubscriptionPref != null)
                getPreferenceScreen().removePreference(manageSubscriptionPref);
            upgradePref.setEnabled(true);
            if(BillingUtil.isBillingPendingAtEvernoteServer(this) || BillingUtil.isTransactionInProgress(this) || account.isPremiumPending())
            {
                logger.d("fillAccountInfo: billing pending");
                upgradePref.setSummary(R.string.billing_incomplete_msg);
                upgradePref.setTitle(R.string.billing_incomplete_title);
                upgradePref.setEnabled(false);
            } else
            {
                upgradePref.setSummary(R.string.pref_status_non_premium_summary);
                upgradePref.setTitle(R.string.pref_status_non_premium_title);
            }
        }

        // A missing user name or email is shown as the localized unknown text.
        String s = resources.getString(R.string.unknown);
        String s1 = account.getUsername();
        if(TextUtils.isEmpty(s1))
            s1 = s;
        String s2 = account.getEmail();
        if(TextUtils.isEmpty(s2))
            s2 = s;
        findPreference("Account").setSummary((new StringBuilder()).append(s1).append("  (").append(s2).append(")").toString());
        // The test compares against the unknown text, so an empty email starts a BY_APP_IMP sync.
        // Because this runs on every resume, each resume without an email starts another sync.
        if(s2.equals(s))
            SyncService.startSync(this, new SyncService.SyncOptions(true, SyncMode.BY_APP_IMP));
        
        Preference preferencescreen = findPreference("AccountStatus");
        if(i != PrivilegeLevel.NORMAL.a())
        {
            // A non-zero premium start is formatted with formatDateRange into the "since" summary.
            // Zero falls back to the dateless business or premium text.
            if(account.isUserBusiness2())
            {
                long l1 = account.getPremiumStart();
                if(l1 != 0L)
                {
                    String s7 = com.evernote.util.ossupport.CompatHelper.formatDateRange(getApplicationContext(), null, null, l1);
                    preferencescreen.setSummary(String.format(resources.getString(R.string.pref_status_business_premium_since_summary), new Object[] {
                        s7
                    }));
                } else
                {
                    preferencescreen.setSummary(R.string.pref_status_business_premium_summary);
                }
            } else
            {
                long l = account.getPremiumStart();
                if(l != 0L)
                {
                    String s6 = com.evernote.util.ossupport.CompatHelper.formatDateRange(getApplicationContext(), null, null, l);
                    preferencescreen.setSummary(String.format(resources.getString(R.string.pref_status_premium_since_summary), new Object[] {
                        s6
                    }));
                } else
                {
                    preferencescreen.setSummary(R.string.pref_status_premium_summary);
                }
            }
        } else
        {
            preferencescreen.setSummary(getString(R.string.pref_status_free_summary));
        }
        
        Preference preferencescreen1 = findPreference("EvernoteEmail");
        String s3 = account.getEvernoteEmail();
        if(TextUtils.isEmpty(s3))
            s3 = s;
        // When an Evernote email exists, it becomes the summary of both the email entry and the
        // add-to-contacts entry. The contacts entry gets a listener carrying the address, and
        // EmailMessage is disabled. Without an email, the email entry shows the unknown text and
        // is disabled.
        if(!s3.equals(s))
        {
            preferencescreen1.setSummary(s3);
            Preference preferencescreen5 = findPreference("AddEmailToContacts");
            preferencescreen5.setSummary(s3);
            preferencescreen5.setOnPreferenceClickListener(new ContactsIntentClickListener(this, s3));
            preferencescreen1.setEnabled(true);
            findPreference("EmailMessage").setEnabled(false);
        } else
        {
            preferencescreen1.setSummary(s3);
            preferencescreen1.setEnabled(false);
        }
        // Usage shows the uploaded size against the upload limit, both formatted by
        // SystemUtils.formatSize.
        String s4 = resources.getString(R.string.pref_usage_summary);
        findPreference("Usage").setSummary(String.format(s4, new Object[] {
            SystemUtils.formatSize(account.getUploaded()), SystemUtils.formatSize(account.getUploadLimit())
        }));
        long l2 = System.currentTimeMillis();
        String s5 = resources.getString(R.string.days);
        
        // Whole days until the upload period ends, truncated by long division. For example, 36
        // hours left gives 1 and 20 hours gives 0. An end 36 hours in the past gives -1, which the
        // next line clamps to 0.
        long dayDiff = (account.getUploadLimitEnd() - l2)/TimeConverter.daysToMillis(1);
        if(dayDiff < 0) //negative value? set to 0.
          dayDiff = 0; 
        findPreference("DaysLeft").setSummary(String.format(s5, new Object[] {
            dayDiff
        }));
    
        // The Points entry is optional in the layout. With no points it is removed from the
        // screen, after which findPreference returns null, so later refreshes never bring it back
        // even if points arrive.
        Preference pref = findPreference("Points");
        if(pref != null){
          long pointsAvail = account.getAvailablePoints();
          if(pointsAvail > 0){
            pref.setEnabled(true);
            pref.setSummary(getString(R.string.points_available, pointsAvail));
            pref.setOnPreferenceClickListener(new OpenWebLinkListener(this));
          }else{
            pref.setSummary(getString(R.string.points_available, 0));
            getPreferenceScreen().removePreference(pref);
          }
        }     
      
    }

    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Refills the screen on each resume and registers the listener that onPause removes.
     */
    protected void onResume()
    {
        super.onResume();
        if(account == null)
            finish();
        account.addPrefsListener(prefsChangeListener);
        fillAccountInfo();
    }

    protected void onPause()
    {
        super.onPause();
        // The null check covers the case where onCreate found no account and finished.
        if(account != null)
            account.removePrefsListener(prefsChangeListener);
    }

   
}
