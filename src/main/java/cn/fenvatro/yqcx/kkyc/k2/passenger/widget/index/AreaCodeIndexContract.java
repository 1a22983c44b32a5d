/*
 * Declares the calls the area-code presenter makes on its screen: set the index letters, show the
 * sorted entries and hand back the result Intent.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.index;

import android.content.Intent;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlNumberListResponse;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class AreaCodeIndexContract {
    public interface AreaCodeIndexView extends BaseView {

        void initCityBar(List<String> mIndexList);

        void showCityListData(List<IntlNumberListResponse.DataBean> mCodeList);

        void setResult(Intent intent);
    }
}
