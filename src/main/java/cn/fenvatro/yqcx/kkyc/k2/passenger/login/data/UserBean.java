/*
 * Keeps the logged-in user's profile and token as a greenDAO entity and lets callers take copies.
 * The all-fields constructor takes each stored column. socketHosts and socketInfoList are not
 * among them, so an instance built that way has socketHosts null and socketInfoList not yet
 * loaded. getSocketInfoList fills the list lazily with a query on customerId through the
 * DaoSession that __setDaoSession attached. It therefore works only on an attached entity, and it
 * keeps the first result until resetSocketInfoList clears it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.dao.SocketInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.DaoSession;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.SocketInfoDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.UserBeanDao;
import cn.xuhao.android.lib.NoProguard;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * The logged-in user as the login answer gives it (flat, with its returnCode), saved in the
 * USER_BEAN table. The socket addresses come as "host:port" strings (socketHosts, not stored) and
 * are kept as SocketInfo rows joined by customerId.
 */
public class UserBean implements NoProguard, Cloneable {
    /**
     * transient, so it is not treated as data. It is set only by __setDaoSession and is null on a
     * new or detached instance.
     */
    private transient DaoSession daoSession;
    /**
     * Derived from daoSession in __setDaoSession and cleared along with it.
     */
    private transient UserBeanDao myDao;
    private Long id;
    private int returnCode;
    private String customerId;
    private String userName;
    private String token;
    private String name;
    private String sex;
    private String birthday;
    private String idNumber;
    private String supplierId;
    private String isBussUsable;
    private String isBizAuth;
    private int doorman;
    private int pushStatus;
    private int authFlag;
    private String register;
    private String carCount;
    private String carMileage;
    private String companyName;
    private String departmentName;
    private String positionName;
    private List<String> socketHosts;
    /**
     * null means not yet loaded, not empty; getSocketInfoList uses this to decide whether to
     * query.
     */
    private List<SocketInfo> socketInfoList;

    /**
     * Assigns each argument to its field as given. The socket hosts, the relation list and both
     * DAO fields are left untouched.
     */
    public UserBean(Long id, int returnCode, String customerId, String userName, String token, String name, String sex, String birthday, String idNumber, String supplierId, String isBussUsable, String isBizAuth, int doorman, int pushStatus, int authFlag, String register, String carCount, String carMileage, String companyName, String departmentName, String positionName) {
        this.id = id;
        this.returnCode = returnCode;
        this.customerId = customerId;
        this.userName = userName;
        this.token = token;
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.idNumber = idNumber;
        this.supplierId = supplierId;
        this.isBussUsable = isBussUsable;
        this.isBizAuth = isBizAuth;
        this.doorman = doorman;
        this.pushStatus = pushStatus;
        this.authFlag = authFlag;
        this.register = register;
        this.carCount = carCount;
        this.carMileage = carMileage;
        this.companyName = companyName;
        this.departmentName = departmentName;
        this.positionName = positionName;
    }

    public UserBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getReturnCode() {
        return this.returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getSupplierId() {
        return this.supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getIsBussUsable() {
        return this.isBussUsable;
    }

    public void setIsBussUsable(String isBussUsable) {
        this.isBussUsable = isBussUsable;
    }

    public String getIsBizAuth() {
        return this.isBizAuth;
    }

    public void setIsBizAuth(String isBizAuth) {
        this.isBizAuth = isBizAuth;
    }

    public int getDoorman() {
        return this.doorman;
    }

    public void setDoorman(int doorman) {
        this.doorman = doorman;
    }

    public int getPushStatus() {
        return this.pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public int getAuthFlag() {
        return this.authFlag;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public String getRegister() {
        return this.register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getCarCount() {
        return this.carCount;
    }

    public void setCarCount(String carCount) {
        this.carCount = carCount;
    }

    public String getCarMileage() {
        return this.carMileage;
    }

    public void setCarMileage(String carMileage) {
        this.carMileage = carMileage;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartmentName() {
        return this.departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPositionName() {
        return this.positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /**
     * Returns the list as held, or null when it was never set; changes made through it affect this
     * instance.
     */
    public List<String> getSocketHosts() {
        return socketHosts;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<SocketInfo> getSocketInfoList() {
        // Unsynchronized fast path. The lock below guards only the assignment, so two threads may
        // both query, but only the first result is kept.
        if (socketInfoList == null) {
            final DaoSession daoSession = this.daoSession;
            // A user made with new has no session until __setDaoSession is called, so this throws
            // rather than returning an empty list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SocketInfoDao targetDao = daoSession.getSocketInfoDao();
            // The query key is customerId as it is now. If customerId changes later, the cached
            // list still belongs to the old id until it is reset.
            List<SocketInfo> socketInfoListNew = targetDao._queryUserBean_SocketInfoList(customerId);
            synchronized (this) {
                if (socketInfoList == null) {
                    socketInfoList = socketInfoListNew;
                }
            }
        }
        return socketInfoList;
    }

    /**
     * Replaces the cached list directly. Passing null makes the next getSocketInfoList query
     * again.
     */
    public void setSocketInfoList(List<SocketInfo> socketInfoList) {
        this.socketInfoList = socketInfoList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSocketInfoList() {
        // Synchronized on the same monitor as the assignment in getSocketInfoList, so a reset
        // cannot slip in between that check and the set.
        socketInfoList = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity and clears myDao too; a later getSocketInfoList with no
        // list loaded then throws.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserBeanDao() : null;
    }

    /**
     * A shallow copy, so callers cannot replace the current user's fields.
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies each field. The copy shares the same lists and DaoSession, so
            // changing a list element through the copy also changes the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; rethrowing as
            // AssertionError means clone need not declare the checked exception.
            throw new AssertionError(e);
        }
    }
}
