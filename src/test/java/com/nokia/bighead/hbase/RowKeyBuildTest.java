/*
 * Points the shared RowKeyBuild at a service published over the test tables and checks its public
 * methods: row keys from a plain line, a line with a column map, a line with a date format, and a
 * record map; the query key; and the HBase table picked for a slice time given as a granularity
 * code, as text with a numeric type, or as a Date. Row keys are matched by regex, since their last
 * six digits are random.
 */
package com.nokia.bighead.hbase;

import static com.nokia.bighead.hbase.MetaService.line;
import static com.nokia.bighead.hbase.MetaService.salt;
import static com.nokia.bighead.hbase.MetaService.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.bighead.hbase.entity.HbaseTableDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The public methods of RowKeyBuild, pointed at the stand-in service with getInstance(entity). On 2026-12-01 XDR_HTTP
 * is RANDOM_SUFFIX with key MSISDN,START_TIME, 10 salt buckets and a fixed part of one field.
 */
public class RowKeyBuildTest {

    private static final String MSISDN = "8613812345678";
    /**
     * The 13-digit MSISDN right-padded with '_' to its key length of 16; the salt is hashed from
     * this padded form, not the raw number.
     */
    private static final String PADDED = "8613812345678___";
    private static RowKeyBuild rowKeyBuild;

    @BeforeClass
    public static void publish() throws Exception {
        rowKeyBuild = RowKeyBuild.getInstance(MetaService.publish(MetaService.TABLES));
    }

    /** salt of the MSISDN padded with '_' to 16, the MSISDN so padded, START_TIME, 6 random digits */
    private static void assertKey(String startTime, String key) {
        // The start time is spliced into the regex unquoted, so a caller must quote it when it
        // holds regex characters; the random tail is six digits with a nonzero first digit.
        assertTrue(key, key.matches(salt(PADDED, 10, 1) + PADDED + startTime + "[1-9]\\d{5}"));
    }

    @Test
    public void rowKeyOfALine() throws Exception {
        // A seconds timestamp: the key keeps START_TIME in the form it was given, not turned into
        // milliseconds.
        String seconds = String.valueOf(time(1) / 1000);
        assertKey(seconds, rowKeyBuild.getRowKey4Str("XDR_HTTP", line(MSISDN, seconds)));
    }

    @Test
    public void rowKeyOfALineWithAColumnMap() throws Exception {
        String millis = String.valueOf(time(1));
        String[] line = {"www.example.com", "cmnet", "460001234567890", millis, MSISDN};
        // Element i is the line index of field i in MSISDN|START_TIME|IMSI|APN|HOST order: MSISDN
        // is read from index 4, START_TIME from index 3.
        assertKey(millis, rowKeyBuild.getRowKey4Str("XDR_HTTP", line, new int[] {4, 3, 2, 1, 0}));
    }

