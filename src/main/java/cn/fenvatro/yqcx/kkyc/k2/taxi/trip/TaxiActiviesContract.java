/*
 * Declares the view contract a presenter uses to show or hide an activities element and set its
 * text.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import cn.xuhao.android.lib.presenter.BaseView;

public class TaxiActiviesContract {

    public interface ActiviesView extends BaseView {

        void setActiviesViewVisible(TaxiActiviesPresenter.ActiviesVisibility visibitity);

        void setActiviesText(String string);
    }

}
