/* Stand-in for the game SDK (login, pay, ads, analytics): one order's fields. */
package com.cynevel.sdk.plugin.pay;

public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    private String price;
    private String appOrderId;
    private String sdkOrderId;
    private String cpNotifyUrl;
    private String payNotifyUrl;
    private String payType;
    private int payPluginType;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getAppOrderId() { return appOrderId; }
    public void setAppOrderId(String appOrderId) { this.appOrderId = appOrderId; }
    public String getSdkOrderId() { return sdkOrderId; }
    public void setSdkOrderId(String sdkOrderId) { this.sdkOrderId = sdkOrderId; }
    public String getCpNotifyUrl() { return cpNotifyUrl; }
    public void setCpNotifyUrl(String cpNotifyUrl) { this.cpNotifyUrl = cpNotifyUrl; }
    public String getPayNotifyUrl() { return payNotifyUrl; }
    public void setPayNotifyUrl(String payNotifyUrl) { this.payNotifyUrl = payNotifyUrl; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    public int getPayPluginType() { return payPluginType; }
}
