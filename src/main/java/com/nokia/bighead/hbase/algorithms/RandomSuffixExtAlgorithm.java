package com.nokia.bighead.hbase.algorithms;

import com.nokia.bighead.hbase.entity.KeyProperty;
import com.nokia.bighead.hbase.entity.RowkeyVO;
import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nokia.bighead.hbase.util.KeyPreLengthUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 *
 * Random suffix algorithm (extended version) class: builds the rowkey from a salt prefix,<br/>
 * derived from the hash of the fixed-length key part, followed by the key values.<br/>
 * Unless the operation type is "QUERY", the last key value is cut according to the given RowkeyVO.
 * 
 */
public class RandomSuffixExtAlgorithm {
    //log
    private static Logger logger = Logger.getLogger(RandomSuffixExtAlgorithm.class);
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to threads
     * that skip the synchronized block.
     */
    private static volatile RandomSuffixExtAlgorithm rsAlgorithm = null;
    
    private RandomSuffixExtAlgorithm(){}
    
    public static RandomSuffixExtAlgorithm getInstance(){
        if(rsAlgorithm == null){
            synchronized (RandomSuffixExtAlgorithm.class) {
                RandomSuffixExtAlgorithm temp =rsAlgorithm;
                if(temp == null){
                    temp = new RandomSuffixExtAlgorithm();
                    rsAlgorithm = temp;
                }
            }
        }
        
        return rsAlgorithm;
    }

   
    /**
     * Splice Rowkey
     * @param tabNameEn The name of table
     * @param keys Key value list
     * @param fixLengthBit Fixed number of digits
     * @param saltBuckets Random number upper limit
     * @param type Operation type
     * @param rowkeyVO for random suffix
     * @return splice result
     * @throws RowKeyException 
     */
    public String montage(String tabNameEn, List<KeyProperty> keys,
            int fixLengthBit, int saltBuckets, String type, RowkeyVO rowkeyVO) throws RowKeyException {

        StringBuilder keyString = new StringBuilder();
        StringBuilder keyStringItem = new StringBuilder();
        
        long keyStringPre = 0;        
        // Only the first fixLengthBit - 1 keys feed the salt, so keys must hold at least that many
        // entries with non-null values or this throws.
        for(int i=0;i<fixLengthBit - 1;i++){ 
            keyStringItem.append(getOpData(keys.get(i).getType(), keys.get(i).getValue().toString(), keys.get(i).getLength()));

        }
        
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, so the salt stays in
        // 0..saltBuckets-1; a saltBuckets of 0 throws ArithmeticException. E.g. hash -17 with 10
        // buckets gives 7.
        keyStringPre = Math.abs((long) keyStringItem.toString().hashCode()) % saltBuckets;
        int keyPreLen = KeyPreLengthUtil.getInstance().getLength2(tabNameEn);
        int keyStringPreLen = String.valueOf(keyStringPre).length();
        // Zero-pads the salt on the left to the table's prefix length, e.g. length 3 and salt 7
        // give "007"; a longer salt is not trimmed.
        if (keyPreLen != keyStringPreLen) {
            int cha = keyPreLen - keyStringPreLen;
            for (int i = 0; i < cha; i++) {
                keyString.append("0");
            }
        }        
        keyString.append(keyStringPre);
               
        for(int i=0;i<keys.size();i++){
            String keyValStr = keys.get(i).getValue().toString();
            // Unless type is "QUERY", the last key is cut by rowkeyVO, which must then be
            // non-null; a lone key takes this path instead of being padded.
            if(keys.size()<=(i+1) && !"QUERY".equals(type)){
                String optStr = null;
                if (rowkeyVO.isCutPosition()){//Cut to the right 
                	optStr = StringUtils.right(keyValStr, rowkeyVO.getLen());
                } else {//Cut to the left
                	optStr = StringUtils.left(keyValStr, rowkeyVO.getLen());
                }
                if(optStr != null){
                    keyString.append(optStr);
                }
            }else{
                // Only the first key is padded; later keys are appended unchanged.
                if (i == 0) {
                    keyString.append(getOpData(keys.get(i).getType(), keyValStr, keys.get(i).getLength()));
                } else {
                    keyString.append(keyValStr);
                }
            }    
        
        }
        return keyString.toString(); 
    }

    
    /**
     * "long" values are right-aligned and all others left-aligned, e.g. "42" at length 5 becomes
     * "___42"; longer values are kept whole.
     */
    public static String getOpData(String type,String value,int length){//Pad data with "_" according to type
        if("long".equals(type)){
            value = StringUtils.leftPad(value, length, "_");
        }else{
            value = StringUtils.rightPad(value, length, "_");
        }
        return value;
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }
    
}
