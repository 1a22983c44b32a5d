/*
 * Backs a view pager with a caller-supplied fragment list: page i is the fragment at index i, and
 * the page count is the list's size.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, so the caller's later changes to the list affect what getItem and
     * getCount return.
     */
    private final List<Fragment> mFragments;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
