// Stand-in for the UnionPay TSM SDK's ExecuteCmdRequestParams (the SDK is not served): a request parameter
// type that TsmRequestExecutor casts to; it carries nothing here.
package com.unionpay.tsmservice.request;

public class ExecuteCmdRequestParams extends RequestParams {
}
