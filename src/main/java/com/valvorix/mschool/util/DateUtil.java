/*
 * Converts dates to and from year-month-day text; both directions use one pattern, so formatted
 * output parses back.
 */
package com.valvorix.mschool.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static Date getDateFromString(String dateStr) {
        System.out.println(dateStr);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            try {
                // Parsing is lenient by default, so a month of 13 rolls into January of the next
                // year; unparseable text leaves date null for the caller.
                date = df.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }

        return date;
    }

    public static String getStringFromDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
}
