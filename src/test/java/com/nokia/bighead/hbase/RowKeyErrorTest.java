/*
 * Drives each failure path through the public calls and the CHBaseTableInfoHandler singleton,
 * checking both the exact exception class and the full message. A message starts with an alias or
 * an HBase table name followed by '->', and which one depends on the path: the same missing key
 * field is reported under the alias through getRowKey4Str but under the table name through
 * validateColumnLength.
 */
package com.nokia.bighead.hbase;

import static com.nokia.bighead.hbase.MetaService.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.nokia.bighead.hbase.exception.RKHBaseInfoTableException;
import com.nokia.bighead.hbase.exception.RKMetaSourceFieldException;
import com.nokia.bighead.hbase.exception.RKMethodParamterException;
import com.nokia.bighead.hbase.exception.RKOverTimeXdrException;
import com.nokia.bighead.hbase.exception.RKPartitionTableException;
import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nokia.bighead.hbase.meta.util.CHBaseTableInfoHandler;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The error paths: each ends in its RowKeyException subclass with its message. The days 17..22 of
 * XDR_HTTP's HBase tables each hold one fault; XDR_EMPTY and XDR_ALGO are faulty partition settings.
 */
public class RowKeyErrorTest {

    private static RowKeyBuild rowKeyBuild;

    @BeforeClass
    public static void publish() throws Exception {
        rowKeyBuild = RowKeyBuild.getInstance(MetaService.publish(MetaService.TABLES));
    }

    /**
     * assertThrows accepts any RowKeyException and the class is then compared exactly, so a
     * subclass or sibling of the expected type fails the test.
     */
    private static void assertFails(Class<? extends RowKeyException> type, String message, ThrowingRunnable call) {
        RowKeyException e = assertThrows(RowKeyException.class, call);
        assertEquals(type, e.getClass());
        assertEquals(message, e.getMessage());
    }

    /**
     * The fixed MSISDN with START_TIME set to the day's 08:30 GMT+8 in milliseconds.
     */
    private static String[] line(int day) {
        return MetaService.line("8613812345678", String.valueOf(time(day)));
    }

    @Test
    public void unsupportedAlgorithm() {
        // An unknown algorithm in a day's table info names that table; the same fault in partition
        // settings names the alias and uses RKPartitionTableException.
        assertFails(RKHBaseInfoTableException.class, "XDR_HTTP_20261217-> UNSUPPORTED ALGORITHM TYPE: FOO",
                () -> rowKeyBuild.getRowKey4Str("XDR_HTTP", line(17)));
        assertFails(RKPartitionTableException.class, "XDR_ALGO-> UNSUPPORTED ALGORITHM TYPE: FOO",
                () -> rowKeyBuild.getRowKey4Str("XDR_ALGO", line(1)));
    }

    @Test
    public void emptyConfigField() {
        assertFails(RKHBaseInfoTableException.class,
                "XDR_HTTP_20261218-> DATABASE TABLE [C_HBASE_TABLE_INFO] HAS PART OF THE FIELD IS EMPTY",
                () -> rowKeyBuild.getRowKey4Str("XDR_HTTP", line(18)));
        assertFails(RKPartitionTableException.class,
                "XDR_EMPTY-> DATABASE TABLE [C_TAB_PARTITION_HBASE] HAS PART OF THE FIELD IS EMPTY",
                () -> rowKeyBuild.getRowKey4Str("XDR_EMPTY", line(1)));
    }

    @Test
    public void keyFieldMissingFromTheFieldListOrWithoutLength() {
        // Both faults come from the key fields checked against the alias's field list, so the
        // alias heads the message.
        assertFails(RKMetaSourceFieldException.class, "XDR_HTTP-> [ NOSUCH ] NOT FOUND IN EXCOUNTER.",
                () -> rowKeyBuild.getRowKey4Str("XDR_HTTP", line(19)));
        assertFails(RKMetaSourceFieldException.class, "XDR_HTTP-> [ HOST ] NOT SET LENGHT IN EXCOUNTER.",
                () -> rowKeyBuild.getRowKey4Str("XDR_HTTP", line(20)));
    }

