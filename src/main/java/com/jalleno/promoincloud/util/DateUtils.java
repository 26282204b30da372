package com.jalleno.promoincloud.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtils {

    /**
     * True when the day of {@code date1} comes before the day of {@code date2}; the time of day is ignored.
     */
    public static boolean isBeforeDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        if (cal1.get(Calendar.ERA) != cal2.get(Calendar.ERA))
            return cal1.get(Calendar.ERA) < cal2.get(Calendar.ERA);
        if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR))
            return cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR);
        return cal1.get(Calendar.DAY_OF_YEAR) < cal2.get(Calendar.DAY_OF_YEAR);
    }
}
