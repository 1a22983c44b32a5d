/*
 * Persists the logged-in user and its socket host list with greenDAO, and announces each
 * successful save through a local broadcast. init must run first, because it fills the static DAO
 * and context fields that the other methods use; a failure in init is only printed. saveUser
 * validates the bean, builds its socket list, wipes the tables and writes the new rows. The
 * singleton instance holds no state of its own; all state is static.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.dao.SocketInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.SocketInfoDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.UserBeanDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.xuhao.android.lib.utils.CoordinateParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户session存储，
 */
public class UserSessionStore
{
    private static Context            context = null;
    private static UserBeanDao        userBeanDao;
    private static SocketInfoDao      socketInfoDao;

    public static void init(Context context)
    {
        try
        {
            UserSessionStore.context = context.getApplicationContext();
            GreenDaoManager manager = GreenDaoManager.getInstance();
            userBeanDao = manager.getSession().getUserBeanDao();
            socketInfoDao = manager.getSession().getSocketInfoDao();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private UserSessionStore()
    {
    }

    /**
     * 获取session保存单例
     *
     * @return 单例对象
     */
    public static UserSessionStore getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * 持有单例对象
     */
    private static class InstanceHolder
    {
        /**
         * The JVM initializes this holder once, on the first getInstance call.
         */
        private static final UserSessionStore instance = new UserSessionStore();
    }

    /**
     * 持久化用户会话数据
     *
     * @param bean 用户Bean
     */
    public void saveUser(@NonNull UserBean bean)
    {
        try
        {
            //判空，且已登录的情况下才存储
            if (bean != null && !TextUtils.isEmpty(bean.getCustomerId()) && !TextUtils.isEmpty
                    (bean.getUserName()) && !TextUtils.isEmpty(bean.getToken()))
            {
                //解析socket地址
                List<SocketInfo> socketInfoList = parseSocketHosts(bean.getSocketHosts());
                // parseSocketHosts returns null only for a null or empty host list. In that case,
                // any list already on the bean is used instead.
                if (socketInfoList == null)
                {
                    socketInfoList = bean.getSocketInfoList();
                }
                if (socketInfoList != null)
                {
                    for (SocketInfo info : socketInfoList)
                    {
                        // Each socket entry is tagged with the customer id, which ties it to this
                        // user.
                        info.setCustomerId(bean.getCustomerId());
                    }
                    bean.setSocketInfoList(socketInfoList);
                }
                //修改数据，删除原有用户们，再添加新的
                clearUserData();
                userBeanDao.insertOrReplace(bean);
                if (socketInfoList != null)
                {
                    socketInfoDao.insertOrReplaceInTx(socketInfoList);
                }
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                // LoginManager's receiver reacts to this by reloading the user into memory.
                manager.sendBroadcast(new Intent("USER_BEAN_HAS_CHANGED"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 清除保存的用户会话数据
     */
    protected void clearUserData()
    {
        // Both tables are emptied entirely, not only the rows for one customer.
        userBeanDao.deleteAll();
        socketInfoDao.deleteAll();
    }

    /**
     * 读取UserBean
     *
     * @return usebean
     */
    protected UserBean loadUser()
    {
        UserBean queryedUser = null;
        try
        {
            //查询，检测是否有已经登录过的用户信息
            queryedUser = userBeanDao.queryBuilder().unique();
            if (queryedUser != null)
            {
                // Reads the related socket list through the bean's getter before returning; the
                // value itself is discarded here.
                queryedUser.getSocketInfoList();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A query error is printed and yields null, which LoginManager treats as not logged in.
        return queryedUser;
    }

    /**
     * 后台返回socket地址格式为：
     * [host:port, host:port, host:port, host:port]
     */
    private List<SocketInfo> parseSocketHosts(List<String> socketHosts)
    {
        List<SocketInfo> socketInfoList = null;
        if(socketHosts!=null && socketHosts.size()!=0){
            socketInfoList = new ArrayList<>();
            for (String socketHost : socketHosts)
            {
                // For example, "host:9000" gives host "host" and port 9000. Parts after the second
                // are ignored, and an entry without a colon is skipped.
                String[] items = socketHost.split(":");
                if (items.length >= 2)
                {
                    String ip = items[0];
                    String port = items[1];
                    SocketInfo socketInfo = new SocketInfo();
                    socketInfo.setHost(ip);
                    int portInt = CoordinateParser.convert2Int(port);
                    // A port that converts to -1 drops the entry. A non-empty input whose entries
                    // are all dropped returns an empty list, not null, so saveUser does not fall
                    // back to the bean's list.
                    if (portInt != -1)
                    {
                        socketInfo.setPort(portInt);
                        socketInfoList.add(socketInfo);
                    }
                }
            }
        }
        return socketInfoList;
    }
}
