/*
 * Shows an account detail screen with two tabs, each backed by its own fragment. findViews builds
 * the tabs and, once they are laid out, narrows each tab to the width of its text. initData
 * creates the two fragments in tab order and shows the first one. After that, the tab listener
 * maps a selected position to the fragment at the same index. Fragments are added once, tagged
 * with their class name, and are afterwards only hidden and shown, so each keeps its state while
 * the activity lives.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.AccountConsumeFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.ChargeDetailFragment;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UserAccountDetailActivity extends BaseTitleBarActivityWithUIStuff {

    private TabLayout mTabLayout;
    private Fragment mCurrentFragment;
    /**
     * The index must match the tab position: 0 is the charge detail fragment and 1 is the consume
     * fragment.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * The bundle is always empty, so parseBundle has nothing to read.
     */
    public static void start(Context context, boolean isNeedParseBundle) {
        Bundle bundle = new Bundle();
        ActivityLauncher.startActivity(context, UserAccountDetailActivity.class, isNeedParseBundle, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_user_account_detail;
    }

    @Override
    protected void findViews() {
        setTitle("    ");
        mTabLayout = (TabLayout) findViewById(R.id.user_account_detail);

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.coupon_title_ll);
        ViewCompat.setElevation(linearLayout, getResources().getDimension(R.dimen.elevation));

        // Only the first two titles are used, so the array needs at least two entries.
        String[] titles = getResources().getStringArray(R.array.my_account_detail_tittle);
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]));
        // Posted so it runs after the tabs are laid out, when their text views usually have a real
        // width.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabLayoutIndicateWidth(mTabLayout);
            }
        });
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    // Shrinks each tab to its text width via reflection so the indicator matches the text
    private void setTabLayoutIndicateWidth(TabLayout tabLayout) {
        try {
            // Reads private TabLayout fields by name; if either field is absent, the exception is
            // printed and the tabs keep their default size.
            Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) field.get(tabLayout);
            int leftMargin = DisplayUtils.dpToPx(getContext(), 10.0F);
            int rightMargin = leftMargin;

            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(tabView);
                tabView.setPadding(0, 0, 0, 0);
                // A zero width means the view is not yet laid out; measure(0, 0) uses unspecified
                // specs, which yields the text's natural width.
                int width = mTextView.getWidth();
                if (width == 0) {
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }
                // Each tab becomes exactly its text width, with 10dp converted to pixels on both
                // sides, so the indicator spans only the text.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.width = width;
                params.leftMargin = leftMargin;
                params.rightMargin = rightMargin;
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }


    @Override
    protected void initObjects() {

        TopBarLeftBackAdapter topBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topBarLeftBackAdapter);
    }

    @Override
    protected void initData() {
        Fragment chargeDetailF = new ChargeDetailFragment();
        Fragment accountConsumeF = new AccountConsumeFragment();
        mFragments.add(chargeDetailF);
        mFragments.add(accountConsumeF);

        selectPage(0);
    }

    public void selectPage(int position) {
        // -1 is the invalid position a detached tab reports; re-selecting the visible fragment
        // returns early, which also avoids adding it a second time.
        if (position == -1 || (mCurrentFragment != null && mCurrentFragment == mFragments.get(position))) {
            return;
        }
        Fragment targetFragment;
        String targetTagName;

        targetTagName = getPositonFragment(position);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (mCurrentFragment != null) {
            fragmentTransaction.hide(mCurrentFragment);
        }

        // Looks up by class-name tag, so two fragments of the same class in mFragments would share
        // one tag.
        targetFragment = manager.findFragmentByTag(targetTagName);
        if (targetFragment != null) {
            fragmentTransaction.show(targetFragment);
        } else {
            targetFragment = mFragments.get(position);
            fragmentTransaction.add(R.id.account_content_layout, targetFragment, targetTagName);
        }
        // Executing pending transactions right away makes a just-added fragment findable by tag on
        // the next call, so a quick second tap cannot add it twice.
        fragmentTransaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        mCurrentFragment = targetFragment;
    }

    private String getPositonFragment(int position) {
        return mFragments.get(position).getClass().getName();
    }

    @Override
    protected void setListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
