// Stand-in for the UnionPay TSM SDK's ITsmProgressCallback (the SDK is not served): the progress callback of a TSM download or update. The stand-in
// service never answers, so it declares nothing.
package com.unionpay.tsmservice;

public interface ITsmProgressCallback {
}
