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
     * A set, so a number added twice counts once. LinkedHashSet keeps the order of joining.
     */
    private final Set<String> mUnreadIds = new LinkedHashSet<>();

    /**
     * Not guarded by the lock the id methods use.
     */
    private UserBean mUser;

    private UserCache() {
    }

    public static UserCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addUnreadId(String id) {
        mUnreadIds.add(id);
    }

    public synchronized void removeUnreadId(String id) {
        mUnreadIds.remove(id);
    }

    public synchronized int getUnreadCount() {
        return mUnreadIds.size();
    }

    public UserBean getUser() {
        return mUser;
    }

    public void setUser(UserBean user) {
        mUser = user;
    }
}
