package com.nokia.bighead.hbase;

import static com.nokia.bighead.hbase.MetaService.line;
import static com.nokia.bighead.hbase.MetaService.salt;
import static com.nokia.bighead.hbase.MetaService.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The seven row key algorithms, each the ROW_KEY_ALGORITHM of a day's HBase table of XDR_HTTP, through
 * getRowKey4Str of a line MSISDN|START_TIME|IMSI|APN|HOST; pointed at the stand-in service with setEntity.
 */
public class AlgorithmTest {

    /**
     * The expected keys below pad this with '_' to the field length 16.
     */
    private static final String MSISDN = "8613812345678";
    private static RowKeyBuild rowKeyBuild;

    @BeforeClass
    public static void publish() throws Exception {
        rowKeyBuild = RowKeyBuild.getInstance();
        // setEntity points the shared RowKeyBuild singleton at this service; the other test
        // classes do the same through getInstance(entity).
        rowKeyBuild.setEntity(MetaService.publish(MetaService.TABLES));
    }

    /**
     * The day picks the daily table and so the algorithm under test; for example, day 1 gives
     * XDR_HTTP_20261201.
     */
    private static String key(int day, String msisdn) throws Exception {
        return rowKeyBuild.getRowKey4Str("XDR_HTTP", line(msisdn, String.valueOf(time(day))));
    }

    /**
     * Builds a field map from name, value pairs; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> xdr(String... keysAndValues) {
        Map<String, Object> xdr = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            xdr.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return xdr;
    }

    @Test
    public void randomSuffixFillsABlankKeyValueAtRandom() throws Exception {
        // MSISDN,START_TIME: a blank MSISDN is 15 random digits left-padded with '_' to its length 16
        assertTrue(key(1, " ").matches("\\d_\\d{15}" + time(1) + "[1-9]\\d{5}"));
    }

    @Test
    public void randomSuffixWithMoreKeysThanTheGridCutsTheLastOne() throws Exception {
        // MSISDN,APN,IMSI, grid 2: the last key gives 4 of its last 12 digits and its last 4, no random part
        String padded = "8613812345678___";
        // The salt hashes the padded MSISDN. 0012 is the first 4 of the IMSI's last 12 digits,
        // 001234567890.
        String key = salt(padded, 10, 1) + padded + "cmnet" + "0012" + "7890";
        assertEquals(key, key(11, MSISDN));
        // with no random part, the query key is the whole key
        assertEquals(key, rowKeyBuild.getRowKey4Query("XDR_HTTP_20261211", xdr("MSISDN", MSISDN, "APN", "cmnet", "IMSI", "460001234567890")));
    }

    @Test
    public void randomSuffixExtCutsTheLastFieldRightOrLeft() throws Exception {
        // MSISDN,APN,@RIGHT(HOST,3) and @LEFT(HOST,3), 100 buckets: a 2-digit salt
        String prefix = salt("8613812345678___", 100, 2) + "8613812345678___" + "cmnet";
        assertEquals(prefix + "com", key(2, MSISDN));
        assertEquals(prefix + "www", key(8, MSISDN));
        // The query key stops before the cut HOST field.
        assertEquals(prefix, rowKeyBuild.getRowKey4Query("ns:XDR_HTTP_20261202", xdr("MSISDN", MSISDN, "APN", "cmnet")));
    }

    @Test
    public void randomSuffixV2JoinsTheValuesAndHashesTheGridValues() throws Exception {
        // MSISDN,APN, grid 1: the salt hashes the MSISDN itself; a blank value stays blank
        String prefix = salt(MSISDN, 10, 1) + MSISDN + "_cmnet_";
        String key = key(3, MSISDN);
        // The random part here is 8 letters or digits, unlike the 6 digits of RANDOM_SUFFIX.
        assertTrue(key, key.matches(prefix + "[0-9A-Za-z]{8}"));
        assertEquals(prefix, rowKeyBuild.getRowKey4Query("XDR_HTTP_20261203", xdr("MSISDN", MSISDN, "APN", "cmnet")));
        String[] blankApn = line(MSISDN, String.valueOf(time(3)));
        // Index 3 is APN; its empty value leaves the two '_' separators side by side.
        blankApn[3] = "";
        assertTrue(rowKeyBuild.getRowKey4Str("XDR_HTTP", blankApn).matches(salt(MSISDN, 10, 1) + MSISDN + "__[0-9A-Za-z]{8}"));
    }

    @Test
    public void classicalPadsALongWithZerosAfterItsHex() throws Exception {
        // IMSI,APN, 50 buckets: the long IMSI in hex left-padded with 0 to 15, a 2-digit salt
        String hex = "001a25e622ec2d2";
        assertEquals(salt(hex, 50, 2) + hex + "cmnet", key(4, MSISDN));
    }

    @Test
    public void preKeyBy4BitHasAFourDigitSaltOfFiftyTimesTheBuckets() throws Exception {
        // MSISDN,APN,IMSI, grid 2: a string is right-padded with 0; the last key gives its last 4
        assertEquals(salt("8613812345678000", 500, 4) + "8613812345678000" + "cmnet" + "7890", key(5, MSISDN));
    }

    @Test
    public void preKeyByRegionNumHasTheSaltWidthOfFiftyTimesTheBuckets() throws Exception {
        // MSISDN,APN, 10 buckets: salt below 500, 3 digits
        assertEquals(salt("8613812345678000", 500, 3) + "8613812345678000" + "cmnet", key(6, MSISDN));
    }

    @Test
    public void preLengthEqualRegionCutsTheLastKeyLikeRandomSuffix() throws Exception {
        // MSISDN,APN,IMSI, grid 2, 10 buckets: 1-digit salt; the last key gives 4 of its last 12 digits and its last 4
        assertEquals(salt("8613812345678000", 10, 1) + "8613812345678000" + "cmnet" + "0012" + "7890", key(7, MSISDN));
    }
}
