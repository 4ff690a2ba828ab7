// Stands in for Amazon's in-app purchase receipt.
package com.amazon.inapp.purchasing;

public final class Receipt {
    public enum ItemType { CONSUMABLE, ENTITLED, SUBSCRIPTION }

    private final String sku, purchaseToken;
    private final ItemType itemType;
    private final SubscriptionPeriod subscriptionPeriod;

    public Receipt(String sku, ItemType itemType, String purchaseToken, SubscriptionPeriod subscriptionPeriod) {
        this.sku = sku;
        this.itemType = itemType;
        this.purchaseToken = purchaseToken;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() { return sku; }
    public ItemType getItemType() { return itemType; }
    public String getPurchaseToken() { return purchaseToken; }
    public SubscriptionPeriod getSubscriptionPeriod() { return subscriptionPeriod; }
}
