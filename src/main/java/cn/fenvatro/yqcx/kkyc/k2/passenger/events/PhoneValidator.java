package cn.fenvatro.yqcx.kkyc.k2.passenger.events;

import java.util.regex.Pattern;

/**
 * Format checks for a mainland mobile number and an e-mail address.
 */
public class PhoneValidator {

    /** 11 digits: 1, then 3 to 9, then nine more digits. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
