/*
 * Lazily chooses one BillingProvider for the whole process and caches it. For premium or
 * restricted accounts, a preference flag or a webbilling file under the provider base path forces
 * the web provider. Otherwise, a registration code of amazon selects the Amazon provider and a
 * China-branded active account selects the web provider. Every other case checks that billing is
 * available and then uses the web provider.
 */
package com.evernote.market.billing2;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.provider.EvernoteProvider;
import com.evernote.util.Branding;
import com.evernote.util.FeatureAvailability;
import com.evernote.weburls.EvernoteUrls;

import java.io.File;

public class BillingProviderFactory {
    /**
     * Read and written under the class lock in isInstantiated and getInstance; resetToWebProvider
     * assigns it without that lock.
     */
    static BillingProvider instance;
    private static final org.a.a.m LOG = com.evernote.logging.LoggerFactory.getLogger(BillingProviderFactory.class.getSimpleName());

    public static synchronized boolean isInstantiated() {
        return instance != null;
    }
    
    public static synchronized BillingProvider getInstance() {
        if(instance == null) {
            try {
                LOG.a((Object) "ENAndroidBilling:initializing billing provider");
                
                if (FeatureAvailability.isAccountPremium() || FeatureAvailability.isAccountRestricted()) {
                    
                    if (PrefUtils.getPrefs(Evernote.getAppContext()).getBoolean("use_web_billing", false)) {
                        LOG.a((Object) "ENAndroidBilling:test pref set, creating web billing provider");
                        instance = new WebBillingProvider();
                        return instance;
                    }
                    else {
                        try {
                            String path = EvernoteProvider.getBasePath() + "/webbilling";
                            File file = new File(path);
                            if (file.exists()) {
                                LOG.a((Object) "ENAndroidBilling:test file set, creating web billing provider");
                                instance = new WebBillingProvider();
                                return instance;
                            }
                        }
                        catch (Exception e) {
                            // the test file is optional; fall through to the regular selection
                        }
                    }
                }

                AccountInfo activeAccount = AccountManager2.getInstance().getActiveAccount();

                if ("amazon".equals(EvernoteUrls.registrationCode)){
                    LOG.a((Object) "ENAndroidBilling:creating amazon billing provider");
                    instance = new AmazonBillingProvider();
                }
                else if (Branding.isEvernoteChina(activeAccount)) {
                    LOG.a((Object) "ENAndroidBilling:china profile creating web billing provider");
                    instance = new WebBillingProvider();
                }
                else {
                    BillingController.checkBillingAvailable(Evernote.getAppContext());
                    LOG.a((Object) "ENAndroidBilling:creating web billing provider");
                    instance = new WebBillingProvider();
                }
            }
            catch (BillingRetryException e) {
                throw e;
            }
            catch (Exception e) {
                LOG.a("ENAndroidBilling:exception in creating provider", e);
            }
        }
        
        return instance;
    }

    /**
     * Replaces the cached provider unconditionally, discarding an Amazon provider chosen earlier.
     */
    public static void resetToWebProvider() {
        instance = new WebBillingProvider();
    }
}
