/*
 * Caches, for each table, a map from upper-cased field name to that field's
 * MetaSourceFieldForLoach metadata, fetched from the remote SourceService, and waits five minutes
 * before retrying a failed fetch. getMeta on the singleton serves cached maps. On a miss it takes
 * the class lock and calls loadFromMeta, which queries the service by table name, dropping any
 * prefix before a colon. Failures are kept in errorXdrs and rethrown until their retry time
 * passes. getType separately turns numeric type codes into type names.
 */
package com.nokia.bighead.hbase.meta.util;

import com.nokia.bighead.hbase.RowKeyBuild;
import com.nokia.bighead.hbase.entity.ConfigExceptionEntity;
import com.nokia.bighead.hbase.exception.RKMetaSourceFieldException;
import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nsn.bighead.roe.meta.common.WebServiceEnum;
import com.nsn.bighead.roe.meta.model.MetaSourceFieldForLoach;
import com.nsn.bighead.roe.meta.service.SourceService;
import com.nsn.bighead.roe.meta.webservice.util.WebServiceClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class MetaSourceFieldForLoachHandler {

    private static Logger logger = Logger.getLogger(MetaSourceFieldForLoachHandler.class);

    /**
     * 5 * 60 * 1000 = 300000 ms, added to now after a failed load.
     */
    private final static long INTERVAL_TIME_RETRY = 5 * 60 * 1000;

    private volatile static Map<String, ConfigExceptionEntity> errorXdrs = new ConcurrentHashMap<>(50);


    private static volatile MetaSourceFieldForLoachHandler sourceFieldForLoachHandler = null;
    /**
     * Keyed by the full name the caller passes, prefix included, while the service is queried with
     * the shortened name.
     */
    private volatile static Map<String, Map<String, MetaSourceFieldForLoach>> fieldsIndexes = new ConcurrentHashMap<>(50);

    private MetaSourceFieldForLoachHandler() {
    }

    public static MetaSourceFieldForLoachHandler getInstance() {

        if (sourceFieldForLoachHandler == null) {
            synchronized (MetaSourceFieldForLoachHandler.class) {
                MetaSourceFieldForLoachHandler temp = sourceFieldForLoachHandler;
                if (temp == null) {
                    temp = new MetaSourceFieldForLoachHandler();
                    sourceFieldForLoachHandler = temp;
                }
            }
        }
        return sourceFieldForLoachHandler;
    }


    /**
     * Example: after a failure at now=0 the entry holds 300000, so a call with now=300000 still
     * returns null and one with now=300001 queries the service again.
     */
    public Map<String, MetaSourceFieldForLoach> loadFromMeta(String tabNameEn, long now) throws RowKeyException {
        Map<String, MetaSourceFieldForLoach> fieldIndexMap = null;
        ConfigExceptionEntity errorXdr = null;
        try {
            errorXdr = errorXdrs.get(tabNameEn);
            if (errorXdr != null && errorXdr.getNextUpTime() >= now) {
                return null;
            }
            SourceService mdgs = null;
            if (RowKeyBuild.getEntity() != null) {
                mdgs = (SourceService) new WebServiceClientUtil().getWebService(RowKeyBuild.getEntity());
            } else {
                mdgs = (SourceService) new WebServiceClientUtil().getWebService(WebServiceEnum.SOURCE_SERVICE.getValue());
            }
            List<MetaSourceFieldForLoach> metaSourceFieldForLoachList = mdgs.getMetaSourceFieldList(formatTabName(tabNameEn));

            fieldIndexMap = new HashMap<String, MetaSourceFieldForLoach>();
            // Keys are upper-cased field names, so two fields differing only in case become one
            // key, and the later one in the list wins. A null list raises an exception that the
            // catch below wraps.
            for (MetaSourceFieldForLoach msflLoach : metaSourceFieldForLoachList) {
                fieldIndexMap.put(msflLoach.getFieldName().toUpperCase(), msflLoach);
            }
            fieldsIndexes.put(tabNameEn, fieldIndexMap);
            errorXdrs.remove(tabNameEn);
            logger.info("ADD TABLE EXCOUNTER " + tabNameEn + " FIELDS INDEX IN CACHE.");
            return fieldIndexMap;
        } catch (Exception e) {
            long nextUpTime = now + INTERVAL_TIME_RETRY;
            RKMetaSourceFieldException error = new RKMetaSourceFieldException(tabNameEn + "-> " + e.getMessage(), e);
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
     * Keeps the segment after the first colon: "ns:tab" gives "tab" and "a:b:c" gives "b". A name
     * with no colon is returned unchanged.
     */
    private String formatTabName(String tabNameEn) {
        if (tabNameEn.indexOf(":") > -1) {
            String[] tab = tabNameEn.split(":");
            return tab[1];
        }
        return tabNameEn;
    }

    /**
     * Reads without a lock first, then checks again under the class lock before loading, so
     * concurrent first requests make a single remote call. A null from loadFromMeta means the
     * retry wait is still running, so the recorded exception is thrown.
     */
    public Map<String, MetaSourceFieldForLoach> getMeta(String tabNameEn, long now) throws RowKeyException {
        Map<String, MetaSourceFieldForLoach> map = fieldsIndexes.get(tabNameEn);
        if (map == null) {
            synchronized (MetaSourceFieldForLoachHandler.class) {
                Map<String, MetaSourceFieldForLoach> tmp = fieldsIndexes.get(tabNameEn);
                if (tmp == null) {
                    tmp = loadFromMeta(tabNameEn, now);
                    if (tmp == null) {
                        ConfigExceptionEntity errorXdr = errorXdrs.get(tabNameEn);
                        throw errorXdr.getException();
                    }
                }
                map = tmp;
            }
        }
        return map;
    }

    /**
     * Maps code 1 to long, 2 to double and 4 to date; any other code, such as 3, gives string.
     */
    public String getType(Long typeInt) {
        String type = "";
        if (typeInt == 2) {
            type = "double";
        } else if (typeInt == 4) {
            type = "date";
        } else if (typeInt == 1) {
            type = "long";
        } else {
            type = "string";
        }
        return type;
    }


}