    @Test
    public void rowKeyOfALineWithAFormattedOrTimestampTime() throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String millis = String.valueOf(time(1));
        int[] params = {0, 1, 2, 3, 4};
        // The datetime text is parsed with the GMT+8 format and the key carries its millisecond
        // value, the same as a timestamp given with a null format.
        assertKey(millis, rowKeyBuild.getRowKey4Str("XDR_HTTP", line(MSISDN, "2026-12-01 08:30:00"), params, sdf));
        assertKey(millis, rowKeyBuild.getRowKey4Str("XDR_HTTP", line(MSISDN, millis), params, null));
        // ns:XDR_NS: its HBase tables go by its table name without the namespace, XDR_NS_<day>
        assertKey(millis, rowKeyBuild.getRowKey4Str("XDR_NS", line(MSISDN, "2026-12-01 08:30:00"), params, sdf));
    }

    @Test
    public void rowKeyOfARecordMap() throws Exception {
        Date startTime = new Date(time(1));
        Map<String, Object> xdr = new HashMap<>();
        xdr.put("MSISDN", MSISDN);
        xdr.put("START_TIME", startTime);
        // Date.toString uses the JVM's default time zone, so the expected text is built from the
        // same Date and quoted so none of its characters act as regex syntax.
        assertKey(Pattern.quote(startTime.toString()), rowKeyBuild.getRowKey4Str("XDR_HTTP", xdr));
    }

    @Test
    public void queryKeyIsTheRowKeyWithoutItsRandomPart() throws Exception {
        String millis = String.valueOf(time(1));
        // The query call takes the HBase table name rather than the alias, and its result equals
        // the row key with its six random trailing digits cut off.
        String key = rowKeyBuild.getRowKey4Str("XDR_HTTP", line(MSISDN, millis));
        Map<String, Object> xdr = new HashMap<>();
        xdr.put("MSISDN", MSISDN);
        xdr.put("START_TIME", millis);
        assertEquals(key.substring(0, key.length() - 6), rowKeyBuild.getRowKey4Query("XDR_HTTP_20261201", xdr));
    }

    /**
     * Every table here is expected with column family F and marked as configured.
     */
    private static void assertTable(String tableName, HbaseTableDTO table) {
        assertEquals(tableName, table.getTableName());
        assertEquals("F", table.getColumnFamily());
        assertTrue(table.isTableExist());
    }

    // slice types by day: 1 D, 2 D ns, 3 S, 4 S ns, 5..10 W (ns on even days), 11..16 M (ns on even days)

    @Test
    public void hTableInfoOfASliceTimeByGranularityCode() throws Exception {
        assertTable("XDR_HTTP_20261201", rowKeyBuild.getHTableInfo("XDR_HTTP", "202612010830", "5"));
        // The month 202612 gets the table of 2026-12-01, its first day, which has daily slices.
        assertTable("XDR_HTTP_20261201", rowKeyBuild.getHTableInfo("XDR_HTTP", "202612", "M"));
        assertTable("ns:XDR_HTTP_20261202", rowKeyBuild.getHTableInfo("XDR_HTTP", "2026120208", "H"));
        // Day 3 has slice type S, whose table name carries no date.
        assertTable("XDR_HTTP", rowKeyBuild.getHTableInfo("XDR_HTTP", "20261203", "D"));
        assertTable("ns:XDR_HTTP", rowKeyBuild.getHTableInfo("XDR_HTTP", "20261204", "D"));
        // Saturday and Sunday: the week's Monday
        assertTable("XDR_HTTP_20261130_W", rowKeyBuild.getHTableInfo("XDR_HTTP", "20261205", "D"));
        assertTable("ns:XDR_HTTP_20261130_W", rowKeyBuild.getHTableInfo("XDR_HTTP", "20261206", "D"));
        // Day 11 falls in the monthly slices, named by yyyyMM.
        assertTable("XDR_HTTP_202612", rowKeyBuild.getHTableInfo("XDR_HTTP", "20261211", "D"));
        assertTable("ns:XDR_HTTP_202612", rowKeyBuild.getHTableInfo("XDR_HTTP", "20261212", "D"));
    }

    @Test
    public void hTableInfoOfATimestampOrDatetime() throws Exception {
        // Under type 1 both a seconds value and, in the Monday case, a milliseconds value resolve;
        // type 2 is given milliseconds, types 3 and 4 datetime text.
        assertTable("XDR_HTTP_20261201", rowKeyBuild.getHTableInfo("XDR_HTTP", String.valueOf(time(1) / 1000), 1));
        assertTable("ns:XDR_HTTP_20261202", rowKeyBuild.getHTableInfo("XDR_HTTP", String.valueOf(time(2)), 2));
        assertTable("XDR_HTTP", rowKeyBuild.getHTableInfo("XDR_HTTP", "2026-12-03 08:30:00", 3));
        assertTable("ns:XDR_HTTP", rowKeyBuild.getHTableInfo("XDR_HTTP", "2026-12-04 08:30:00", 4));
        // Monday and Tuesday
        assertTable("XDR_HTTP_20261207_W", rowKeyBuild.getHTableInfo("XDR_HTTP", String.valueOf(time(7)), 1));
        assertTable("ns:XDR_HTTP_20261207_W", rowKeyBuild.getHTableInfo("XDR_HTTP", "2026-12-08 08:30:00", 3));
        assertTable("XDR_HTTP_202612", rowKeyBuild.getHTableInfo("XDR_HTTP", String.valueOf(time(13)), 2));
        assertTable("ns:XDR_HTTP_202612", rowKeyBuild.getHTableInfo("XDR_HTTP", "2026-12-14 08:30:00", 4));
    }

    @Test
    public void hTableInfoOfADate() throws Exception {
        // A Date needs no type code.
        assertTable("XDR_HTTP_20261201", rowKeyBuild.getHTableInfo("XDR_HTTP", new Date(time(1))));
        assertTable("ns:XDR_HTTP_20261202", rowKeyBuild.getHTableInfo("XDR_HTTP", new Date(time(2))));
        assertTable("XDR_HTTP", rowKeyBuild.getHTableInfo("XDR_HTTP", new Date(time(3))));
        assertTable("ns:XDR_HTTP", rowKeyBuild.getHTableInfo("XDR_HTTP", new Date(time(4))));
        // Wednesday and Thursday
        assertTable("XDR_HTTP_20261207_W", rowKeyBuild.getHTableInfo("XDR_HTTP", new Date(time(9))));
        assertTable("ns:XDR_HTTP_20261207_W", rowKeyBuild.getHTableInfo("XDR_HTTP", new Date(time(10))));
        assertTable("XDR_HTTP_202612", rowKeyBuild.getHTableInfo("XDR_HTTP", new Date(time(15))));
        assertTable("ns:XDR_HTTP_202612", rowKeyBuild.getHTableInfo("XDR_HTTP", new Date(time(16))));
    }
}
