// Stand-in for the UnionPay TSM SDK's ITsmCallback (the SDK is not served): the result callback of a TSM request. The stand-in
// service never answers, so it declares nothing.
package com.unionpay.tsmservice;

public interface ITsmCallback {
}
