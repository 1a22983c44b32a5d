/*
 * Gives every calendar day the same selection background, loaded from a drawable resource when the
 * decorator is built.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * 选中时背景
 * 类 名　称：SelectionDecorator
 */
public class SelectionDecorator implements DayViewDecorator {

    /**
     * Loaded once and shared by every day this decorator touches.
     */
    private final Drawable selectionDrawable;

    public SelectionDecorator(Activity context) {
        //选中状态
        selectionDrawable = context.getResources().getDrawable(R.drawable.choose_selector_decorator);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returning true for all days means the drawable applies wherever a day is selected.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(selectionDrawable);
    }

}
