/*
 * Runs DateTimeUtil.main with standard output captured in a byte buffer and checks its three
 * printed lines, each 20200330, the Monday that starts the week of all three inputs.
 */
package com.nokia.bighead.hbase;

import static org.junit.Assert.assertEquals;

import com.nokia.bighead.hbase.util.DateTimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DateTimeUtilTest {

    @Test
    public void mainPrintsTheFirstDayOfTheWeekOfThreeTimes() throws Exception {
        // 2020-04-01 13:00 GMT+8 (a Wednesday), as a Date and as a timestamp, and 2020-04-05 (a Sunday)
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is swapped before main runs and restored in finally, so a failure inside main
        // cannot leave later tests printing into the buffer.
        System.setOut(new PrintStream(out, true));
        try {
            DateTimeUtil.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        assertEquals(String.format("20200330%n20200330%n20200330%n"), out.toString());
    }
}
