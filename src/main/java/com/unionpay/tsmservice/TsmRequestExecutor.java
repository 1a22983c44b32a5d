/*
 * Wraps one request to a UPTsmAddon. Each call to execute first runs a key handshake with the
 * addon, then switches on an integer mode to the matching addon method. The caller picks one of
 * four constructors, which fix the mode, the parameter object and the callbacks or keyboard
 * arguments to forward, and then calls execute. The handshake fetches a public key, passes a value
 * built from it by IUPJniInterface to exchangeKey, and hands the result of dMG to sSK and uSKT. A
 * nonzero handshake status is returned instead of dispatching; otherwise the addon method's return
 * value is the result.
 */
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
import com.unionpay.tsmservice.request.RequestParams;
import com.unionpay.tsmservice.request.SafetyKeyboardRequestParams;
import com.unionpay.tsmservice.request.SendApduRequestParams;
import com.unionpay.tsmservice.request.SetDefaultCardRequestParams;
import com.unionpay.tsmservice.request.SetSamsungDefWalletRequestParams;
import com.unionpay.tsmservice.utils.IUPJniInterface;

/**
 * Holds no state beyond what its constructors set, so execute reads only these fields and the
 * addon; running the same executor twice repeats the whole handshake before dispatching again.
 */
public class TsmRequestExecutor {
    private UPTsmAddon addon;
    /**
     * Starts at -1, but each constructor overwrites it. A mode that matches neither switch in
     * execute makes no addon call and yields 0.
     */
    private int requestMode = -1;
    /**
     * Declared as the base type and downcast in execute according to requestMode. A parameter
     * object of the wrong subclass for the mode raises ClassCastException at that cast, after the
     * handshake has already run.
     */
    private RequestParams requestParams;
    private ITsmCallback callback;
    private ITsmProgressCallback progressCallback;
    /**
     * Set only by the six-argument constructor, with 1000 coming in from the shorter ones; the
     * keyboard constructor leaves the initializer value in place.
     */
    private int timeout = 1000;
    /**
     * The keyboard fields below are set only by the keyboard constructor. The callback fields are
     * set only by the other constructors, so each group stays null or 0 on the other path.
     */
    private OnSafetyKeyboardCallback keyboardCallback;
    private Context context;
    /**
     * Used by modes 33 and 1000. An executor built with a non-keyboard constructor carries the int
     * default 0 here.
     */
    private int keyIndex;

    /**
     * Delegates with a null progress callback, so modes that forward progressCallback to the addon
     * receive null.
     */
    public TsmRequestExecutor(UPTsmAddon addon, int requestMode, RequestParams requestParams,
            ITsmCallback callback) {
        this(addon, requestMode, requestParams, callback, null);
    }

    /**
     * Delegates with a timeout of 1000, matching the field's initializer.
     */
    public TsmRequestExecutor(UPTsmAddon addon, int requestMode, RequestParams requestParams,
            ITsmCallback callback, ITsmProgressCallback progressCallback) {
        this(addon, requestMode, requestParams, callback, progressCallback, 1000);
    }

    public TsmRequestExecutor(UPTsmAddon addon, int requestMode, RequestParams requestParams,
            ITsmCallback callback, ITsmProgressCallback progressCallback, int timeout) {
        this.addon = addon;
        this.requestMode = requestMode;
        this.requestParams = requestParams;
        this.callback = callback;
        this.progressCallback = progressCallback;
        this.timeout = timeout;
    }

    /**
     * Builds a safety-keyboard executor. The params are stored in requestParams so modes 1000 and
     * 32 can cast them back, and this Context is kept apart from the addon's own context used
     * during the handshake.
     */
    public TsmRequestExecutor(UPTsmAddon addon, int requestMode, SafetyKeyboardRequestParams params,
            int keyIndex, OnSafetyKeyboardCallback keyboardCallback, Context context) {
        this.addon = addon;
        this.requestMode = requestMode;
        this.keyIndex = keyIndex;
        this.requestParams = params;
        this.keyboardCallback = keyboardCallback;
        this.context = context;
    }

