// Stands in for Amazon's subscription period of a receipt.
package com.amazon.inapp.purchasing;

import java.util.Date;

public final class SubscriptionPeriod {
    private final Date startDate, endDate;

    public SubscriptionPeriod(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate() { return startDate; }
    public Date getEndDate() { return endDate; }
}
