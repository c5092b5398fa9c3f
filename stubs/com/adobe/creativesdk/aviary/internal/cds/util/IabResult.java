/*
 * Stand-in for the in-app billing half of the image SDK's setup result (Play billing is not here):
 * the billing stand-in always answers "billing unavailable", so nothing counts as bought.
 */
package com.adobe.creativesdk.aviary.internal.cds.util;

public final class IabResult {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult{" + response + ", " + message + "}";
    }
}
