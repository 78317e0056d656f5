/*
 * Shared intent extra keys plus two distinct integer request codes, 1001 and 1002, for passing and
 * matching screen results.
 */
package com.meltenex.ordersmodule.constants;

public class IntentKeys {
    public static final String carrierOrderIdKey="carrierOrderId";
    public static final String carrierOrderCodeKey="carrierOrderCode";
    public static final String typeKey="type";
    public static final int objectionRequestCode=1001;
    public static final int uploadCertificateRequestCode=1002;
}
