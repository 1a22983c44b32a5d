/*
 * Presenter for a trip screen's activity banner. It holds one ActivityInfo and one
 * ActiviesVisibility, changes the two visibility flags on updateUI, open or close, and pushes the
 * whole visibility object to the view after each change. A click on the banner opens its URL in a
 * web page, with its title, when the URL is non-empty.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.ActivityInfo;
import cn.xuhao.android.lib.presenter.AbsPresenter;

public class TaxiActiviesPresenter extends AbsPresenter<TaxiActiviesContract.ActiviesView> {
    /**
     * updateUI treats a null value like an empty activityName.
     */
    private ActivityInfo bean;
    private ActiviesVisibility activiesVisibleBean;

    public TaxiActiviesPresenter(@NonNull TaxiActiviesContract.ActiviesView activiesView, ActivityInfo activityInfo) {
        super(activiesView);
        bean = activityInfo;
        activiesVisibleBean = new ActiviesVisibility();
    }

    public void clickActivies() {
        if (!TextUtils.isEmpty(bean.activityUrl)) {
            WebViewActivity.start(getContext(), bean.activityUrl,
                    bean.activityTitle, false);
        }
    }

    public void clickOpenActivies(){
        activiesVisibleBean.emptyViewVisibility = View.GONE;
        activiesVisibleBean.activitiesVisibility = View.VISIBLE;
        refreshActivitiesView();
    }

    public void clickCloseActivies(){
        activiesVisibleBean.emptyViewVisibility = View.VISIBLE;
        activiesVisibleBean.activitiesVisibility = View.GONE;
        refreshActivitiesView();
    }

    private void refreshActivitiesView() {
        mView.setActiviesViewVisible(activiesVisibleBean);
    }

    /**
     * With a named activity the banner shows and the empty view hides. Without one, both views are
     * GONE, so neither the banner nor the empty view appears.
     */
    public void updateUI() {
        if (bean != null && !TextUtils.isEmpty(bean.activityName)) {
            activiesVisibleBean.activitiesVisibility = View.VISIBLE;
            activiesVisibleBean.emptyViewVisibility = View.GONE;
            mView.setActiviesText(bean.activityName);
        }else {
            activiesVisibleBean.activitiesVisibility = View.GONE;
            activiesVisibleBean.emptyViewVisibility = View.GONE;
        }
        refreshActivitiesView();
    }

    /**
     * The defaults show the empty view and hide the activities view until updateUI or a click
     * changes them.
     */
    public class ActiviesVisibility {
        public int emptyViewVisibility = View.VISIBLE;
        public int activitiesVisibility = View.GONE;
    }
}
