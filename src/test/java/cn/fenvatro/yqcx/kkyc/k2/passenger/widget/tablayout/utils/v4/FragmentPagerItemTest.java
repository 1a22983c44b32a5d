/*
 * Builds a list of two FragmentPagerItems on a Robolectric activity and hands it to
 * FragmentPagerItemAdapter. The first test checks that each page's fragment is made from its
 * item's class name with the item's arguments plus its position. The second test checks that each
 * page's title comes from its item.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.tablayout.utils.v4;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tab pager's adapter makes each page's fragment from its item, with the page's position,
 * and gives each page's title from its item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentPagerItemTest {

    @Test
    public void adapterMakesThePagesFragments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        Bundle firstArgs = new Bundle();
        firstArgs.putString("tab", "first");
        // Only the class name is passed, so the adapter has to create the fragment itself; a plain
        // Fragment keeps the check free of app code.
        pages.add(new FragmentPagerItem(Fragment.class.getName(), firstArgs));
        // An empty bundle still gets its position added, as the check on the second fragment
        // requires.
        pages.add(new FragmentPagerItem(Fragment.class.getName(), new Bundle()));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(activity.getSupportFragmentManager(), pages);

        Fragment first = adapter.getItem(0);
        Fragment second = adapter.getItem(1);
        assertEquals(Fragment.class, first.getClass());
        assertEquals("first", first.getArguments().getString("tab"));
        // Under the key "FragmentPagerItem:Position" the position sits beside the item's own
        // arguments, so the first fragment carries both "tab" and 0.
        assertEquals(0, first.getArguments().getInt("FragmentPagerItem:Position"));
        assertEquals(1, second.getArguments().getInt("FragmentPagerItem:Position"));
    }

    @Test
    public void adapterGivesThePagesTitles() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        FragmentPagerItem first = new FragmentPagerItem(Fragment.class.getName(), new Bundle());
        // The title set here is what getPageTitle returns for the page at this position.
        first.setTitle("当前行程");
        FragmentPagerItem second = new FragmentPagerItem(Fragment.class.getName(), new Bundle());
        second.setTitle("历史行程");
        pages.add(first);
        pages.add(second);
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(activity.getSupportFragmentManager(), pages);

        assertEquals("当前行程", adapter.getPageTitle(0));
        assertEquals("历史行程", adapter.getPageTitle(1));
    }
}
