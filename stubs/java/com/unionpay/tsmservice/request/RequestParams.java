// Stand-in for the UnionPay TSM SDK's RequestParams (the SDK is not served): the base type of
// every request parameter class; it carries nothing here.
package com.unionpay.tsmservice.request;

public abstract class RequestParams {
}
