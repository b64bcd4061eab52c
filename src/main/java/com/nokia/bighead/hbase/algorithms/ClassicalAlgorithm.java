/*
 * Builds a row key string from an ordered list of KeyProperty values: a numeric salt prefix
 * followed by the key values. The salt is the absolute hash of the padded form of the first
 * fixLengthBit-1 keys, taken modulo saltBuckets, so rows that share those keys get the same
 * prefix. getInstance hands out one lazily created shared object, and montage calls the static
 * getOpData to pad the keys that feed both the hash and the key body.
 */
package com.nokia.bighead.hbase.algorithms;

import com.nokia.bighead.hbase.entity.KeyProperty;
import com.nokia.bighead.hbase.exception.RowKeyException;

import java.util.List;

/**
 * 典型的拼接方式
 *
 */
public class ClassicalAlgorithm {
	
	private static ClassicalAlgorithm cAlgorithm = null;
	
	private ClassicalAlgorithm(){}
	
	public static ClassicalAlgorithm getInstance(){
		
		if(cAlgorithm == null){
			
			synchronized (ClassicalAlgorithm.class) {
				// This second null check runs under the class lock, so two threads that both saw
				// null at first do not each create an instance.
				if(cAlgorithm == null){
					
					cAlgorithm = new ClassicalAlgorithm();
				}
			}
		}
		
		return cAlgorithm;
	}

	/**
	 * 典型的rowkey拼装方法
	 */
	public String montage(List<KeyProperty> keys, int fixLengthBit, int saltBuckets) throws RowKeyException{
		
		
		StringBuilder keyString = new StringBuilder();
		StringBuilder keyStringItem = new StringBuilder();
		int keyStringPre = 0;
		
		// Only keys before index fixLengthBit-1 feed the hash, and fixLengthBit-1 must not exceed
		// keys.size(), or get throws IndexOutOfBoundsException.
		for(int i=0;i<fixLengthBit-1;i++){
			keyStringItem.append(getOpData(keys.get(i).getType(),keys.get(i).getValue().toString(), keys.get(i).getLength()));
		}
		
		// With saltBuckets 10 the salt is 0..9, and the next check turns 7 into "07"; a bucket
		// count above 100 gives three-digit salts, which are appended without padding.
		keyStringPre =  Math.abs(keyStringItem.toString().hashCode() % saltBuckets);
		if(1 == String.valueOf(keyStringPre).length()){
			
			keyString.append("0");
		}
		keyString.append(keyStringPre);
		
		for(int i=0;i<keys.size();i++){
			if (fixLengthBit > i+1) {
				// These keys are padded exactly as they were when hashed; every later key is
				// appended raw through its own string form.
				keyString.append(getOpData(keys.get(i).getType(),keys.get(i).getValue().toString(), keys.get(i).getLength()));
			} else {
				keyString.append(keys.get(i).getValue());
			}	
		}
		
		return keyString.toString();
		
	}
	
	
	/**
	 * 进行补值操作
	 */
	public static String getOpData(String type, String value, int length){
		String result = "";
		// For LONG or INT (any case), 255 with length 4 becomes hex "ff" and then "00ff"; other
		// values are right-padded, so "ab" becomes "ab00". Values already at or over length come
		// back whole and are not cut, and a non-numeric LONG/INT value makes Long.parseLong throw
		// NumberFormatException.
		if("LONG".equals(type.toUpperCase()) || "INT".equals(type.toUpperCase())){
			String hex = Long.toHexString(Long.parseLong(value));//转换成十六进制
			int len = hex.length();//hex的长度
			int cha = length-len;//指定的长度与原始数据的长度差
			if(cha>0){
				String temp = "";
				for(int i=0;i<cha;i++){
					temp+="0";
				}
				result = temp+hex;
			} else {
				result = hex;
			}
		} else {
			int len = value.length();
			int cha = length-len;
			if(cha>0){
				String temp = "";
				for(int i=0;i<cha;i++){
					temp+="0";
				}
				result = value+temp;
			} else {
				result = String.valueOf(value);
			}
		}
		return result;
	}
}
