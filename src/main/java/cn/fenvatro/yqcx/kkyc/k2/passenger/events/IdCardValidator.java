package cn.fenvatro.yqcx.kkyc.k2.passenger.events;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a resident identity card number: 18 characters (17 digits and a check character computed
 * by ISO 7064 MOD 11-2, X for 10) or the old 15-digit form; the region code and the birth date
 * inside must be plausible.
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValid(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Trimmed and upper-cased so a lowercase x check character still matches X.
        String id = idCard.trim().toUpperCase(Locale.US);
        if (id.length() == 18) {
            if (!id.substring(0, 17).matches("\\d{17}")) {
                return false;
            }
            // Characters 1-2 hold the region code, characters 7-14 the birth date as yyyyMMdd.
            if (!isValidProvince(id.substring(0, 2)) || !isValidDate(id.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Example: a weighted sum of 189 gives 189 % 11 = 2, so the 18th character must be
                // X.
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            return CHECK_CODES[sum % 11] == id.charAt(17);
        } else if (id.length() == 15) {
            // The 15-digit form holds a two-digit birth year, always read as 19yy.
            return id.matches("\\d{15}") && isValidProvince(id.substring(0, 2))
                    && isValidDate("19" + id.substring(6, 12));
        }
        return false;
    }

    /** Region codes run from 11 (Beijing) to 82 (Macao). */
    private static boolean isValidProvince(String code) {
        // Callers pass two characters already matched as digits, so parseInt cannot throw here.
        int province = Integer.parseInt(code);
        return province >= 11 && province <= 82;
    }

    /** yyyyMMdd, a real calendar day, not in the future. */
    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Not lenient, so 19990231 fails instead of rolling over into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
