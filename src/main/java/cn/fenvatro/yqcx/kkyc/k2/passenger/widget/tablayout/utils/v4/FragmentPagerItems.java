package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.tablayout.utils.v4;

import android.content.Context;

import java.util.ArrayList;

/**
 * The pages of a {@link FragmentPagerItemAdapter}, in order, with the context their fragments are
 * made in.
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

    private final Context context;

    /**
     * The list starts empty. Pages are added with the ArrayList methods and keep the order they
     * were added in.
     */
    public FragmentPagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
