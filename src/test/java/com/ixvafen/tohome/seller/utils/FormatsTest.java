/*
 * Checks the TimeUtil date, countdown and TCUtils money formatters on fixed inputs.
 */
package com.ixvafen.tohome.seller.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The date, countdown and money texts the order and goods lists show. */
public class FormatsTest {

    @Test
    public void datesAndCountdown() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the set time converts exactly.
        c.clear();
        c.set(2020, Calendar.MARCH, 4, 5, 6, 7);
        assertEquals("2020-03-04", TimeUtil.getTime_yymmdd(c.getTimeInMillis()));
        assertEquals("2020-03-04 05:06:07", TimeUtil.getTime_hhmmss(c.getTimeInMillis()));
        // Adding one hour at 23:30 on the year's last day rolls into the next year.
        assertEquals("2021-01-01 00:30:00", TimeUtil.DateAfterHour("2020-12-31 23:30:00", 1));
        // 125 seconds is 2 minutes 5 seconds, each padded to two digits.
        assertEquals("02分05秒", TimeUtil.backdate(125));
    }

    @Test
    public void moneyHasTwoDecimals() {
        assertEquals("12.50", TCUtils.toTwoZero("12.5"));
        assertEquals("3.00", TCUtils.toTwoZero("3"));
        assertEquals("0.00", TCUtils.toTwoZero(""));
    }
}
