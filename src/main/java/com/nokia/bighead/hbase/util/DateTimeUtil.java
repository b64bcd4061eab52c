/*
 * Converts timestamp strings in seconds or milliseconds, Date objects and formatted date strings
 * into one another. It also finds the GMT+8 start of a day and the Monday of a week, and checks
 * whether a time falls inside a window of days. Formatters and a Calendar are kept per thread, and
 * each initializer sets the JVM default time zone to GMT+8 before building its object, so each
 * instance carries that zone. Every timestamp string follows one length rule: ten characters are
 * seconds, more than thirteen are cut to their first thirteen, and anything else is read as
 * milliseconds. Methods that take a file name and an xdr code wrap any failure in
 * RKTimeFormatException, carrying those values for tracing.
 */
package com.nokia.bighead.hbase.util;

import com.nokia.bighead.hbase.exception.RKTimeFormatException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

public class DateTimeUtil {
    /**
     * Double form of one day in milliseconds, so that isValidTime divides to a fractional day
     * count instead of truncating.
     */
    private static final double oneDayTime_Double = 86400000d;
    private static final long oneDayTime = 86400000;
    /**
     * Measured as time of day in UTC, 16:00 is midnight in GMT+8, so getZeroTime uses this value
     * to tell when the GMT+8 date is already one ahead of the UTC date.
     */
    private static final long rawOffset = oneDayTime * 2 / 3; // 16小时对应的毫秒数
    
    /**
     * 时间日期相关工具 功能包括：
     * 1、时间戳和时间格式转换
     * 2、日期字符串和日期格式转换
     * 3、根据时间戳获取周第一天,格式是yyyyMMdd
     */
    private DateTimeUtil() {

    }
    
