/*
 * Builds row keys in the form salt prefix, all key values joined by '_', a trailing '_', and then
 * eight random characters. The salt is the absolute hash of the first fixLengthBit KeyProperty
 * objects modulo saltBuckets, zero-padded to the table width from KeyPreLengthUtil.getLength2. A
 * QUERY call leaves out the random part, so the result ends at the '_' and can serve as a scan
 * prefix for stored keys.
 */
package com.nokia.bighead.hbase.algorithms;

import com.nokia.bighead.hbase.entity.KeyProperty;
import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nokia.bighead.hbase.util.KeyPreLengthUtil;

import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

/**
 * 构建rowkey 
 */
public class RandomSuffixAlgorithmV2 {
	
	private volatile static RandomSuffixAlgorithmV2 rsAlgorithm = null;
	
	/**
	 * The pool holds 62 characters: ten digits, then the upper-case and lower-case letters.
	 */
	private static String BASEKEY = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	
    public String getRandomString(int length,String baseKey){
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<length;i++){
            // Each position picks one character uniformly from baseKey; an empty baseKey makes
            // nextInt throw IllegalArgumentException.
            int number = r.nextInt(baseKey.length());
            sb.append(baseKey.charAt(number));
        }
        return sb.toString();
    }
	
	public static RandomSuffixAlgorithmV2 getInstance(){
		
		if(rsAlgorithm == null){
			
			synchronized (RandomSuffixAlgorithmV2.class) {
				if(rsAlgorithm == null){
					
					rsAlgorithm = new RandomSuffixAlgorithmV2();
				}
			}
		}
		
		return rsAlgorithm;
	}
	
	public String montage(String tabNameEn,List<KeyProperty> keys, int fixLengthBit, int saltBuckets,String type) throws RowKeyException{

		StringBuilder keyString = new StringBuilder();
		StringBuilder keyStringItem = new StringBuilder();
		int keyStringPre = 0;
		
		// This hashes the string form of the KeyProperty objects themselves, not their values,
		// over indexes 0..fixLengthBit-1, so all of those indexes must exist in keys.
		for(int i=0;i<fixLengthBit;i++){
			keyStringItem.append(keys.get(i));
		}
		int keyStrHashCode = keyStringItem.toString().hashCode();
        // The modulo result lies strictly between -saltBuckets and saltBuckets, so Math.abs always
        // gives 0..saltBuckets-1.
        keyStringPre = Math.abs(keyStrHashCode%saltBuckets);
        
		int keyPreLen = KeyPreLengthUtil.getInstance().getLength2(tabNameEn);
		int keyStringPreLen = String.valueOf(keyStringPre).length();
		if(keyPreLen != keyStringPreLen) {
			int cha = keyPreLen-keyStringPreLen;
			for (int i = 0; i < cha; i++) {
				keyString.append("0");
			}
		}
		keyString.append(keyStringPre);
		
		//各字段值以下划线连接
		String[] fieldArray=new String[keys.size()];
		for(int i=0;i<keys.size();i++){
			String keyValStr=keys.get(i).getValue().toString();
			fieldArray[i]=keyValStr;
		}
		// With values "a" and "b" and prefix "03", the key so far reads "03a_b_".
		String str = StringUtils.join(fieldArray, "_");
		keyString.append(str).append("_");
		
		//如果是查询，则随机数不参与拼接
		if(!"QUERY".equals(type)){
			//长度8生成随机数
			String randomStr = getRandomString(8,BASEKEY);
			// Eight characters drawn from 62 choices each are appended only for non-query calls.
			keyString.append(randomStr);
		}
		return keyString.toString();
		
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
