/*
 * Read-only view of one purchase's JSON fields: with no setters or constructor arguments, its
 * fields keep their null and false defaults unless a reflective mapper such as Gson fills them.
 */
package com.jalrevia.koing.Data;

/**
 * Purchase.getOriginalJson() 의 구매 정보
 */
public class BillingStateVO {
    private String packageName;
    private String productId;
    private boolean autoRenewing;
    private String orderId;
    private String purchaseToken;

    public String getPackageName() { return packageName; }
    public String getProductId() { return productId; }
    public boolean isAutoRenewing() { return autoRenewing; }
    public String getOrderId() { return orderId; }
    public String getPurchaseToken() { return purchaseToken; }
}
