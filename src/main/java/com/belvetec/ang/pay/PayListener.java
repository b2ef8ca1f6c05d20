/*
 * Callbacks reporting a payment's success, failure or cancellation by order number.
 */
package com.belvetec.ang.pay;

public interface PayListener {
    void PaySuccess(String orderno);

    void PayFailure(String orderno);

    void PayCancel(String orderno);
}
