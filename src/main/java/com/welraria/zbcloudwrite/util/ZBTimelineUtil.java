/*
 * Formats millisecond timestamps into display strings with SimpleDateFormat, using the device's
 * default time zone and locale. getTimeType adds a today or yesterday label, while every other
 * method applies one fixed pattern.
 */
package com.welraria.zbcloudwrite.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZBTimelineUtil {

    public static String getTimeType(long currentTimeMillis){
        // New formatters are built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat dateFormatDay = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat dateFormatMinute = new SimpleDateFormat("HH:mm");
        //判断是否是今天、昨天
        long currentTimeMillis1 = System.currentTimeMillis();
        //昨天
        long currentTimeMillis2 = currentTimeMillis1-1000*60*60*24;
        // Days are compared as formatted yyyy/MM/dd strings, so 23:59 and 00:01 the next morning
        // count as different days although they are two minutes apart; a timestamp at 09:05 today
        // gives "今天 09:05".
        if (dateFormatDay.format(new Date(currentTimeMillis)).equals(dateFormatDay.format(new Date(currentTimeMillis1)))){
            return "今天 " + dateFormatMinute.format(new Date(currentTimeMillis));
        }
        // Yesterday is the calendar day of now minus exactly 24 hours; older timestamps, and
        // future ones beyond today, fall through to the full "yyyy/MM/dd HH:mm" form.
        if ( dateFormatDay.format(new Date(currentTimeMillis)).equals(dateFormatDay.format(new Date(currentTimeMillis2)))){
            return "昨天 " + dateFormatMinute.format(new Date(currentTimeMillis));
        }
        return dateFormatDay.format(new Date(currentTimeMillis)) + " " + dateFormatMinute.format(new Date(currentTimeMillis));
    }

    public static String getTimeHM(long currentTimeMillis){
        SimpleDateFormat dateFormatMinute = new SimpleDateFormat("HH:mm");
        return dateFormatMinute.format(new Date(currentTimeMillis));
    }

    public static int getTimeH(long currentTimeMillis){
        SimpleDateFormat dateFormatMinute = new SimpleDateFormat("HH");
       // HH runs from 00 to 23, so the parse yields 0 to 23; for example "07" becomes 7.
       return  Integer.parseInt(dateFormatMinute.format(new Date(currentTimeMillis)));
    }
    public static String getTimeTextMD(long currentTimeMillis){
        SimpleDateFormat dateFormatMinute = new SimpleDateFormat("MM/dd");
        return dateFormatMinute.format(new Date(currentTimeMillis));
    }
    public static String getTimeY(long currentTimeMillis){
        SimpleDateFormat dateFormatMinute = new SimpleDateFormat("yyyy");
        return dateFormatMinute.format(new Date(currentTimeMillis));
    }
    /**
     * Uses dashes, unlike the slash-separated patterns in getTimeType and getTimeYMDHMS.
     */
    public static String getTimeYMD(long currentTimeMillis){
        SimpleDateFormat dateFormatMinute = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormatMinute.format(new Date(currentTimeMillis));
    }

    public static String getTimeYMDHMS(long currentTimeMillis){
        // Despite the method name, the output has no seconds because the pattern ends at HH:mm.
        SimpleDateFormat dateFormatMinute = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return dateFormatMinute.format(new Date(currentTimeMillis));
    }


}
