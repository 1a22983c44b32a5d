/*
 * Maps a numeric server return code to an account state, and keeps that code on each constant.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk;

public enum AccountStatus
{
    NO_MONEY(136),
    ACCOUNT_EXCEPTION(117),
    NORMAL(0);
    public int code = 0;

    AccountStatus(int code)
    {
        this.code = code;
    }

    public static AccountStatus parse(int returncode)
    {
        switch (returncode)
        {
            case 136:
                return NO_MONEY;
            case 117:
                return ACCOUNT_EXCEPTION;
            case 0:
                return NORMAL;
            // Any code other than 136 or 117, including codes this enum does not list, parses as
            // NORMAL.
            default:
                return NORMAL;
        }
    }
}
