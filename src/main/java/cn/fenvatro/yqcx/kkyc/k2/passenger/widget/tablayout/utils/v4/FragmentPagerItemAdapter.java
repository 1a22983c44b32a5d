/*
 * Feeds a FragmentPagerItems collection to a ViewPager. The page count, titles and fragments all
 * come from the items, and live fragment instances are tracked by position through weak references
 * so callers can fetch them with getPage.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.tablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * 适配器
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems pages;
    /**
     * Maps position to a weak fragment reference. It is filled in instantiateItem and cleared in
     * destroyItem, and it does not by itself keep a fragment alive.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> holder;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
        this.holder = new SparseArrayCompat(pages.size());
    }

    public int getCount() {
        return this.pages.size();
    }

    public Fragment getItem(int position) {
        return this.getPagerItem(position).createFragment(this.pages.getContext(), position);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment it already holds under its tag instead of calling
        // getItem, so recording here also catches reused instances.
        Object fragmant = super.instantiateItem(container, position);
        if (fragmant instanceof Fragment) {
            this.holder.put(position, new WeakReference((Fragment)fragmant));
        }

        return fragmant;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        this.holder.remove(position);
        super.destroyItem(container, position, object);
    }

    public CharSequence getPageTitle(int position) {
        return this.getPagerItem(position).getTitle();
    }

    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    /**
     * Returns null if the position was never instantiated, was destroyed, or its fragment was
     * garbage-collected.
     */
    public Fragment getPage(int position) {
        WeakReference<Fragment> reference = (WeakReference)this.holder.get(position);
        return reference != null?reference.get():null;
    }

    protected FragmentPagerItem getPagerItem(int position) {
        return this.pages.get(position);
    }
}
