/*
 * Caches, per table name, the number of digits in a row-key prefix, derived from the table's salt
 * bucket count. That count is read from CHBaseTableInfoHandler metadata on the first request for
 * each table. The class is a lazily created singleton, and both length methods share one static
 * concurrent map, so a table's value is fixed by whichever method fills it first.
 */
package com.nokia.bighead.hbase.util;

import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nokia.bighead.hbase.meta.util.CHBaseTableInfoHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class KeyPreLengthUtil {
    private static Logger logger = Logger.getLogger(KeyPreLengthUtil.class);

    private static volatile KeyPreLengthUtil keyPreLengthUtil = null;

    /**
     * Keyed by table name and shared by getLength and getLength2; entries are never removed.
     */
    private static volatile Map<String, Integer> keyPreLengthMap = new ConcurrentHashMap<String, Integer>(100);

    private KeyPreLengthUtil() {

    }
    /**
     * 单例模式
     * @return
     */
    public static KeyPreLengthUtil getInstance() {
        // The volatile field lets a thread that sees a non-null value skip the lock and still get
        // a fully built instance.
        if(keyPreLengthUtil == null) {// 减小锁的粒度
            synchronized (KeyPreLengthUtil.class) {
                KeyPreLengthUtil temp = keyPreLengthUtil;
                if(temp == null) {// 加锁后再次检查，避免重复创建
                    temp = new KeyPreLengthUtil();
                    keyPreLengthUtil = temp;
                }
            }
        }
        return keyPreLengthUtil;
    }

    public int getLength(String tabNameEn) throws RowKeyException {
        Integer length = keyPreLengthMap.get(tabNameEn);
        if(length == null) {
            long now = System.currentTimeMillis();
            // Digit count of saltBuckets × 50 - 1, e.g. 20 buckets give 999, so 3. Without a lock,
            // two threads may both fetch metadata for a new table, and the later put overwrites
            // with a value computed the same way.
            length = String.valueOf(CHBaseTableInfoHandler.getInstance().getMeta(tabNameEn, now).getSaltBuckets() * 50 - 1).length();
            keyPreLengthMap.put(tabNameEn, length);
            logger.info("ADD TABLE " +tabNameEn + " PREKEY LENGTH " +length +" IN CACHE.");
        }

        return length;
    }

    public int getLength2(String tabNameEn) throws RowKeyException {
        Integer length = keyPreLengthMap.get(tabNameEn);
        if(length == null) {// 减小锁的粒度
            synchronized (KeyPreLengthUtil.class) {
                length = keyPreLengthMap.get(tabNameEn);
                if(length == null) {// 加锁后再次检查缓存
                    long now = System.currentTimeMillis();
                    // Digit count of the largest bucket index, saltBuckets - 1: 20 buckets give
                    // 19, so 2, and 10 give 9, so 1. The re-check inside the class lock fetches
                    // metadata only once per table.
                    length = String.valueOf(CHBaseTableInfoHandler.getInstance().getMeta(tabNameEn, now).getSaltBuckets() - 1).length();
                    keyPreLengthMap.put(tabNameEn, length);
                    logger.info("ADD TABLE " +tabNameEn + " PREKEY LENGTH " +length +" IN CACHE.");
                }
            }
        }

        return length;
    }
}
