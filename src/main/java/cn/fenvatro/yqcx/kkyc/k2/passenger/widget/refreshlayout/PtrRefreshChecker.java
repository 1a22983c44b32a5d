package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Shared pull-to-refresh check for the list screens: a pull starts a refresh only while the
 * content is scrolled to its top.
 */
public class PtrRefreshChecker {

    /**
     * Delegates to the library's default check, so every list screen follows the same rule and it
     * can be changed in one place.
     */
    public static boolean canDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
