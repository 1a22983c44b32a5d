/*
 * Callbacks the hobby presenter makes on its view: end loading normally or as failed, show fetched
 * hobbies, and report a finished save.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.hobby;

import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data.HobbiesResponse;
import cn.xuhao.android.lib.presenter.BaseView;

public class HobbiesContract {

    public interface HobbiesView extends BaseView {

        void stopLoadingLayout();

        void failLoadingLayout();

        void showHobbies(HobbiesResponse response);

        void notifyHobbies();
    }
}
