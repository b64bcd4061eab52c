package com.nokia.bighead.hbase.util;

import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nokia.bighead.hbase.meta.util.CHBaseTableInfoHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class KeyPeyLengthUtil {
    private static Logger logger = Logger.getLogger(KeyPeyLengthUtil.class);

    private static volatile KeyPeyLengthUtil keyPeyLengthUtil = null;

    private static volatile Map<String, Integer> keyPeyLengthMap = new ConcurrentHashMap<String, Integer>(100);

    private KeyPeyLengthUtil() {

    }
    /**
     * 单例模式
     * @return
     */
    public static KeyPeyLengthUtil getInstance() {
        if(keyPeyLengthUtil == null) {// 减小锁的粒度
            synchronized (KeyPeyLengthUtil.class) {
                KeyPeyLengthUtil temp = keyPeyLengthUtil;
                if(temp == null) {// 加锁后再次检查，避免重复创建
                    temp = new KeyPeyLengthUtil();
                    keyPeyLengthUtil = temp;
                }
            }
        }
        return keyPeyLengthUtil;
    }

    public int getLength(String tabNameEn) throws RowKeyException {
        Integer length = keyPeyLengthMap.get(tabNameEn);
        if(length == null) {
            long now = System.currentTimeMillis();
            length = String.valueOf(CHBaseTableInfoHandler.getInstance().getMeta(tabNameEn, now).getSaltBuckets() * 50 - 1).length();
            keyPeyLengthMap.put(tabNameEn, length);
            logger.info("ADD TABLE " +tabNameEn + " PREKEY LENGTH " +length +" IN CACHE.");
        }

        return length;
    }

    public int getLength2(String tabNameEn) throws RowKeyException {
        Integer length = keyPeyLengthMap.get(tabNameEn);
        if(length == null) {// 减小锁的粒度
            synchronized (KeyPeyLengthUtil.class) {
                length = keyPeyLengthMap.get(tabNameEn);
                if(length == null) {// 加锁后再次检查缓存
                    long now = System.currentTimeMillis();
                    length = String.valueOf(CHBaseTableInfoHandler.getInstance().getMeta(tabNameEn, now).getSaltBuckets() - 1).length();
                    keyPeyLengthMap.put(tabNameEn, length);
                    logger.info("ADD TABLE " +tabNameEn + " PREKEY LENGTH " +length +" IN CACHE.");
                }
            }
        }

        return length;
    }
}
