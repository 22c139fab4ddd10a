// Stand-in for the EBS payment SDK's PaymentRequest: a plain replacement that lets the app run;
// billing is not rebuilt here, so whatever is set it answers unpaid (payment id "" and response "").
// Only a test may make it answer otherwise, through answerForTest, which nothing in the app calls.
package com.ebs.android.sdk;

public final class PaymentRequest {

    private static final PaymentRequest INSTANCE = new PaymentRequest();

    private String paymentId = "";
    private String paymentResponse = "";
    private String referenceNo;

    private PaymentRequest() {
    }

    public static PaymentRequest getInstance() {
        return INSTANCE;
    }

    /** For tests only: the payment id and response the stand-in answers next ("" and "" = unpaid). */
    public static void answerForTest(String paymentId, String paymentResponse) {
        INSTANCE.paymentId = paymentId;
        INSTANCE.paymentResponse = paymentResponse;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentResponse() {
        return paymentResponse;
    }

    String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    // The rest of the order is not used by anything here: nothing is billed.

    public void setTransactionAmount(String amount) {
    }

    public void setAccountId(String accountId) {
    }

    public void setSecureKey(String secureKey) {
    }

    public void setBillingEmail(String email) {
    }

    public void setFailureid(String failureId) {
    }

    public void setCurrency(String currency) {
    }

    public void setTransactionDescription(String description) {
    }

    public void setBillingName(String name) {
    }

    public void setBillingAddress(String address) {
    }

    public void setBillingCity(String city) {
    }

    public void setBillingPostalCode(String postalCode) {
    }

    public void setBillingState(String state) {
    }

    public void setBillingCountry(String country) {
    }

    public void setBillingPhone(String phone) {
    }

    public void setLogEnabled(String logEnabled) {
    }
}
