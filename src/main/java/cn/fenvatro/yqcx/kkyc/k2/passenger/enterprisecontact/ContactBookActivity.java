/*
 * Hosts a drill-down browser for an enterprise contact book and returns the picked contact to
 * whoever started it. Each level is a ContactBookListFragment stacked in one container by
 * gotoNextFragment, starting from a root level in initData, and the fragment calls
 * gotoNextFragment again to open a child level. Back pops one level until only the root remains,
 * then closes the screen. A search button launches ContactBookSearchActivity, and a successful
 * search result is passed on unchanged as this activity's own result.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;

public class ContactBookActivity extends BaseTitleBarActivityWithUIStuff {

    /**
     * Request code that onActivityResult matches to recognise a return from the search screen.
     */
    private static final int REQ_SEARCH = 0;
    /**
     * Last fragment added by gotoNextFragment; every call overwrites it.
     */
    private ContactBookListFragment currentFragment;
    private Button mSearchButton;
    private TopBarLeftBackAndRightTextAdapter mtopBarAdapter;

    /**
     * Opens one level deeper. It hides the fragment now in the container, adds a new one for
     * parentId, and records the step on the back stack so back shows the hidden level again. The
     * tag is "FR_" plus the id, with null written as -1, so the root is tagged "FR_-1" and
     * department 42 is tagged "FR_42".
     */
    public void gotoNextFragment(Long parentId){
        ContactBookListFragment fragment = ContactBookListFragment.getInstance(parentId, "");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Looks up what is showing before the add; on the first call from initData the container
        // is empty, so nothing is hidden.
        currentFragment = (ContactBookListFragment) fm.findFragmentById(R.id.contact_list_container);
        if (currentFragment != null) fragmentTransaction.hide(currentFragment);
        fragmentTransaction.add(R.id.contact_list_container, fragment, "FR_" + (parentId == null ? -1 : parentId));
        fragmentTransaction.setCustomAnimations(R.anim.left_in_anim, R.anim.right_in_anim);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        currentFragment = fragment;
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_enterprise_contact_book;
    }

    @Override
    protected void findViews() {
        mSearchButton = (Button) findViewById(R.id.enterprise_contact_search_button);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initObjects() {
        mtopBarAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mtopBarAdapter.setRightTextStr(getResources().getString(R.string.btn_cancel));
    }

    @Override
    protected void initData() {
        // A null parentId builds the root level, which the fragment requests with no department
        // filter.
        gotoNextFragment(null);
        setTitle(getResources().getString(R.string.enterprise_contact_title_book));
        mTopbarView.setAdapter(mtopBarAdapter);
    }

    @Override
    protected void setListener() {
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactBookActivity.this, ContactBookSearchActivity.class);
                startActivityForResult(intent, REQ_SEARCH);
            }
        });

        mTopbarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole picker at any depth, with RESULT_CANCELED and no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected boolean onBackPressedCall() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        // A count of 1 means only the root level is stacked, and popping it would leave an empty
        // container, so the activity finishes instead. Deeper levels fall through to the base
        // handling. The method returns true in every case.
        if(backStackEntryCount == 1){
            finish();
        }else {
            super.onBackPressedCall();
        }
        return true;
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean bLocalCode) {
        super.onActivityResult(requestCode, resultCode, data, bLocalCode);

        // Only a successful search closes this screen; a cancelled search leaves the user at the
        // current level.
        if (requestCode == REQ_SEARCH && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        return true;
    }
}
