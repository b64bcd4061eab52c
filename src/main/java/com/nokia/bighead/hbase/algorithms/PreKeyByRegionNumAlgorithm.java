/*
 * Assembles a row key from KeyProperty values behind a salt prefix whose zero-padded width depends
 * on the table. The salt is the absolute hash of the padded first fixLengthBit-1 keys modulo
 * saltBuckets*50. The width comes from KeyPreLengthUtil.getLength for tabNameEn. The body repeats
 * the four-digit variant: padded leading keys, raw middle keys, and, when keys outnumber
 * fixLengthBit, only the last four characters of the final key.
 */
package com.nokia.bighead.hbase.algorithms;

import com.nokia.bighead.hbase.entity.KeyProperty;
import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nokia.bighead.hbase.util.KeyPreLengthUtil;

import java.util.List;

/**
 * 盐值桶个数前补0的规则没有固定的长度，按表名获取前缀长度
 *
 */
public class PreKeyByRegionNumAlgorithm {
	
	private static PreKeyByRegionNumAlgorithm preKeyByRegionNum = null;
	
	private PreKeyByRegionNumAlgorithm(){}
	
	public static PreKeyByRegionNumAlgorithm getInstance(){
		
		if(preKeyByRegionNum == null){
			
			synchronized (PreKeyByRegionNumAlgorithm.class) {
				if(preKeyByRegionNum == null){
					
					preKeyByRegionNum = new PreKeyByRegionNumAlgorithm();
				}
			}
		}
		
		return preKeyByRegionNum;
	}

	/**
	 * 典型的rowkey拼装方法
	 */
	public String montage(String tabNameEn,List<KeyProperty> keys, int fixLengthBit, int saltBuckets) throws RowKeyException{
		
		
		StringBuilder keyString = new StringBuilder();
		StringBuilder keyStringItem = new StringBuilder();
		int keyStringPre = 0;
		
		// The hash input depends only on the keys before index fixLengthBit-1, so fixLengthBit-1
		// must not exceed keys.size().
		for(int i=0;i<fixLengthBit-1;i++){
			keyStringItem.append(getOpData(keys.get(i).getType(),keys.get(i).getValue().toString(), keys.get(i).getLength()));
		}
		
		// With saltBuckets 4 the salt falls in 0..199, for example 7 or 150.
		keyStringPre = Math.abs(keyStringItem.toString().hashCode() % (saltBuckets * 50));
		String temp = "";
		// The prefix width is looked up for each call by table name, so different tables can carry
		// prefixes of different widths.
		int keyPreLen = KeyPreLengthUtil.getInstance().getLength(tabNameEn);
		if(keyPreLen != String.valueOf(keyStringPre).length()) {
			
			int cha = keyPreLen-String.valueOf(keyStringPre).length();
			
			// With a width of 3 and a salt of 7, this loop adds two zeros, giving "007"; a salt
			// wider than keyPreLen gives a negative count, adds nothing, and stays at its full
			// width.
			for (int i = 0; i < cha; i++) {
				temp += 0;
				
			}
		}
		keyString.append(temp).append(keyStringPre);
		
		for(int i=0;i<keys.size();i++){
			if(fixLengthBit < keys.size()){//keys 超过设定的grid的长度
				if(fixLengthBit > i+1){
					keyString.append(getOpData(keys.get(i).getType(),keys.get(i).getValue().toString(), keys.get(i).getLength()));
				} else {
					if(keys.size() == i+1){
						// Only the final four characters are kept, so "ABCDEFGH" contributes
						// "EFGH"; values shorter than four characters make substring throw.
						keyString.append(keys.get(i).getValue().toString().substring(keys.get(i).getValue().toString().length()-4,
								keys.get(i).getValue().toString().length()));
					} else {
						keyString.append(keys.get(i).getValue());
					}
				}
			} else {
				if (fixLengthBit > i+1) {
					keyString.append(getOpData(keys.get(i).getType(),keys.get(i).getValue().toString(), keys.get(i).getLength()));
				} else {
					keyString.append(keys.get(i).getValue());
				}
			}
		}
		
		return keyString.toString();
		
	}
	
	
	/**
	 * 进行补值操作
	 */
	public static String getOpData(String type, String value, int length){
		String result = "";
		// Numeric types become left-zero-padded lowercase hex ("255", 4 gives "00ff"). Any other
		// value is right-padded with '0' ("ab", 4 gives "ab00"). Values at or over length pass
		// through unchanged.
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
