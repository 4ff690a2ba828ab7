package com.evernote.markup.trial.gate;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;

public final class AccountFeatureCheck implements FeatureCheck {

    private final AccountManager2 accountManager;

    public AccountFeatureCheck(AccountManager2 accountManager){
        if (accountManager == null) throw new NullPointerException("Account Manager can not be null");
        this.accountManager = accountManager;
    }

    /**
     * Check if the active account allows the passed in Feature
     * @param feature Evernote feature
     * @return true if the feature is allowed
     */
    @Override
    public final boolean isAllowed(Feature feature) {
        AccountInfo account = accountManager.getActiveAccount();
        // With no active account the feature is refused.
        return account == null ? false : account.isAboveNormalPrivilege();
    }


}
