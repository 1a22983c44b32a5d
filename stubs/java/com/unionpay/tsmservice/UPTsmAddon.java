// Stand-in for the UnionPay TSM SDK's UPTsmAddon (the SDK and the UnionPay TSM service are not
// served and cannot be had here): the service is never reachable, so every call answers
// SERVICE_UNAVAILABLE and no callback is ever called. Nothing is paid through it.
package com.unionpay.tsmservice;

import android.content.Context;
import android.os.RemoteException;

import com.unionpay.tsmservice.request.ActivateVendorPayRequestParams;
import com.unionpay.tsmservice.request.AddCardToVendorPayRequestParams;
import com.unionpay.tsmservice.request.AppDataUpdateRequestParams;
import com.unionpay.tsmservice.request.AppDeleteRequestParams;
import com.unionpay.tsmservice.request.AppDownloadApplyRequestParams;
import com.unionpay.tsmservice.request.AppDownloadRequestParams;
import com.unionpay.tsmservice.request.AppLockRequestParams;
import com.unionpay.tsmservice.request.AppUnlockRequestParams;
import com.unionpay.tsmservice.request.CardListStatusChangedRequestParams;
import com.unionpay.tsmservice.request.CheckSSamsungPayRequestParams;
import com.unionpay.tsmservice.request.CloseChannelRequestParams;
import com.unionpay.tsmservice.request.ECashTopUpRequestParams;
import com.unionpay.tsmservice.request.EncryptDataRequestParams;
import com.unionpay.tsmservice.request.ExecuteCmdRequestParams;
import com.unionpay.tsmservice.request.GetAccountBalanceRequestParams;
import com.unionpay.tsmservice.request.GetAccountInfoRequestParams;
import com.unionpay.tsmservice.request.GetAppDetailRequestParams;
import com.unionpay.tsmservice.request.GetAppListRequestParams;
import com.unionpay.tsmservice.request.GetAppStatusRequestParams;
import com.unionpay.tsmservice.request.GetAssociatedAppRequestParams;
import com.unionpay.tsmservice.request.GetCardInfoBySpayRequestParams;
import com.unionpay.tsmservice.request.GetCardInfoRequestParams;
import com.unionpay.tsmservice.request.GetDefaultCardRequestParams;
import com.unionpay.tsmservice.request.GetEncryptDataRequestParams;
import com.unionpay.tsmservice.request.GetSMSAuthCodeRequestParams;
import com.unionpay.tsmservice.request.GetSeAppListRequestParams;
import com.unionpay.tsmservice.request.GetSeIdRequestParams;
import com.unionpay.tsmservice.request.GetTransElementsRequestParams;
import com.unionpay.tsmservice.request.GetTransRecordRequestParams;
import com.unionpay.tsmservice.request.GetVendorPayStatusRequestParams;
import com.unionpay.tsmservice.request.HideAppApplyRequestParams;
import com.unionpay.tsmservice.request.InitRequestParams;
import com.unionpay.tsmservice.request.OnlinePaymentVerifyRequestParams;
import com.unionpay.tsmservice.request.OpenChannelRequestParams;
import com.unionpay.tsmservice.request.PreDownloadRequestParams;
import com.unionpay.tsmservice.request.QueryVendorPayStatusRequestParams;
import com.unionpay.tsmservice.request.SafetyKeyboardRequestParams;
import com.unionpay.tsmservice.request.SendApduRequestParams;
import com.unionpay.tsmservice.request.SetDefaultCardRequestParams;
import com.unionpay.tsmservice.request.SetSamsungDefWalletRequestParams;

public class UPTsmAddon {

    /**
     * What every call answers: the TSM service is not there.
     */
    public static final int SERVICE_UNAVAILABLE = -1;

    private final Context mContext;

    public UPTsmAddon(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public int getPubKey(int timeout, String[] result) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int exchangeKey(String key, String[] result) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public String getDecryptKey() {
        return null;
    }

    public int clearEncryptData(int keyIndex) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int hideKeyboard() throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int showSafetyKeyboard(SafetyKeyboardRequestParams params, int keyIndex,
            OnSafetyKeyboardCallback callback, Context context) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int setSafetyKeyboardBitmap(SafetyKeyboardRequestParams params) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int init(InitRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getAssociatedApp(GetAssociatedAppRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getAppList(GetAppListRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getSEAppList(GetSeAppListRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getAppDetail(GetAppDetailRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getAppStatus(GetAppStatusRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getCardInfo(GetCardInfoRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getAccountInfo(GetAccountInfoRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getAccountBalance(GetAccountBalanceRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getTransElements(GetTransElementsRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getTransRecord(GetTransRecordRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getSMSAuthCode(GetSMSAuthCodeRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getSeId(GetSeIdRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getDefaultCard(GetDefaultCardRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int setDefaultCard(SetDefaultCardRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int appDownloadApply(AppDownloadApplyRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int appDownload(AppDownloadRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int appDelete(AppDeleteRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int appDataUpdate(AppDataUpdateRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int eCashTopUp(ECashTopUpRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int openChannel(OpenChannelRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int closeChannel(CloseChannelRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int sendApdu(SendApduRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int encryptData(EncryptDataRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int hideAppApply(HideAppApplyRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int executeCmd(ExecuteCmdRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int appLock(AppLockRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int appUnlock(AppUnlockRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getCardInfoBySamsungPay(GetCardInfoBySpayRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int checkSSamsungPay(CheckSSamsungPayRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int setSamsungDefaultWallet(SetSamsungDefWalletRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getEncryptData(GetEncryptDataRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int cardListStatusChanged(CardListStatusChangedRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int getVendorPayStatus(GetVendorPayStatusRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int activateVendorPay(ActivateVendorPayRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int addCardToVendorPay(AddCardToVendorPayRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int onlinePaymentVerify(OnlinePaymentVerifyRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int preDownload(PreDownloadRequestParams params, ITsmCallback callback, ITsmProgressCallback progressCallback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }

    public int queryVendorPayStatus(QueryVendorPayStatusRequestParams params, ITsmCallback callback) throws RemoteException {
        return SERVICE_UNAVAILABLE;
    }
}
