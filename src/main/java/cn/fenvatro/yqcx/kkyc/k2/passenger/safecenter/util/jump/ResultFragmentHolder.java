/*
 * Returns, for a given Activity, the one headless fragment tagged FRAGMENT_TAG, and adds that
 * fragment first if the activity has none. Jumps and permission requests are started from this
 * fragment and get their results through it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

public class ResultFragmentHolder {

    private static final String FRAGMENT_TAG = "com.yuan.base.tools.router.jump.ResultFragmentManager";

    private ResultFragment resultFragment;

    public ResultFragmentHolder(Activity activity) {
        this.resultFragment = attachResultFragment(activity);
    }

    public ResultFragmentHolder(Context context) {
        // Any Context that is not an Activity fails this cast with a ClassCastException.
        this((Activity) context);
    }

    private ResultFragment attachResultFragment(Activity activity) {
        //通过TAG，查找是否有ResultFragment已经关联Activity
        ResultFragment fragment = (ResultFragment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            //创建ResultFragment并关联Activity
            fragment = new ResultFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // The add is run at once, so the fragment is attached when the caller uses it right
            // after construction. Without that, a second holder created meanwhile would not find
            // it by tag and would add another one.
            fragmentManager.beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            //立即执行
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public ResultFragment getResultFragment() {
        return resultFragment;
    }

}
