/*
 * Process-wide singleton for the location-sharing state: the set of participant phone numbers and
 * the user whose share is shown.
 */
package com.xuhao.android.imm.manager;

import com.xuhao.android.imm.bean.UserBean;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Who is sharing a location in the open chat: the phone numbers taking part, and the user whose
 * share is shown.
 */
public class UserCache {

    private static final UserCache INSTANCE = new UserCache();

    /**
     * Insertion-ordered; adding a number twice keeps a single entry, so the count is of distinct
     * numbers.
     */
    private final Set<String> mSharerTels = new LinkedHashSet<>();

    private UserBean mUser;

    private UserCache() {
    }

    public static UserCache getInstance() {
        return INSTANCE;
    }

    /**
     * The methods on the set are synchronized on this instance, so numbers can be added, removed
     * and counted from different threads.
     */
    public synchronized void addSharerTel(String tel) {
        mSharerTels.add(tel);
    }

    public synchronized void removeSharerTel(String tel) {
        mSharerTels.remove(tel);
    }

    public synchronized int getSharerCount() {
        return mSharerTels.size();
    }

    public UserBean getUser() {
        return mUser;
    }

    public void setUser(UserBean user) {
        mUser = user;
    }
}