    /**
     * Returns the first nonzero status from getPubKey or exchangeKey, otherwise whatever the
     * dispatched addon method returns. The handshake steps must stay in this order because each
     * one reads the array slot or key produced by the one before.
     */
    public int execute() throws RemoteException {
        // exchange a session key with the service before dispatching the request
        String[] publicKey = new String[1];
        // Passes the literal 1000, not the timeout field. Any nonzero code stops execute here,
        // before any IUPJniInterface call.
        int ret_pubkey = addon.getPubKey(1000, publicKey);
        if (ret_pubkey != 0) {
            return ret_pubkey;
        }
        // The value sent to exchangeKey is built from slot 0 as filled by getPubKey together with
        // IUPJniInterface.mSK().
        String skey = IUPJniInterface.rER(publicKey[0], IUPJniInterface.mSK());
        // Receives the same array, so slot 0 at the next step holds whatever this call left there.
        int ret_k = addon.exchangeKey(skey, publicKey);
        if (ret_k != 0) {
            return ret_k;
        }
        // Combines slot 0 after exchangeKey with the addon's decrypt key. The resulting ec is the
        // single value passed to both sSK and uSKT.
        String ec = IUPJniInterface.dMG(publicKey[0], addon.getDecryptKey());
        IUPJniInterface.sSK(ec);
        // This local shadows the context field. The handshake uses the addon's context, while mode
        // 1000 below reads this.context from the keyboard constructor.
        Context context = addon.getContext();
        // With no addon context, uSKT is skipped but sSK has already run and dispatch still
        // proceeds.
        if (context != null) {
            String packageName = context.getPackageName();
            IUPJniInterface.uSKT(packageName, ec);
        }
        // The first switch covers the keyboard modes 32, 33, 34 and 1000. The mode sets of the two
        // switches do not overlap, so any other mode falls through to the second switch unchanged.
        switch (this.requestMode) {
            case 33:
                // Uses keyIndex and ignores requestParams and the callbacks, so it works from
                // either constructor. From a non-keyboard one, it clears index 0.
                return this.addon.clearEncryptData(this.keyIndex);
            case 34:
                // Needs nothing from the executor's fields beyond the addon.
                return this.addon.hideKeyboard();
            case 1000:
                // Mode 1000 expects the keyboard constructor: both keyIndex and keyboardCallback
                // come only from it. With any other constructor, keyboardCallback and the field
                // context reach the addon as null.
                SafetyKeyboardRequestParams safetyKeyboardRequestParams = (SafetyKeyboardRequestParams) this.requestParams;
                return this.addon.showSafetyKeyboard(safetyKeyboardRequestParams, this.keyIndex,
                        this.keyboardCallback, this.context);
            case 32:
                // Only the parameter object is forwarded; keyIndex and the keyboard callback are
                // not used in mode 32.
                SafetyKeyboardRequestParams bitmapParams = (SafetyKeyboardRequestParams) this.requestParams;
                return this.addon.setSafetyKeyboardBitmap(bitmapParams);
        }
        // Modes 0 to 31 and 35 to 41 each cast requestParams to one request type and pass it with
        // the result callback. The modes that can report progress also pass progressCallback: 16,
        // 17, 18, 25, 38 and 40.
        switch (this.requestMode) {
            case 0:
                InitRequestParams initRequestParams = (InitRequestParams) this.requestParams;
                return addon.init(initRequestParams, callback);
            case 1:
                GetAssociatedAppRequestParams appRequestParams = (GetAssociatedAppRequestParams) requestParams;
                return addon.getAssociatedApp(appRequestParams, callback);
            case 2:
                GetAppListRequestParams listRequestParams = (GetAppListRequestParams) requestParams;
                return addon.getAppList(listRequestParams, callback);
            case 3:
                GetSeAppListRequestParams seAppListRequestParams = (GetSeAppListRequestParams) requestParams;
                return addon.getSEAppList(seAppListRequestParams, callback);
            case 4:
                GetAppDetailRequestParams detailRequestParams = (GetAppDetailRequestParams) requestParams;
                return addon.getAppDetail(detailRequestParams, callback);
            case 5:
                GetAppStatusRequestParams statusRequestParams = (GetAppStatusRequestParams) requestParams;
                return addon.getAppStatus(statusRequestParams, callback);
            case 6:
                GetCardInfoRequestParams cardinfoRequestParams = (GetCardInfoRequestParams) requestParams;
                return addon.getCardInfo(cardinfoRequestParams, callback);
            case 7:
                GetAccountInfoRequestParams accountInfoRequestParams = (GetAccountInfoRequestParams) requestParams;
                return addon.getAccountInfo(accountInfoRequestParams, callback);
            case 8:
                GetAccountBalanceRequestParams accountBalanceRequestParams = (GetAccountBalanceRequestParams) requestParams;
                return addon.getAccountBalance(accountBalanceRequestParams, callback);
            case 9:
                GetTransElementsRequestParams transElementsRequestParams = (GetTransElementsRequestParams) requestParams;
                return addon.getTransElements(transElementsRequestParams, callback);
            case 10:
                GetTransRecordRequestParams transRecordRequestParams = (GetTransRecordRequestParams) requestParams;
                return addon.getTransRecord(transRecordRequestParams, callback);
            case 11:
                GetSMSAuthCodeRequestParams authCodeRequestParams = (GetSMSAuthCodeRequestParams) requestParams;
                return addon.getSMSAuthCode(authCodeRequestParams, callback);
            case 12:
                GetSeIdRequestParams seIdRequestParams = (GetSeIdRequestParams) requestParams;
                return addon.getSeId(seIdRequestParams, callback);
            case 13:
                GetDefaultCardRequestParams getdefCardParams = (GetDefaultCardRequestParams) requestParams;
                return addon.getDefaultCard(getdefCardParams, callback);
            case 14:
                SetDefaultCardRequestParams setdefCardParams = (SetDefaultCardRequestParams) requestParams;
                return addon.setDefaultCard(setdefCardParams, callback);
            case 15:
                AppDownloadApplyRequestParams appDownloadApplyParams = (AppDownloadApplyRequestParams) requestParams;
                return addon.appDownloadApply(appDownloadApplyParams, callback);
            case 16:
                AppDownloadRequestParams appDownloadParams = (AppDownloadRequestParams) requestParams;
                // progressCallback is null here when the executor came from the four-argument
                // constructor.
                return addon.appDownload(appDownloadParams, callback, progressCallback);
            case 17:
                AppDeleteRequestParams appDeleteParams = (AppDeleteRequestParams) requestParams;
                return addon.appDelete(appDeleteParams, callback, progressCallback);
            case 18:
                AppDataUpdateRequestParams appDataUpdateParams = (AppDataUpdateRequestParams) requestParams;
                return addon.appDataUpdate(appDataUpdateParams, callback, progressCallback);
            case 19:
                ECashTopUpRequestParams eCashtopupParams = (ECashTopUpRequestParams) requestParams;
                return addon.eCashTopUp(eCashtopupParams, callback);
            case 20:
                OpenChannelRequestParams openChannelParams = (OpenChannelRequestParams) requestParams;
                return addon.openChannel(openChannelParams, callback);
            case 21:
                CloseChannelRequestParams closeChannelParams = (CloseChannelRequestParams) requestParams;
                return addon.closeChannel(closeChannelParams, callback);
            case 22:
                SendApduRequestParams sendApduParams = (SendApduRequestParams) requestParams;
                return addon.sendApdu(sendApduParams, callback);
            case 23:
                EncryptDataRequestParams encryptDataParams = (EncryptDataRequestParams) requestParams;
                return addon.encryptData(encryptDataParams, callback);
            case 24:// hide app
                HideAppApplyRequestParams hideAppApplyParams = (HideAppApplyRequestParams) requestParams;
                return addon.hideAppApply(hideAppApplyParams, callback);
            case 25:// execute Cmd
                ExecuteCmdRequestParams executeCmdParams = (ExecuteCmdRequestParams) requestParams;
                // Unlike the other Cmd-style modes around it, this one also forwards
                // progressCallback.
                return addon.executeCmd(executeCmdParams, callback, progressCallback);
            case 26:// app Lock
                AppLockRequestParams appLockRequestParams = (AppLockRequestParams) requestParams;
                return addon.appLock(appLockRequestParams, callback);
            case 27:// app unLock
                AppUnlockRequestParams appUnlockRequestParams = (AppUnlockRequestParams) requestParams;
                return addon.appUnlock(appUnlockRequestParams, callback);
            case 28:// getcardinfo by Samsung Pay
                GetCardInfoBySpayRequestParams getCardInfoBySpayParams = (GetCardInfoBySpayRequestParams) requestParams;
                return addon.getCardInfoBySamsungPay(getCardInfoBySpayParams, callback);
            case 29:// Check Samsung is exist
                CheckSSamsungPayRequestParams checkSSamsungPayParams = (CheckSSamsungPayRequestParams) requestParams;
                return addon.checkSSamsungPay(checkSSamsungPayParams, callback);
            case 30:// set Samsung default wallet
                SetSamsungDefWalletRequestParams setSamsungDefWalletParams = (SetSamsungDefWalletRequestParams) requestParams;
                return addon.setSamsungDefaultWallet(setSamsungDefWalletParams, callback);
            case 31:
                GetEncryptDataRequestParams encryptDataRequestParams = (GetEncryptDataRequestParams) requestParams;
                return this.addon.getEncryptData(encryptDataRequestParams, this.callback);
            case 35:
                CardListStatusChangedRequestParams cardListStatusChangedParams = (CardListStatusChangedRequestParams) this.requestParams;
                return this.addon.cardListStatusChanged(cardListStatusChangedParams, this.callback);
            case 36:
                GetVendorPayStatusRequestParams getVendorPayStatusParams = (GetVendorPayStatusRequestParams) this.requestParams;
                return this.addon.getVendorPayStatus(getVendorPayStatusParams, this.callback);
            case 37:
                ActivateVendorPayRequestParams activateVendorPayParams = (ActivateVendorPayRequestParams) this.requestParams;
                return this.addon.activateVendorPay(activateVendorPayParams, this.callback);
            case 38:
                AddCardToVendorPayRequestParams addCardToVendorPayParams = (AddCardToVendorPayRequestParams) this.requestParams;
                // Forwards both callbacks, like the download modes 16 and 40.
                return this.addon.addCardToVendorPay(addCardToVendorPayParams, this.callback, this.progressCallback);
            case 39:
                OnlinePaymentVerifyRequestParams onlinePaymentParams = (OnlinePaymentVerifyRequestParams) this.requestParams;
                return this.addon.onlinePaymentVerify(onlinePaymentParams, this.callback);
            case 40:
                PreDownloadRequestParams preDownloadParams = (PreDownloadRequestParams) this.requestParams;
                return this.addon.preDownload(preDownloadParams, this.callback, this.progressCallback);
            case 41:
                QueryVendorPayStatusRequestParams queryVendorPayStatusParams = (QueryVendorPayStatusRequestParams) this.requestParams;
                return this.addon.queryVendorPayStatus(queryVendorPayStatusParams, this.callback);
        }
        // Reached only when requestMode matched no case, for example the initial -1 or 42. The
        // handshake has still run, and 0 is returned with no request sent.
        return 0;
    }
}
