/*
 * Caches each table's HBase partition and row-key settings, fetched from a remote SourceService,
 * and waits five minutes before retrying a failed fetch. Callers use getMeta on the singleton. On
 * a cache miss it takes the class lock and calls loadFromMeta, which fetches the record, checks
 * its required fields and algorithm name, upper-cases the key fields and stores a
 * CTabPartitionHbaseExt. Both maps are static and keyed by table name, so all callers share them.
 * A failure is kept in errorXdrs and rethrown until its retry time passes.
 */
package com.nokia.bighead.hbase.meta.util;

import com.nokia.bighead.hbase.RowKeyBuild;
import com.nokia.bighead.hbase.entity.CTabPartitionHbaseExt;
import com.nokia.bighead.hbase.entity.ConfigExceptionEntity;
import com.nokia.bighead.hbase.exception.RKConfigException;
import com.nokia.bighead.hbase.exception.RKPartitionTableException;
import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nsn.bighead.roe.meta.common.WebServiceEnum;
import com.nsn.bighead.roe.meta.model.CTabPartitionHbase;
import com.nsn.bighead.roe.meta.service.SourceService;
import com.nsn.bighead.roe.meta.webservice.util.WebServiceClientUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CTabPartitionHBaseHandler {
    /**
     * Wait after a failed load: 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private final static long INTERVAL_TIME_RETRY = 5 * 60 * 1000;
    /**
     * Holds the last failure for each table with its next allowed retry time; the entry is removed
     * when a load for that table succeeds.
     */
    private volatile static Map<String, ConfigExceptionEntity> errorXdrs = new ConcurrentHashMap<>(50);
    private static Logger logger = Logger.getLogger(CTabPartitionHBaseHandler.class);
    private static volatile CTabPartitionHBaseHandler ctabPartitionHBaseHandler = null;
    /**
     * Holds the loaded settings for each table; nothing in this class evicts an entry, so once a
     * table is loaded, getMeta serves it from here without another remote call.
     */
    private volatile static Map<String, CTabPartitionHbaseExt> ctabPartitions = new ConcurrentHashMap<>(50);

    private CTabPartitionHBaseHandler() {
    }

    /**
     * Double-checked locking: because the field is volatile, the unlocked first read can skip the
     * lock once the instance exists, and the second check inside the lock stops two racing threads
     * from each creating one. The instance holds no state of its own, since both caches are
     * static.
     */
    public static CTabPartitionHBaseHandler getInstance() {
        if (ctabPartitionHBaseHandler == null) {
            synchronized (CTabPartitionHBaseHandler.class) {
                CTabPartitionHBaseHandler temp = ctabPartitionHBaseHandler;
                if (temp == null) {
                    temp = new CTabPartitionHBaseHandler();
                    ctabPartitionHBaseHandler = temp;
                }
            }
        }
        return ctabPartitionHBaseHandler;
    }

    /**
     * Rejects a record if any required text field is blank or if durations, pre-durations, salt
     * buckets or fixed length bit is 0. A null record fails here with NullPointerException, which
     * loadFromMeta wraps.
     */
    private void validateConfig(CTabPartitionHbase ctabPar, String tabNameEn) throws RKPartitionTableException {
        if (StringUtils.isBlank(ctabPar.getTabNameEn())
                || StringUtils.isBlank(ctabPar.getSliceType()) ||
                StringUtils.isBlank(ctabPar.getColumnFamilies()) ||
                StringUtils.isBlank(ctabPar.getPartitionCol()) ||
                StringUtils.isBlank(ctabPar.getPartitionType()) ||
                StringUtils.isBlank(ctabPar.getKeyString()) ||
                StringUtils.isBlank(ctabPar.getRowKeyAlgorithm()) ||
                ctabPar.getDurations() == 0 ||
                ctabPar.getPreDurations() == 0 ||
                ctabPar.getSaltBuckets() == 0 ||
                ctabPar.getFixLengthBit() == 0
        ) {
            throw new RKPartitionTableException(tabNameEn + "-> DATABASE TABLE [C_TAB_PARTITION_HBASE] HAS PART OF THE FIELD IS EMPTY");
        }

    }

    /**
     * Accepts exactly seven algorithm names. The caller upper-cases the name first, so the match
     * ignores case; for example, classical_algorithm passes.
     */
    private void validateRowKeyAlgorithm(String rowKeyAlgorithm, String tabNameEn) throws RKPartitionTableException {
        if (!"RANDOM_SUFFIX".equals(rowKeyAlgorithm) && !"RANDOM_SUFFIX_EXT".equals(rowKeyAlgorithm)
                && !"RANDOM_SUFFIX_ALGORITHM_V2".equals(rowKeyAlgorithm) && !"CLASSICAL_ALGORITHM".equals(rowKeyAlgorithm) &&
                !"PREKEYBY4BIT_ALGORITHM".equals(rowKeyAlgorithm)
                && !"PREKEYBYREGIONNUM_ALGORITHM".equals(rowKeyAlgorithm)
                && !"PRELENGTHEQUALREGION_ALGORITHM".equals(rowKeyAlgorithm)
                ) {
            throw new RKPartitionTableException(tabNameEn + "-> UNSUPPORTED ALGORITHM TYPE: " + rowKeyAlgorithm);
        }

    }


    /**
     * Returns null, with no remote call, while a stored failure's retry time has not passed;
     * otherwise it fetches, validates and caches. Example: a failure at now=1000 sets
     * nextUpTime=301000, so every call with now up to and including 301000 returns null (the test
     * is >=), and a call with now=301001 tries the service again.
     */
    public CTabPartitionHbaseExt loadFromMeta(String tabNameEn, long now) throws RKConfigException {
        ConfigExceptionEntity errorXdr = null;
        try {
            errorXdr = errorXdrs.get(tabNameEn);
            if (errorXdr != null && errorXdr.getNextUpTime() >= now) {
                return null;
            }
            SourceService mdgs = null;
            // Uses the endpoint set on RowKeyBuild when there is one, otherwise the default
            // SOURCE_SERVICE value.
            if (RowKeyBuild.getEntity() != null) {
                mdgs = (SourceService) new WebServiceClientUtil().getWebService(RowKeyBuild.getEntity());
            } else {
                mdgs = (SourceService) new WebServiceClientUtil().getWebService(WebServiceEnum.SOURCE_SERVICE.getValue());
            }

            CTabPartitionHbase obj = mdgs.getCTabPartitionHbaseList(tabNameEn);
            validateConfig(obj, tabNameEn);
            // Both checks run before anything is stored, so a record that fails validation never
            // reaches the cache.
            validateRowKeyAlgorithm(obj.getRowKeyAlgorithm().toUpperCase(), tabNameEn);
            // The cached copy holds partition column, key string and algorithm in upper case,
            // however the source stored them.
            obj.setPartitionCol(obj.getPartitionCol().toUpperCase());
            obj.setKeyString(obj.getKeyString().toUpperCase());
            obj.setRowKeyAlgorithm(obj.getRowKeyAlgorithm().toUpperCase());
            CTabPartitionHbaseExt objExt = new CTabPartitionHbaseExt(obj);
            ctabPartitions.put(tabNameEn, objExt);
            // A success deletes the failure record, so any later failure for this table starts a
            // new entry with a fresh five-minute wait.
            errorXdrs.remove(tabNameEn);
            logger.info("ADD TABLE " + tabNameEn + " FROM C_TAB_PARTITION_HBASE IN CACHE.");
            return objExt;
        } catch (RKConfigException ex) {
            long nextUpTime = now + INTERVAL_TIME_RETRY;
            if (errorXdr != null) {
                errorXdr.setException(ex);
                errorXdr.setNextUpTime(nextUpTime);
            } else {
                errorXdr = new ConfigExceptionEntity(nextUpTime, ex);
            }
            errorXdrs.put(tabNameEn, errorXdr);
            throw ex;
        } catch (Exception e) {
            long nextUpTime = now + INTERVAL_TIME_RETRY;
            RKPartitionTableException error = new RKPartitionTableException(tabNameEn + "-> " + e.getMessage(), e);
            if (errorXdr != null) {
                errorXdr.setException(error);
                errorXdr.setNextUpTime(nextUpTime);
            } else {
                errorXdr = new ConfigExceptionEntity(nextUpTime, error);
            }
            errorXdrs.put(tabNameEn, errorXdr);
            throw error;
        }
    }

    /**
     * The fast path reads the concurrent map without locking. On a miss, the class lock makes
     * loads run one at a time, so concurrent first requests for a table make a single remote call,
     * and the recheck picks up a result stored by a thread that held the lock before.
     */
    public CTabPartitionHbaseExt getMeta(String tabNameEn, long now) throws RowKeyException {
        CTabPartitionHbaseExt cTabPartitionHbase = ctabPartitions.get(tabNameEn);
        if (cTabPartitionHbase == null) {
            synchronized (CTabPartitionHBaseHandler.class) {
                CTabPartitionHbaseExt tmp = ctabPartitions.get(tabNameEn);
                if (tmp == null) {
                    tmp = loadFromMeta(tabNameEn, now);
                    // Null means loadFromMeta is still inside the waiting period, so the stored
                    // exception is rethrown and callers keep getting the original failure until
                    // the retry time passes.
                    if (tmp == null) {
                        ConfigExceptionEntity errorXdr = errorXdrs.get(tabNameEn);
                        throw errorXdr.getException();
                    }
                }
                cTabPartitionHbase = tmp;
            }
        }
        return cTabPartitionHbase;
    }
}