    /**
     * Per-thread GMT+8 zone whose raw offset (8 hours, 28800000 ms) getZeroTime subtracts; the
     * first get() on a thread also resets the JVM default zone.
     */
    public static final ThreadLocal<TimeZone> time_zone = new ThreadLocal<TimeZone>() {
        @Override
        protected TimeZone initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return TimeZone.getDefault();
        }
    };
    
    /**
     * Template Calendar in GMT+8; callers clone it before setting a time, so the per-thread
     * instance is never moved.
     */
    public static final ThreadLocal<Calendar> calendar = new ThreadLocal<Calendar>() {
        @Override
        protected Calendar initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return Calendar.getInstance();
        }
    };

    /**
     * 格式 yyyy-MM-dd
     */
    public static final ThreadLocal<SimpleDateFormat> day_format = new ThreadLocal<SimpleDateFormat>() {
        // SimpleDateFormat is not thread-safe, so each thread builds its own; the default zone is
        // set first because a new formatter takes the default zone at construction.
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    
    /**
     * 格式 yyyy-MM-dd HH:mm:ss
     */
    public static final ThreadLocal<SimpleDateFormat> time_format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    
    /**
     * 格式 yyyy/MM/dd HH:mm:ss
     */
    public static final ThreadLocal<SimpleDateFormat> time_format_slash = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }
    };
    
    /**
     * 格式 yyyy-MM-dd HH:mm:ss.SS
     */
    public static final ThreadLocal<SimpleDateFormat> rtt_format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
        }
    };
    
    /**
     * 格式 yyyy/MM/dd HH:mm:ss.SS
     */
    public static final ThreadLocal<SimpleDateFormat> rtt_format_slash = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS");
        }
    };

    /**
     * 格式 yyyy-MM-dd HH:mm:ss.SSS
     */
    public static final ThreadLocal<SimpleDateFormat> rttt_format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
    };

    /**
     * 格式 yyyyMMdd
     */
    public static final ThreadLocal<SimpleDateFormat> long_day_format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    /**
     * 格式 yyyyMMddHH
     */
    public static final ThreadLocal<SimpleDateFormat> long_hour_format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyyMMddHH");
        }
    };

    /**
     * 格式 yyyyMM
     */
    public static final ThreadLocal<SimpleDateFormat> long_month_format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyyMM");
        }
    };

    /**
     * 格式 yyyy
     */
    public static final ThreadLocal<SimpleDateFormat> long_year_format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyy");
        }
    };

    /**
     * 格式 yyyyMMddHHmm
     */
    public static final ThreadLocal<SimpleDateFormat> long_minute_format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyyMMddHHmm");
        }
    };

    /**
     * 格式 yyyyMMddHHmmss
     */
    public static final ThreadLocal<SimpleDateFormat> day14_format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyyMMddHHmmss");
        }
    };
    
    
    /**
     * 格式 yyyy-MM-dd HHmmss
     */
    public static final ThreadLocal<SimpleDateFormat> time17_format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            return new SimpleDateFormat("yyyy-MM-dd HHmmss");
        }
    };
    
    /**
     * 根据日期格式把时间戳转为指定日期格式字符串
     * @param timestampString    时间戳
     * @param sdf                日期格式
     * @return    fotmatTimeStr  指定日期格式字符串
     */
    public static String TimeStamp2Str(Date timestampString, SimpleDateFormat sdf) {
        return  sdf.format(timestampString);
    }

    /**
     * 把时间戳转换为时间
     * 
     * @param timestampString
     *        时间戳
     * @param pos
     *        xdr在数据文件中的编号
     * @param fileName
     *        数据文件名称
     * @param exCode
     *        异常码
     * @return date 时间
     * @throws RKTimeFormatException
     */
    public static Date TimeStamp2Date(String timestampString, int pos, String fileName, String exCode) throws RKTimeFormatException {
        // Length picks the unit: "1585717200" (10 chars) becomes 1585717200000 ms,
        // "1585717200000123" keeps "1585717200000", and lengths 11 to 13 or under 10 are read
        // directly as milliseconds.
        long timestamp = 0;
        try {
            if(10 == timestampString.length()) {
                timestamp = Long.parseLong(timestampString) * 1000;
            } else {
                if(timestampString.length() > 13) {
                    timestamp = Long.parseLong(StringUtils.left(timestampString, 13));
                } else {
                    timestamp = Long.parseLong(timestampString);
                }
            }
            return new Date(timestamp);
        } catch(Exception e) {
            // Any failure, including a null or non-numeric string, is rethrown with the xdr code,
            // position, file name and raw value.
            throw new RKTimeFormatException("xdr[" + exCode + "]" + " pos[" + pos + "] " + "fileName[" + fileName + "] "
                    + "sliceTime[" + timestampString + "] " + e);
        }
    }
    
    /**
     * 把指定格式的日期转为时间
     * @param time
     * @param pos
     * @param fileName
     * @param exCode
     * @param sdf
     * @return
     * @throws RKTimeFormatException
     */
    public static Date Time2Date(String time, int pos, String fileName, String exCode, SimpleDateFormat sdf) throws RKTimeFormatException {
        try {
            // Parsing uses the given formatter's pattern and zone; errors get the same trace
            // fields as TimeStamp2Date.
            return sdf.parse(time);
        } catch(Exception e) {
            throw new RKTimeFormatException("xdr[" + exCode + "]" + " pos[" + pos + "] " + "fileName[" + fileName + "] "
                    + "sliceTime[" + time + "] " + e);
        }
    }

    /**
     * 获取当前时间对应中国时区的0点
     * @param currentTime
     * @return
     */
    public static long getZeroTime(long currentTime) { 
        // time is the milliseconds since UTC midnight; e.g. 1585717200000 gives 18000000 (5 h),
        // below 16 h, so the result is 1585699200000 minus 28800000 = 1585670400000, which moves
        // 13:00 GMT+8 back to 00:00 GMT+8 of the same day.
        long time = currentTime % oneDayTime; 
        if(time >= rawOffset) { 
            // From 16:00 UTC on, the GMT+8 day began at 16:00 UTC of this UTC day, so one day is
            // added before the 8-hour offset is subtracted; e.g. 17:00 UTC gives 16:00 UTC, which
            // is 00:00 GMT+8.
            return (currentTime - time + oneDayTime - time_zone.get().getRawOffset()); 
        } else { 
            return (currentTime - time - time_zone.get().getRawOffset()); 
        } 
    }
    
    /**
     * 判断当前时间在指定区间范围内
     * @param now
     * @param startDay
     * @param durations
     * @param preDurations
     * @return
     */
    public static boolean isValidTime(long now, Date startDay, int durations, int preDurations) {
        long zero = getZeroTime(now);
        // twelve is the last millisecond of the GMT+8 day that contains now.
        long twelve = zero + oneDayTime - 1;

        // diff is the fractional number of days from startDay to that end of day; e.g. a startDay
        // at today's midnight gives (86400000 - 1) / 86400000, about 0.99999999, so durations = 1
        // accepts it and durations = 0 rejects it.
        double diff = (twelve - startDay.getTime()) / oneDayTime_Double;

        // Exclusive bound: a start that is durations or more days before the end of today is
        // rejected.
        if(diff >= durations) {
            return false;
        }

        // A start in the future gives a negative diff and passes only while it is at most
        // preDurations days ahead.
        if(-preDurations > diff) {
            return false;
        }

        return true;
    }
    
    /**
     * 根据时间戳获取周第一天时间
     * @param silceTime
     * @return String 格式：yyyyMMdd
     */
    public static String getWeekFirstDay4Long(String silceTime) {
        // Same length rule as TimeStamp2Date, but with no try block, so a null or non-numeric
        // value throws NullPointerException or NumberFormatException directly.
        long timestamp = 0;
        if(10 == silceTime.length()) {
            timestamp = Long.parseLong(silceTime) * 1000;
        } else {
            if(silceTime.length() > 13) {
                timestamp = Long.parseLong(StringUtils.left(silceTime, 13));
            } else {
                timestamp = Long.parseLong(silceTime);
            }
        }

        // Cloned because getWeekTimeYYYYMMDD moves the calendar back to Monday; using the
        // per-thread calendar itself would leave that time set for later callers.
        Calendar cal = (Calendar) calendar.get().clone();
        cal.setTimeInMillis(timestamp);

        return getWeekTimeYYYYMMDD(cal);
    }
    
    /**
     * 根据日期字符串获取周第一天时间
     * @param silceTime
     * @return String 格式：yyyyMMdd
     */
    public static String getWeekFirstDay4Str(String silceTime, SimpleDateFormat inFormat) throws ParseException {
        // ParseException propagates unwrapped; the parsed instant is placed in the cloned
        // calendar's GMT+8 zone before the Monday is found.
        Date date = inFormat.parse(silceTime);
        Calendar cal = (Calendar) calendar.get().clone();
        cal.setTime(date);
        return getWeekTimeYYYYMMDD(cal);
    }
    
    /**
     * 根据日期获取周第一天时间
     * @param dateTime
     * @return String 格式：yyyyMMdd
     */
    public static String getWeekFirstDay4Date(Date dateTime) {
        Calendar cal = (Calendar) calendar.get().clone();
        cal.setTime(dateTime);
        return getWeekTimeYYYYMMDD(cal);
    }
    
    /**
     * 根据时间戳获取日期
     * @param silceTime
     * @return Date 日期
     */
    public static Date formatTime4Long2(String silceTime, String fileName, String exCode) throws RKTimeFormatException {
        // Same length rule; failures are wrapped like TimeStamp2Date's but without a position
        // field.
        long timestamp = 0;
        try {
            if(10 == silceTime.length()) {
                timestamp = Long.parseLong(silceTime) * 1000;
            } else {
                if(silceTime.length() > 13) {
                    timestamp = Long.parseLong(StringUtils.left(silceTime, 13));
                } else {
                    timestamp = Long.parseLong(silceTime);
                }
            }
            Calendar cal = (Calendar) calendar.get().clone();
            cal.setTimeInMillis(timestamp);
            // The calendar round trip returns the same instant as new Date(timestamp).
            return cal.getTime();
        } catch(Exception e) {
            throw new RKTimeFormatException("xdr[" + exCode + "]" + "fileName[" + fileName + "] " + e);
        }
    }
    
    /**
     * 根据指定格式时间字符串获取日期
     * @param silceTime
     * @return Date 日期
     */
    public static Date formatTime4Str2(String silceTime, SimpleDateFormat sdf, String fileName, String exCode) throws RKTimeFormatException {
        try {
           return sdf.parse(silceTime);
        } catch(Exception e) {
            throw new RKTimeFormatException("xdr[" + exCode + "]" + "fileName[" + fileName + "] " + e);
        }
    }
    
    /**
     * 时间戳转日期
     * @param silceTime
     * @param out 输出的格式
     * @return
     */
    public static String formatTime4Long(String silceTime, SimpleDateFormat out) {
        String result = null;

        long timestamp = 0;
        // Same length rule with no wrapping of parse errors; the result is printed in the zone of
        // out, e.g. "1585717200" with long_day_format gives the GMT+8 yyyyMMdd of 1585717200000.
        if(10 == silceTime.length()) {
            timestamp = Long.parseLong(silceTime) * 1000;
        } else {
            if(silceTime.length() > 13) {
                timestamp = Long.parseLong(StringUtils.left(silceTime, 13));
            } else {
                timestamp = Long.parseLong(silceTime);
            }
        }

        Calendar cal = (Calendar) calendar.get().clone();
        cal.setTimeInMillis(timestamp);
        result = out.format(cal.getTime());

        if(result == null) {
            throw new IllegalArgumentException(silceTime + " call formatTime4Long is Null");
        } else {
            return result;
        }
    }
    
    /**
     * 根据指定格式日期字符串转指定格式日期字符串
     * @param silceTime
     * @param inFormat 输入格式
     * @param outFormat 输出格式
     * @return
     * @throws ParseException 
     */
    public static String formatTime4Str(String silceTime, SimpleDateFormat inFormat, SimpleDateFormat outFormat) throws ParseException {
        String result = null;
        // The string is parsed as an instant by inFormat, then printed by outFormat; formatters
        // built by this class all use GMT+8, so reformatting between them keeps the wall-clock
        // time.
        Date sd = inFormat.parse(silceTime);
        result = outFormat.format(sd);
        if(result == null) {
            throw new IllegalArgumentException(silceTime + " call formatTime4Str is Null");
        } else {
            return result;
        }
    }

    /**
     * Calendar numbers Sunday 1 and Monday 2, so days is the step back to Monday; Sunday gives -1
     * and is mapped to 6, making weeks run Monday to Sunday. A Wednesday (4), for example, steps
     * back 2 days. cal is changed in place, so callers pass a copy.
     */
    public static String getWeekTimeYYYYMMDD(Calendar cal) {
        int days = cal.get(Calendar.DAY_OF_WEEK) - 2;
        if(days < 0) {
            days = 6;
        }

        // Subtracting through DAY_OF_MONTH rolls across month and year boundaries, so a Wednesday
        // on the 1st becomes Monday of the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -days);

        return long_day_format.get().format(cal.getTime());
    }
    
    public static void main(String[] args) throws Exception {
        // The first two calls use the same instant, a Wednesday in GMT+8, and the third parses the
        // Sunday of that week (the lenient formatter accepts the one-digit day), so all three
        // lines print the same yyyyMMdd.
        System.out.println(getWeekFirstDay4Date(new Date(1585717200000L)));
        System.out.println(getWeekFirstDay4Long("1585717200000"));
        System.out.println(getWeekFirstDay4Str("2020-04-5 10:00:00", time_format.get()));
    }
    
}
