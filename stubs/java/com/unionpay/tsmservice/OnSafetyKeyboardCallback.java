// Stand-in for the UnionPay TSM SDK's OnSafetyKeyboardCallback (the SDK is not served): the callback of the safety keyboard. The stand-in
// service never answers, so it declares nothing.
package com.unionpay.tsmservice;

public interface OnSafetyKeyboardCallback {
}