    @Test
    public void timeOutOfThePreservationPeriod() {
        // 2001-01-01: over the 3650 days kept; 2046-12-01: over the 3650 days ahead
        assertFails(RKOverTimeXdrException.class, "XDR_HTTP-> TIME[1] IN LINE IS OUT OF PRESERVATION PERIOD, AND TIME IS 978278400",
                () -> rowKeyBuild.getRowKey4Str("XDR_HTTP", MetaService.line("8613812345678", "978278400")));
        // The line call reports TIME[1], the line index of START_TIME, with the raw text; through
        // getHTableInfo the message gives the time text and the granularity code instead.
        assertFails(RKOverTimeXdrException.class, "XDR_HTTP-> TIME[204612010000] IS OUT OF PRESERVATION PERIOD, AND DATATYPE IS 1",
                () -> rowKeyBuild.getHTableInfo("XDR_HTTP", "204612010000", "1"));
    }

    @Test
    public void dataTypeOutsideTheListedCodes() {
        // W is a slice type but not a granularity code, so it is rejected here.
        assertFails(RKMethodParamterException.class, "XDR_HTTP-> GETHBASETABLEINFO METHOD PARAMETER DATATYPE NOT IN "
                + "{1:1min,5:5min,T:10min,Q:15min,F:30min,H:hour,D:day,M:month,Y:year}",
                () -> rowKeyBuild.getHTableInfo("XDR_HTTP", "20261201", "W"));
        // 5 is a valid granularity code as text but lies outside the numeric types 1 to 4.
        assertFails(RKMethodParamterException.class, "XDR_HTTP-> GETHBASETABLEINFO METHOD PARAMETER DATATYPE NOT IN {1,2,3,4}",
                () -> rowKeyBuild.getHTableInfo("XDR_HTTP", "20261201", 5));
    }

    @Test
    public void unknownPartitionTypeOrSliceType() {
        Map<String, Object> xdr = new HashMap<>();
        xdr.put("MSISDN", "8613812345678");
        // getRowKey4Query takes the HBase table name directly, so its partition type fault names
        // that table.
        assertFails(RKHBaseInfoTableException.class, "XDR_HTTP_20261221-> UNKNOWN PARTITION TYPE XDR",
                () -> rowKeyBuild.getRowKey4Query("XDR_HTTP_20261221", xdr));
        // A slice type outside D, S, W and M is reported as a partition-settings fault under the
        // alias.
        assertFails(RKPartitionTableException.class, "XDR_HTTP-> DATABASE C_TAB_PARTITION_HBASE SLICETYPE NOT IN {D,S,W,M}",
                () -> rowKeyBuild.getHTableInfo("XDR_HTTP", "20261222", "D"));
    }

    @Test
    public void validateColumnLengthChecksTheFirstKeyField() throws Exception {
        long now = System.currentTimeMillis();
        CHBaseTableInfoHandler handler = CHBaseTableInfoHandler.getInstance();
        // Day 1's table is valid, so this returns without throwing; the same timestamp serves both
        // the lookup and the check.
        handler.validateColumnLength(handler.getMeta("XDR_HTTP_20261201", now), now);
        assertFails(RKMetaSourceFieldException.class, "XDR_HTTP_20261219-> [ NOSUCH ] NOT FOUND IN EXCOUNTER.",
                () -> handler.validateColumnLength(handler.getMeta("XDR_HTTP_20261219", now), now));
        assertFails(RKMetaSourceFieldException.class, "XDR_HTTP_20261220-> [ HOST ] NOT SET LENGHT IN EXCOUNTER.",
                () -> handler.validateColumnLength(handler.getMeta("XDR_HTTP_20261220", now), now));
    }
}
