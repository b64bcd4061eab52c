/*
 * Builds row keys that end in a random suffix, so repeated writes with the same key values produce
 * distinct keys. The salt is the absolute hash of the '_'-padded first fixLengthBit-1 keys modulo
 * saltBuckets, zero-padded to the table width from KeyPreLengthUtil.getLength2. If keys outnumber
 * fixLengthBit, the last key is cut to two four-character slices and no random part is added.
 * Otherwise a six-digit random number follows the last key, and a QUERY call strips those six
 * characters again so the key can match stored rows by prefix.
 */
package com.nokia.bighead.hbase.algorithms;

import com.nokia.bighead.hbase.entity.KeyProperty;
import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nokia.bighead.hbase.util.KeyPreLengthUtil;

import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class RandomSuffixAlgorithm {
	
	private static Logger logger = Logger.getLogger(RandomSuffixAlgorithm.class);
	private volatile static RandomSuffixAlgorithm rsAlgorithm = null;
	
	/**
	 * These bounds drive getRandomNum so that it always yields exactly six digits.
	 */
	private static final int max = 999999;
	private static final int min = 100000;
	private static final int mid = 900000;
	
	private RandomSuffixAlgorithm(){}
	
	public static RandomSuffixAlgorithm getInstance(){
		
		if(rsAlgorithm == null){
			
			synchronized (RandomSuffixAlgorithm.class) {
				if(rsAlgorithm == null){
					
					rsAlgorithm = new RandomSuffixAlgorithm();
				}
			}
		}
		
		return rsAlgorithm;
	}
	
	/**
	 * 获取6位随机数
	 */
	private int getRandomNum(){
		
		Random random = new Random();
		// nextInt(999999) gives 0..999998; modulo 900000 maps that into 0..899999, and adding
		// 100000 gives 100000..999999.
		int s = random.nextInt(max) % (mid) + min;
		
		return s;
	}
	
	/*
	 * 获取身份标识后拼接的随机数
	 */
	public  String getRandomMsisdn(int length) {
	      StringBuilder sb = new StringBuilder();
	      Random random = new Random();
	      // Each character is an independent decimal digit 0..9; a length of 0 returns an empty
	      // string.
	      for (int i = 0; i < length; i++) {
	          sb.append(random.nextInt(10)); 
	      }
	      return sb.toString();
	  }
	
	
	public String montage(String tabNameEn,List<KeyProperty> keys, int fixLengthBit, int saltBuckets,String type) throws RowKeyException{

		StringBuilder keyString = new StringBuilder();
		StringBuilder keyStringItem = new StringBuilder();
		long keyStringPre = 0;
		for(int i=0;i<fixLengthBit-1;i++){
			keyStringItem.append(getOpData(keys.get(i).getType(),keys.get(i).getValue().toString(), keys.get(i).getLength()));
		}
		// Casting to long before Math.abs means even Integer.MIN_VALUE turns positive, so the salt
		// is always 0..saltBuckets-1.
		keyStringPre = Math.abs((long) keyStringItem.toString().hashCode())%saltBuckets;
		int keyPreLen = KeyPreLengthUtil.getInstance().getLength2(tabNameEn);
		int keyStringPreLen = String.valueOf(keyStringPre).length();
		if(keyPreLen != keyStringPreLen) {
			
			int cha = keyPreLen-keyStringPreLen;
			
			for (int i = 0; i < cha; i++) {
				keyString.append("0");				
			}
		}
		keyString.append(keyStringPre);
		
		for(int i=0;i<keys.size();i++){
			String keyValStr=keys.get(i).getValue().toString();
			// If keys outnumber fixLengthBit, no random suffix is added at all, and a QUERY call
			// returns the key exactly as built.
			if(fixLengthBit < keys.size()){//如果用户身份识别超过rowkey组成元素的长度的时候
				if(fixLengthBit > i+1){//正常入库
					keyString.append(getOpData(keys.get(i).getType(),keyValStr, keys.get(i).getLength()));//拼接群组+盐值+群组组成元素
				} else {
					if(keys.size() == i+1){ //结果中包含用户身份识别的最后元素
						// Keeps characters length-12 to length-8 plus the last four, so
						// "ABCDEFGHIJKLMNOP" becomes "EFGHMNOP"; values shorter than 12 characters
						// make substring throw.
						keyString.append(keyValStr.substring(keyValStr.length()-12,keyValStr.length()-8))
						.append(keyValStr.substring(keyValStr.length()-4, keyValStr.length()));  	//拼接前缀+前4后4 截取逻辑，用户身份识别超过rowkey的个数
					} else {
						keyString.append(keys.get(i).getValue());//自动拼接盐值+除用户身份识别后的元素
					}
				}
			} else {//rowkey个数大于身份识别
				if (fixLengthBit > i+1) {//按照原始正常入库
					keyString.append(getOpData(keys.get(i).getType(),keys.get(i).getValue().toString(), keys.get(i).getLength()));
				} else {//最后一个元素
					// When fixLengthBit equals keys.size(), this runs only for the last key, which
					// gets the six-digit suffix.
					keyString.append(keys.get(i).getValue())
					.append(String.valueOf(getRandomNum()));              //追加6位随机数
				}
			}
		}
		
		String keyStr=keyString.toString();
		//如果是查询，则随机数不参与拼接
		if("QUERY".equals(type) && fixLengthBit >= keys.size()){
			return keyStr.substring(0, keyStr.length()-6);
		}
		return keyStr;
		
	}
	
	
	
	/**
	 * 进行补值操作
	 */
	public static String getOpData(String type, String value, int length){
		// Only lowercase "long" takes the hex path. "255" with length 4 becomes "__ff", and other
		// values are right-padded with '_' ("ab" gives "ab__"). Values already at or over length
		// come back unchanged.
		if("long".equals(type)){
			String hex = Long.toHexString(Long.parseLong(value));//转换成十六进制
			value=StringUtils.leftPad(hex, length,"_");
		}else{
			value=StringUtils.rightPad(value, length,"_");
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
