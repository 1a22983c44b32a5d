/*
 * Supplies the base entry activity with its app id, read from the manifest meta-data entry WX_ID.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.wxapi;

import cn.xuhao.android.lib.utils.MetaDataUtils;

import com.xuhao.android.libshare.ui.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

    @Override
    protected String getAppId() {
        return MetaDataUtils.getMetaData(this, "WX_ID");
    }
}
