/*
 * Holds one purchase in progress: its SKU on both sides, the provider name, a state, two
 * timestamps, string extras and the name of the preferences file that stores it.
 * TransactionManager copies these fields to and from that file. Its list is keyed on the provider
 * SKU, which equals and hashCode also use alone.
 */
package com.evernote.market.transaction;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public final class BillingTransaction
{
    private String id;
    private String evernoteSku;
    private String providerSku;
    private String providerName;

    /**
     * Both dates default to the moment of construction; readTransaction replaces them with stored
     * values, or with time 0 when a value is missing.
     */
    private Date creationDate = new Date();
    private Date modificationDate = new Date();
    private BillingState billingState;
    /**
     * May be null; toString and TransactionManager's writer both check for that before iterating.
     */
    private HashMap<String, String> extras;
    /**
     * After TransactionManager writes the transaction this includes the .xml extension; the
     * manager strips it again to open the preferences.
     */
    private String prefsFileName;

    public final String
    getEvernoteSku()
    {
        return evernoteSku;
    }

    public final void
    setEvernoteSku(String evernoteSku)
    {
        this.evernoteSku = evernoteSku;
    }

    public final String
    getProviderSku()
    {
        return providerSku;
    }

    public final void
    setProviderSku(String providerSku)
    {
        this.providerSku = providerSku;
    }

    public final String
    getProviderName()
    {
        return providerName;
    }

    public final void
    setProviderName(String providerName)
    {
        this.providerName = providerName;
    }

    public final BillingState getBillingState()
    {
        return billingState;
    }

    public final void setBillingState(BillingState billingState)
    {
        this.billingState = billingState;
    }

    public final Date getCreationDate()
    {
        return creationDate;
    }

    public final void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public final Date
    getModificationDate()
    {
        return modificationDate;
    }

    public final void setModificationDate(Date modificationDate)
    {
        this.modificationDate = modificationDate;
    }

    public final HashMap<String, String>
    getExtras()
    {
        return extras;
    }

    public final void
    setExtras(HashMap<String, String> extras)
    {
        this.extras = extras;
    }

    public final String
    getId()
    {
        return id;
    }

    public final void
    setId(String id)
    {
        this.id = id;
    }

    public final void
    setPrefsFileName(String filename)
    {
        this.prefsFileName = filename;
    }

    public final String
    getPrefsFileName()
    {
        return this.prefsFileName;
    }

    @Override
    public final String
    toString()
    {
        // Each field goes on its own line, followed by one line per extra in the map's iteration
        // order, or "no extras" when the map is null.
        StringBuilder builder = new StringBuilder();
        builder.append("\nPreffile = " + prefsFileName);
        builder.append("\nId = " + id);
        builder.append("\nCreation date = " + creationDate);
        builder.append("\nModification date = " + modificationDate);
        builder.append("\nEvernote sku = " + evernoteSku);
        builder.append("\nProvider sku = " + providerSku);
        builder.append("\nProvider name = " + providerName);
        builder.append("\nbilling state = " + billingState);
        if (extras != null)
        {
            builder.append("\nextras size   = " + extras.size());
            Iterator<String> it = extras.keySet().iterator();
            while (it.hasNext())
            {
                String key = it.next();
                builder.append("\n extra: " + key + " = " + extras.get(key));
            }
        } else
        {
            builder.append("\nno extras");
        }
        return builder.toString();
    }

    public final boolean
    isStale()
    {
        // Only PENDING_AT_EVERNOTE_SERVER or a null state counts as not stale; a transaction still
        // at PROVIDER_BILLING_LAUNCHED or INVALID is dropped when loaded or cleaned up.
        return (this.billingState == BillingState.PROVIDER_BILLING_LAUNCHED || this.billingState == BillingState.INVALID);
    }

    @Override
    public final int hashCode()
    {
        // Identity is the provider SKU alone, so two transactions with different ids but the same
        // provider SKU are equal; providerSku must be set before a transaction is hashed or
        // compared.
        return providerSku.hashCode();
    }

    @Override
    public final boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }
        if (other instanceof BillingTransaction)
        {
            BillingTransaction o = (BillingTransaction) other;
            if (providerSku.equals(o.providerSku))
            {
                return true;
            }
        }

        return false;
    }
}
