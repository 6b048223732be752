package kr.co.quasalio.studycafemanager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Helpers shared by the screens: the store-server message format ("title|body", records split at
 * '^', fields at ';'), money text and date arithmetic.
 */
public class Constant {

    /**
     * Splits a message at its first '|' into {title, body}. A message without '|' (the gate
     * controller's reply) comes back whole as the title, with an empty body.
     */
    public static String[] getTitle(String msg) {
        int bar = msg.indexOf('|');
        if (bar < 0) return new String[]{msg, ""};
        return new String[]{msg.substring(0, bar), msg.substring(bar + 1)};
    }

    /**
     * Splits a body into its records; an empty body has none.
     */
    public static String[] getList(String body) {
        if (body.isEmpty()) return new String[0];
        // '^' is a regex anchor, so it is escaped. Trailing empty records are dropped, so "a^b^"
        // gives {"a", "b"}.
        return body.split("\\^");
    }

    /**
     * Splits a record into its fields, empty ones included.
     */
    public static String[] getObject(String record) {
        // A limit of -1 keeps trailing empty fields: "a;;" gives {"a", "", ""}. Without it, the
        // result would be {"a"} and field positions would shift.
        return record.split(";", -1);
    }

    /**
     * "12000" becomes "12,000".
     */
    public static String moneyFormatToWon(String money) {
        // Surrounding blanks are trimmed first; any other non-digit text throws
        // NumberFormatException.
        return moneyFormatToWon(Long.parseLong(money.trim()));
    }

    public static String moneyFormatToWon(int money) {
        return moneyFormatToWon((long) money);
    }

    private static String moneyFormatToWon(long money) {
        // DecimalFormat instances are not meant to be shared across threads unlocked, so each call
        // builds its own.
        return new DecimalFormat("#,##0").format(money);
    }

    /**
     * True when the start date (yyyy-MM-dd) is not after the end date.
     */
    public static boolean compareDate2(String start, String end) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Equal dates count as true.
        return !df.parse(start).after(df.parse(end));
    }

    /**
     * Adds each amount to a "yyyy-MM-dd HH:mm:ss" time and returns the result in the same form; a
     * time that does not parse comes back as it is.
     */
    public static String CalDayTime(String time, int months, int days, int hours, int minutes, int seconds) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(df.parse(time));
        } catch (ParseException e) {
            return time;
        }
        // Months go first, so a 31st plus one month lands on the last day of a shorter month
        // before the days are added.
        cal.add(Calendar.MONTH, months);
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.add(Calendar.HOUR_OF_DAY, hours);
        cal.add(Calendar.MINUTE, minutes);
        cal.add(Calendar.SECOND, seconds);
        return df.format(cal.getTime());
    }
}
