/*
 * Turns one record, given as a string array or as a map of field values, into an HBase row key by
 * reading table metadata and handing an ordered list of key parts to one of several named row-key
 * algorithms. The write paths first find the record's partition time, check it against the
 * partition's durations and preDurations, and format it into a suffix that selects the physical
 * table's metadata. The query path is given that table name directly. Each path builds one
 * KeyProperty per configured key field, in configured order, and may append the extra field named
 * by the table's RowkeyVO before calling build, which picks the algorithm by name. One shared
 * instance comes from getInstance, and the web service settings live in a static field seen by
 * every caller.
 */
package com.nokia.bighead.hbase;

import com.nokia.bighead.hbase.algorithms.ClassicalAlgorithm;
import com.nokia.bighead.hbase.algorithms.PreKeyBy4BitAlgorithm;
import com.nokia.bighead.hbase.algorithms.PreKeyByRegionNumAlgorithm;
import com.nokia.bighead.hbase.algorithms.PreKeyLengthEqualRegionAlgorithm;
import com.nokia.bighead.hbase.algorithms.RandomSuffixAlgorithm;
import com.nokia.bighead.hbase.algorithms.RandomSuffixAlgorithmV2;
import com.nokia.bighead.hbase.algorithms.RandomSuffixExtAlgorithm;
import com.nokia.bighead.hbase.entity.CHBaseTableInfoExt;
import com.nokia.bighead.hbase.entity.CTabPartitionHbaseExt;
import com.nokia.bighead.hbase.entity.HbaseTableDTO;
import com.nokia.bighead.hbase.entity.KeyProperty;
import com.nokia.bighead.hbase.entity.RowkeyVO;
import com.nokia.bighead.hbase.exception.RKHBaseInfoTableException;
import com.nokia.bighead.hbase.exception.RKMetaSourceFieldException;
import com.nokia.bighead.hbase.exception.RKOverTimeXdrException;
import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nokia.bighead.hbase.meta.util.CHBaseTableInfoHandler;
import com.nokia.bighead.hbase.meta.util.CTabPartitionHBaseHandler;
import com.nokia.bighead.hbase.meta.util.MetaSourceFieldForLoachHandler;
import com.nokia.bighead.hbase.util.DateTimeUtil;
import com.nsn.bighead.roe.meta.model.MetaSourceFieldForLoach;
import com.nsn.bighead.roe.meta.webservice.entity.WebServiceEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/** 
* @ClassName: RowKeyBuild 
* @Description: RowKey生成器
*/
public class RowKeyBuild {
	/**
	 * Private, so instances come only from getInstance.
	 */
	private RowKeyBuild(){}
	/**
	 * Lazily created shared instance, read without the lock by the outer check in getInstance.
	 */
	private static volatile RowKeyBuild rsb = null;
	
	/**
	 * Service class and name put onto the web service settings; serviceName is also appended to
	 * the supplied URL.
	 */
	private static final String serviceClass = "com.nsn.bighead.roe.meta.service.SourceService";
	private static final String serviceName = "sourceService";
	/**
	 * Fallback timeouts, used only when the supplied settings hold 0 for that timeout; the unit is
	 * whatever WebServiceEntity uses.
	 */
	private static final long connectionTimeout = 1800L;
	private static final long receiveTimeout = 3600L;
	/**
	 * Web service settings shared by every caller, set by setEntity or by the first
	 * getInstance(entity) call, and null until one of them runs.
	 */
	private static WebServiceEntity entity = null;
	
	/**
	 * Returns the static settings object itself, so a change made through it by any caller is seen
	 * by all.
	 */
	public static WebServiceEntity getEntity() {
		return entity;
	}

	public void setEntity(WebServiceEntity entity) {
		// Keeps a reference to the given object, not a copy, so later edits the caller makes to it
		// also change the shared settings.
		RowKeyBuild.entity = entity;
		// The name is added to whatever URL the object holds, so the supplied URL is expected to
		// be the base only, without the service name.
		RowKeyBuild.entity.setServiceUrl(entity.getServiceUrl()+serviceName);
		RowKeyBuild.entity.setServiceClass(serviceClass);
		// A timeout of 0 counts as not set: connection falls back to 1800 and receive to 3600,
		// while any other value, negative included, is kept.
		if(entity.getConnectionTimeout()==0l){
			RowKeyBuild.entity.setConnectionTimeout(connectionTimeout);
		}
		if(entity.getReceiveTimeout()==0l){
			RowKeyBuild.entity.setReceiveTimeout(receiveTimeout);
		}
		if(StringUtils.isBlank(entity.getServiceClass())){
			RowKeyBuild.entity.setServiceClass(serviceClass);
		}
		// The service name is filled only when blank (null, empty or whitespace), so a name the
		// caller already set is kept.
		if(StringUtils.isBlank(entity.getServiceName())){
			RowKeyBuild.entity.setServiceName(serviceName);
		}
	}

	public static RowKeyBuild getInstance(){
		// The outer check skips locking once the instance exists; the inner check on a fresh read
		// stops two threads that both saw null from each creating an instance.
		if(rsb == null){
			synchronized (RowKeyBuild.class) {
				RowKeyBuild temp = rsb;
				if (temp == null) {
					temp = new RowKeyBuild();
					rsb = temp;
				}
			}
		}
		return rsb;
	}
	
	public static RowKeyBuild getInstance(WebServiceEntity entity){
		// The settings are applied only by the call that creates the instance; once it exists,
		// from either overload, the argument is ignored and setEntity is the way to change them.
		if(rsb == null){
			synchronized (RowKeyBuild.class) {
				RowKeyBuild temp = rsb;
				if (temp == null) {
					temp = new RowKeyBuild();
					rsb = temp;
					RowKeyBuild.entity = entity;
					// Same setup as setEntity: service name appended to the URL, class set, and a
					// 0 timeout replaced by its default.
					RowKeyBuild.entity.setServiceUrl(entity.getServiceUrl()+serviceName);
					RowKeyBuild.entity.setServiceClass(serviceClass);
					if(RowKeyBuild.entity.getConnectionTimeout()==0l){
						RowKeyBuild.entity.setConnectionTimeout(connectionTimeout);
					}
					if(RowKeyBuild.entity.getReceiveTimeout()==0l){
						RowKeyBuild.entity.setReceiveTimeout(receiveTimeout);
					}
					if(StringUtils.isBlank(RowKeyBuild.entity.getServiceClass())){
						RowKeyBuild.entity.setServiceClass(serviceClass);
					}
					if(StringUtils.isBlank(RowKeyBuild.entity.getServiceName())){
						RowKeyBuild.entity.setServiceName(serviceName);
					}
				}
			}
		}
		return rsb;
	}

	/** 
	* @Title: build 
	* @Description: 内部生成RowKey方法
	* @return String    返回类型 
	*/
	private String build(String tabNameEn, List<KeyProperty> keys, int fixLengthBit, int saltBuckets, String rowKeyAlgorithm, RowkeyVO rowkeyVO, String type) throws RowKeyException{
		// Dispatches on the exact algorithm name with the constant on the left of each equals, so
		// a null name reaches the final exception instead of failing here.
		String rowKey = "";
		if ("RANDOM_SUFFIX".equals(rowKeyAlgorithm)) {
			// Only the random-suffix variants receive type, which is GENERATE on the write paths
			// and QUERY from getRowKey4Query, and only RANDOM_SUFFIX_EXT receives the RowkeyVO;
			// the classical and 4-bit algorithms get neither the table name nor the type.
			rowKey = RandomSuffixAlgorithm.getInstance().montage(tabNameEn, keys, fixLengthBit, saltBuckets, type);
		}else if ("RANDOM_SUFFIX_EXT".equals(rowKeyAlgorithm)) {
			// 带自定义字段的随机后缀算法
			rowKey = RandomSuffixExtAlgorithm.getInstance().montage(tabNameEn, keys, fixLengthBit, saltBuckets, type, rowkeyVO);
		}else if("RANDOM_SUFFIX_ALGORITHM_V2".equals(rowKeyAlgorithm)){
			rowKey = RandomSuffixAlgorithmV2.getInstance().montage(tabNameEn, keys, fixLengthBit, saltBuckets, type);
		} else if ("CLASSICAL_ALGORITHM".equals(rowKeyAlgorithm)) {
			// 传统RowKey生成方法的实现
			rowKey = ClassicalAlgorithm.getInstance().montage(keys, fixLengthBit, saltBuckets);
		} else if ("PREKEYBY4BIT_ALGORITHM".equals(rowKeyAlgorithm)) {
			// 预分区算法，前4位作为分区键的实现
			rowKey = PreKeyBy4BitAlgorithm.getInstance().montage(keys, fixLengthBit, saltBuckets);
		} else if ("PREKEYBYREGIONNUM_ALGORITHM".equals(rowKeyAlgorithm)) {
			// 预分区算法，按region数量作为分区键的实现
			rowKey = PreKeyByRegionNumAlgorithm.getInstance().montage(tabNameEn, keys, fixLengthBit, saltBuckets);
		} else if ("PRELENGTHEQUALREGION_ALGORITHM".equals(rowKeyAlgorithm)) {
			// 带前缀键的等长region分区算法  
			rowKey = PreKeyLengthEqualRegionAlgorithm.getInstance().montage(tabNameEn, keys, fixLengthBit, saltBuckets);
		}else {
			// Any other name, including null or one that differs only in letter case, is rejected
			// with the table name in the message.
			throw new RKHBaseInfoTableException(tabNameEn + "-> " +"UNSUPPORTED ALGORITHM TYPE: " + rowKeyAlgorithm );
		}
		
		return rowKey;
	}
	
	
	/** 
	* @Title: getRowKey4Str 
	* @Description: 向外提供生成RowKey方法，单条码流
	* @return String    返回类型 
	*/
	public String getRowKey4Str(String tabNameEn, String[] line) throws RowKeyException{
		// Values are read from line by each field's configured field number, so line must follow
		// that numbering; an index past the end throws ArrayIndexOutOfBoundsException, which the
		// generic catch wraps.
		String rowkey=null;
        try{
        	// One timestamp is taken and passed to every metadata lookup and to the validity
        	// check, so all of them judge the record against the same instant.
        	long now=System.currentTimeMillis();
        	//1、根据表别名获取混合分区信息
        	CTabPartitionHbaseExt ctabPar=CTabPartitionHBaseHandler.getInstance().getMeta(tabNameEn, now);

        	//2、根据表别名获取基础表字段信息
	    	Map<String,MetaSourceFieldForLoach> metaSourceFieldForLoachList=MetaSourceFieldForLoachHandler.getInstance().getMeta(tabNameEn, now);
	    	
	    	String partitionCol=ctabPar.getPartitionCol();
	    	// The partition column has to be in the field map; if it is missing, field is null and
	    	// the resulting NullPointerException is wrapped into a RowKeyException.
	    	MetaSourceFieldForLoach field = metaSourceFieldForLoachList.get(partitionCol);
			int timeFieldIndex = field.getFieldNumber();
			
			String timeField = line[timeFieldIndex];
			
	    	// The record's own time, not the current time, drives both the period check and the
	    	// table suffix, so a late record is routed by when it happened.
	    	Date tableNameSuffixDate=DateTimeUtil.TimeStamp2Date(timeField, timeFieldIndex, partitionCol,tabNameEn);
	    	
	    	//3、后缀处理
        	String tableNameSuffix = DateTimeUtil.TimeStamp2Str(tableNameSuffixDate, DateTimeUtil.long_day_format.get());
        	//4、判断时间是否过保存时间期，或者大于了预留时间期
        	boolean diff=DateTimeUtil.isValidTime(now, tableNameSuffixDate, ctabPar.getDurations(), ctabPar.getPreDurations());
        	// A record outside the allowed window is rejected before any HBase table metadata is
        	// fetched; the message gives the field number and the raw time text.
        	if(!diff){
        		throw new RKOverTimeXdrException(tabNameEn+"-> " +"TIME["+timeFieldIndex+"] IN LINE IS OUT OF PRESERVATION PERIOD, AND TIME IS "+timeField);
        	}
        	
        	//5、根据HBASE表名及时间后缀获取HBASE表信息
        	CHBaseTableInfoExt chti = CHBaseTableInfoHandler.getInstance().getMeta(ctabPar.getTableName()+"_"+tableNameSuffix, now);
        	
        	String[] keyStr = chti.getKeyStrArr(); // rowKey key in exCounter.conf
        	// Parts are added in keyStr order, and that order is the order in which the algorithm
        	// receives them.
        	List<KeyProperty> keys = new ArrayList<KeyProperty>(keyStr.length);
    		KeyProperty keyProperty = null;
        	int i = 0;
    		for (String keyField : keyStr) {
            	keyProperty = new KeyProperty();
            	MetaSourceFieldForLoach metaSourceFieldForLoach = metaSourceFieldForLoachList.get(keyField);
            	if(metaSourceFieldForLoach == null) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + keyField+" ] NOT FOUND IN EXCOUNTER.");
            	}
            	
            	int fieldIndexInt = metaSourceFieldForLoach.getFieldNumber();
            	int fieldLength = metaSourceFieldForLoach.getDataLength();
            	
            	// Only the first key must have a configured length; a 0 length there stops the
            	// build, while later keys may have length 0.
            	if(i == 0 && fieldLength ==0) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + keyField+" ] NOT SET LENGHT IN EXCOUNTER.");
            	}
            	
            	String value = line[fieldIndexInt];
            	//在这里添加对于随机数的支持，当value为空并且配置的算法不是V2时，
            	//这段代码将会让一个空字符串变为一个随机数，生成的随机数的长度
            	//为fieldLength-1(idx:从字段描述字典中获取到的该字段长度)，
            	//再用"_"左补齐到fieldLength
            	if(StringUtils.isBlank(value)
            			&& !chti.getRowKeyAlgorithm().equals(
            					"RANDOM_SUFFIX_ALGORITHM_V2")){
					// Example: a blank value for a field of length 11 asks for 10 random
					// characters and is left-padded with '_' to 11, one underscore if 10 come
					// back; leftPad leaves a value of 11 or more characters unchanged. Under V2
					// the blank value goes on as it is.
					value = RandomSuffixAlgorithm.getInstance().getRandomMsisdn(fieldLength-1);
					value = StringUtils.leftPad(value, fieldLength, "_");
            	}
            	
            	keyProperty.setValue(value);
            	// The field's data type is mapped to a key type name by the field handler; value,
            	// mapped type and configured length are all the algorithm sees of the field.
            	keyProperty.setType(MetaSourceFieldForLoachHandler.getInstance().getType(metaSourceFieldForLoach.getDataType()));
            	keyProperty.setLength(fieldLength);
            	keys.add(keyProperty);
            	i++;
    		}

    		// RANDOM_SUFFIX_EXT 自定义字段处理
    		RowkeyVO rowVo = chti.getRowVo();
        	// With a RowkeyVO, its field is appended after all configured keys as one more part; a
        	// blank value becomes an empty string, is never replaced by random text, and no length
        	// check applies.
        	if(rowVo != null) {
        		keyProperty = new KeyProperty();
        		MetaSourceFieldForLoach metaSourceFieldForLoach = metaSourceFieldForLoachList.get(rowVo.getFieldName());
            	if(metaSourceFieldForLoach == null) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + rowVo.getFieldName()+" ] NOT FOUND IN EXCOUNTER.");
            	}
            	
            	int fieldIndexInt = metaSourceFieldForLoach.getFieldNumber();
            	int fieldLength = metaSourceFieldForLoach.getDataLength();
            	
            	String value = line[fieldIndexInt];
            	if(StringUtils.isBlank(value)){
					value = "";
            	}
            	
				keyProperty.setValue(value);
				keyProperty.setType(MetaSourceFieldForLoachHandler.getInstance().getType(metaSourceFieldForLoach.getDataType()));
            	keyProperty.setLength(fieldLength);
            	keys.add(keyProperty);
            }
        	
        	// The physical table's name from its metadata is passed, not the tabNameEn argument,
        	// so algorithms that use the name see the suffixed table.
        	rowkey = build(chti.getTabNameEn(), keys, chti.getFixLengthBit(), chti.getSaltBuckets(),  chti.getRowKeyAlgorithm(), rowVo, "GENERATE");
        }catch(RowKeyException ex) {
        	throw ex;
        }
        catch(Exception e){
            throw new RowKeyException(tabNameEn+"-> " +e.getMessage(),e);
        }
        return rowkey;
	}
	
	/** 
	* @Title: getRowKey4Query 
	* @Description: 向外提供生成查询用RowKey方法
	* @return String    返回类型 
	*/
	public String getRowKey4Query(String tabNameEn,Map<String,Object> xdr) throws RowKeyException{
		String rowkey=null;
        try{
        	long now=System.currentTimeMillis();
        	//1、根据表别名获取HBASE表信息
	    	CHBaseTableInfoExt chti = CHBaseTableInfoHandler.getInstance().getMeta(tabNameEn, now);
	    	
    		List<KeyProperty> keys = new ArrayList<KeyProperty>();
    		// Only the CDR partition type is handled; any other type, null included, raises an
    		// exception naming the table.
    		if("CDR".equals(chti.getPartitionType())) {
    			// Field metadata is read under the name with its last underscore segment removed,
    			// e.g. T_S uses T; a name without an underscore gives lastIndexOf -1, substring
    			// throws, and the error ends up wrapped as a RowKeyException.
    			Map<String, MetaSourceFieldForLoach> metaSourceFieldForLoachList = MetaSourceFieldForLoachHandler.getInstance().getMeta(tabNameEn.substring(0, tabNameEn.lastIndexOf("_")), now);
        		
        		String[] keyStr = chti.getKeyStrArr(); // rowKey key in exCounter.conf
        		String signalKeyString = null;
        		KeyProperty keyProperty = null;
        		MetaSourceFieldForLoach metaSourceFieldForLoach = null;
        		String type; //字段类型
        		for(String s : keyStr){
        			signalKeyString = s;
        			keyProperty = new KeyProperty();
        			
        			metaSourceFieldForLoach = metaSourceFieldForLoachList.get(signalKeyString);
        			
        			// Keys with no value in xdr or no field metadata are skipped rather than
        			// rejected, so the list can be shorter than keyStr; e.g. keys a, b, c with
        			// only a and c given pass two parts, a then c.
        			if(xdr.get(signalKeyString) != null && metaSourceFieldForLoach != null){
        				type = MetaSourceFieldForLoachHandler.getInstance().getType(metaSourceFieldForLoach.getDataType());
        				
        				// The map's object is passed without turning it into text, unlike the
        				// write paths, and no random fill is applied to a missing value.
        				keyProperty.setValue(xdr.get(signalKeyString));
        				keyProperty.setType(type);
        				keyProperty.setLength(metaSourceFieldForLoach.getDataLength());
        				keys.add(keyProperty);
        			}
        		}

            	// QUERY is passed as type, and the table's RowkeyVO is passed too, but no extra
            	// part is appended for it on this path.
            	rowkey = build(tabNameEn, keys, chti.getFixLengthBit(), chti.getSaltBuckets(), chti.getRowKeyAlgorithm(), chti.getRowVo(),"QUERY");
    		} else {
    			throw new RKHBaseInfoTableException(chti.getTabNameEn() + "-> " + "UNKNOWN PARTITION TYPE " + chti.getPartitionType());
    		}
        }catch(RowKeyException ex) {
        	throw ex;
        }
        catch(Exception e){
            throw new RowKeyException(tabNameEn+"-> " +e.getMessage(),e);
        }
        return rowkey;
	}

    /**
    * @Title: getHTableInfo
    * @Description: getHTableInfo @param exCounterCode @param silceTime @param
    * dataType @return @throws RowKeyException HbaseTableDTO
    */
    public HbaseTableDTO getHTableInfo(String exCounterCode, String silceTime, String dataType) throws RowKeyException {
    	// Passes straight to the handler; the String and int dataType overloads call differently
    	// named handler methods, getHTableInfo and getHbaseTableInfo.
    	return CHBaseTableInfoHandler.getInstance().getHTableInfo(exCounterCode, silceTime, dataType);
    }
    /**
    * @Title: getHTableInfo
    * @Description: getHTableInfo @param exCounterCode @param silceTime
    * @param dataType @return @throws RowKeyException HbaseTableDTO
    */
    public HbaseTableDTO getHTableInfo(String exCounterCode, String silceTime, int dataType) throws RowKeyException {
    	return CHBaseTableInfoHandler.getInstance().getHbaseTableInfo(exCounterCode, silceTime, dataType);
    }
    /**
	* @Title: getRowKey4Str
	* @Description: 向外提供生成RowKey方法，单条码流 @param tabNameEn @param line
	* @param params @return @throws RowKeyException
	* String 返回类型
	*/
    public String getRowKey4Str(String tabNameEn, String[] line, int[] params) throws RowKeyException {
		// Same flow as the single-array form, except that params maps each field number to the
		// array position holding it: a field numbered 3 with params[3] = 7 is read from line[7].
		String rowkey=null;
        try{
        	long now = System.currentTimeMillis();
        	//1、根据表别名获取混合分区信息
        	CTabPartitionHbaseExt ctabPar=CTabPartitionHBaseHandler.getInstance().getMeta(tabNameEn, now);

        	//2、根据表别名获取基础表字段信息
	    	Map<String,MetaSourceFieldForLoach> metaSourceFieldForLoachList = MetaSourceFieldForLoachHandler.getInstance().getMeta(tabNameEn, now);
	    	
	    	String partitionCol = ctabPar.getPartitionCol();
	    	MetaSourceFieldForLoach field = metaSourceFieldForLoachList.get(partitionCol);
			int timeFieldIndex = field.getFieldNumber();
			// The time field's number is translated through params; the conversion still receives
			// the unmapped number, while the out-of-period message reports the mapped position.
			int timeFieldIndexAttr = params[timeFieldIndex];
			
			Date tableNameSuffixDate = DateTimeUtil.TimeStamp2Date(line[timeFieldIndexAttr], timeFieldIndex, partitionCol, tabNameEn);
	    	
	    	//3、后缀处理
        	String tableNameSuffix = DateTimeUtil.TimeStamp2Str(tableNameSuffixDate, DateTimeUtil.long_day_format.get());
        	//4、判断时间是否过保存时间期，或者大于了预留时间期
        	boolean diff = DateTimeUtil.isValidTime(now, tableNameSuffixDate, ctabPar.getDurations(), ctabPar.getPreDurations());
        	if(!diff){
        		throw new RKOverTimeXdrException(tabNameEn+"-> " +"TIME["+timeFieldIndexAttr+"] IN LINE IS OUT OF PRESERVATION PERIOD, AND TIME IS "+line[timeFieldIndexAttr]);
        	}
        	
        	//5、根据HBASE表名及时间后缀获取HBASE表信息
        	CHBaseTableInfoExt chti = CHBaseTableInfoHandler.getInstance().getMeta(ctabPar.getTableName() + "_" + tableNameSuffix, now);
        	
        	String[] keyStr = chti.getKeyStrArr(); // rowKey key in exCounter.conf
        	List<KeyProperty> keys = new ArrayList<KeyProperty>(keyStr.length);
    		KeyProperty keyProperty = null;
        	int i = 0;
    		for (String keyField : keyStr) { // 遍历rowKey
            	keyProperty = new KeyProperty();
            	MetaSourceFieldForLoach metaSourceFieldForLoach = metaSourceFieldForLoachList.get(keyField);
            	if(metaSourceFieldForLoach == null) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + keyField+" ] NOT FOUND IN EXCOUNTER.");
            	}
            	
            	int fieldIndexInt = metaSourceFieldForLoach.getFieldNumber();
            	// Each key's position is mapped the same way, so params must have an entry for
            	// every field number used and line an element at every mapped position.
            	int fieldIndexIntAttr = params[fieldIndexInt];
            	
            	int fieldLength = metaSourceFieldForLoach.getDataLength();
            	
            	if(i == 0 && fieldLength ==0) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + keyField+" ] NOT SET LENGHT IN EXCOUNTER.");
            	}
            	
            	String value = line[fieldIndexIntAttr];
            	//在这里添加对于随机数的支持，当value为空并且配置的算法不是V2时，
            	//这段代码将会让一个空字符串变为一个随机数，生成的随机数的长度
            	//为fieldLength-1(idx:从字段描述字典中获取到的该字段长度)，
            	//再用"_"左补齐到fieldLength
            	if(StringUtils.isBlank(value)
            			&& !chti.getRowKeyAlgorithm().equals(
            					"RANDOM_SUFFIX_ALGORITHM_V2")){
					value = RandomSuffixAlgorithm.getInstance().getRandomMsisdn(fieldLength-1);
					value = StringUtils.leftPad(value, fieldLength, "_");
            	}
            	keyProperty.setValue(value);
            	keyProperty.setType(MetaSourceFieldForLoachHandler.getInstance().getType(metaSourceFieldForLoach.getDataType()));
            	keyProperty.setLength(fieldLength);
            	keys.add(keyProperty);
            	i++;
    		}

    		// RANDOM_SUFFIX_EXT 自定义字段处理
    		RowkeyVO rowVo = chti.getRowVo();
        	if(rowVo != null) {
        		keyProperty = new KeyProperty();
        		MetaSourceFieldForLoach metaSourceFieldForLoach = metaSourceFieldForLoachList.get(rowVo.getFieldName());
            	if(metaSourceFieldForLoach == null) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + rowVo.getFieldName()+" ] NOT FOUND IN EXCOUNTER.");
            	}
            	
            	int fieldIndexInt = metaSourceFieldForLoach.getFieldNumber();
            	// The RowkeyVO field is also located through params before its value is read.
            	int fieldIndexIntAttr = params[fieldIndexInt];
            	
            	int fieldLength = metaSourceFieldForLoach.getDataLength();
            	
            	String value = line[fieldIndexIntAttr];
            	if(StringUtils.isBlank(value)){
					value = "";
            	}
            	
				keyProperty.setValue(value);
				keyProperty.setType(MetaSourceFieldForLoachHandler.getInstance().getType(metaSourceFieldForLoach.getDataType()));
            	keyProperty.setLength(fieldLength);
				keys.add(keyProperty);
        	}

        	rowkey = build(chti.getTabNameEn(), keys, chti.getFixLengthBit(),
        			chti.getSaltBuckets(), chti.getRowKeyAlgorithm(), rowVo, "GENERATE");
        }catch(RowKeyException ex) {
        	throw ex;
        }
        catch(Exception e){
            throw new RowKeyException(tabNameEn+"-> " +e.getMessage(),e);
        }
        return rowkey;
	}
    
    /**
     * Same as the params form, but when sdf is given the partition time is parsed with that
     * pattern, and the partition column's key part is rewritten as the time in milliseconds since
     * the epoch, whatever text format the input used.
     */
    public String getRowKey4Str(String tabNameEn, String[] line, int[] params, SimpleDateFormat sdf) throws RowKeyException {
		String rowkey=null;
        try{
        	long now = System.currentTimeMillis();
        	//1、根据表别名获取混合分区信息
        	CTabPartitionHbaseExt ctabPar=CTabPartitionHBaseHandler.getInstance().getMeta(tabNameEn, now);

        	//2、根据表别名获取基础表字段信息
	    	Map<String,MetaSourceFieldForLoach> metaSourceFieldForLoachList = MetaSourceFieldForLoachHandler.getInstance().getMeta(tabNameEn, now);
	    	
	    	String partitionCol = ctabPar.getPartitionCol();
	    	MetaSourceFieldForLoach field = metaSourceFieldForLoachList.get(partitionCol);
			int timeFieldIndex = field.getFieldNumber();
			int timeFieldIndexAttr = params[timeFieldIndex];
			
			Date tableNameSuffixDate = null;
			String partitionColStr = null;
			// Without sdf, the raw text is parsed as a timestamp and also reused unchanged as the
			// key value, as in the other array overloads.
			if(sdf == null) {
				tableNameSuffixDate = DateTimeUtil.TimeStamp2Date(line[timeFieldIndexAttr], timeFieldIndex, partitionCol, tabNameEn);
				partitionColStr = line[timeFieldIndexAttr];
			} else {
				tableNameSuffixDate = DateTimeUtil.Time2Date(line[timeFieldIndexAttr], timeFieldIndex, partitionCol, tabNameEn, sdf);
				// getTime returns milliseconds since the epoch, written here in decimal; e.g. a
				// Date whose getTime() is 1000 gives the key text 1000.
				partitionColStr = String.valueOf(tableNameSuffixDate.getTime());
			}
	    	
	    	//3、后缀处理
        	String tableNameSuffix = DateTimeUtil.TimeStamp2Str(tableNameSuffixDate, DateTimeUtil.long_day_format.get());
        	//4、判断时间是否过保存时间期，或者大于了预留时间期
        	boolean diff = DateTimeUtil.isValidTime(now, tableNameSuffixDate, ctabPar.getDurations(), ctabPar.getPreDurations());
        	if(!diff){
        		// The message shows the raw line text, not the converted value.
        		throw new RKOverTimeXdrException(tabNameEn+"-> " +"TIME["+timeFieldIndexAttr+"] IN LINE IS OUT OF PRESERVATION PERIOD, AND TIME IS "+line[timeFieldIndexAttr]);
        	}
        	
        	//5、根据表别名及时间后缀获取HBASE表信息
        	CHBaseTableInfoExt chti = CHBaseTableInfoHandler.getInstance().getMeta(ctabPar.getTableName() + "_" + tableNameSuffix, now);
        	
        	String[] keyStr = chti.getKeyStrArr(); // rowKey key in exCounter.conf
        	List<KeyProperty> keys = new ArrayList<KeyProperty>(keyStr.length);
    		KeyProperty keyProperty = null;
        	int i = 0;
    		for (String keyField : keyStr) { // 遍历rowKey
            	keyProperty = new KeyProperty();
            	MetaSourceFieldForLoach metaSourceFieldForLoach = metaSourceFieldForLoachList.get(keyField);
            	if(metaSourceFieldForLoach == null) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + keyField+" ] NOT FOUND IN EXCOUNTER.");
            	}
            	
            	int fieldIndexInt = metaSourceFieldForLoach.getFieldNumber();
            	int fieldIndexIntAttr = params[fieldIndexInt];
            	
            	int fieldLength = metaSourceFieldForLoach.getDataLength();
            	
            	if(i == 0 && fieldLength ==0) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + keyField+" ] NOT SET LENGHT IN EXCOUNTER.");
            	}

            	String value = null;
            	// Only a key whose name equals the partition column takes partitionColStr; other
            	// keys, and the RowkeyVO field below, read the line as it is.
            	if(keyField.equals(partitionCol)) {
            		value = partitionColStr;
            	} else {
            		value = line[fieldIndexIntAttr];
            	}
            	//在这里添加对于随机数的支持，当value为空并且配置的算法不是V2时，
            	//这段代码将会让一个空字符串变为一个随机数，生成的随机数的长度
            	//为fieldLength-1(idx:从字段描述字典中获取到的该字段长度)，
            	//再用"_"左补齐到fieldLength
            	if(StringUtils.isBlank(value)
            			&& !chti.getRowKeyAlgorithm().equals(
            					"RANDOM_SUFFIX_ALGORITHM_V2")){
					value = RandomSuffixAlgorithm.getInstance().getRandomMsisdn(fieldLength-1);
					value = StringUtils.leftPad(value, fieldLength, "_");
            	}
            	keyProperty.setValue(value);
            	keyProperty.setType(MetaSourceFieldForLoachHandler.getInstance().getType(metaSourceFieldForLoach.getDataType()));
            	keyProperty.setLength(fieldLength);
            	keys.add(keyProperty);
            	i++;
    		}

    		// RANDOM_SUFFIX_EXT 自定义字段处理
    		RowkeyVO rowVo = chti.getRowVo();
        	if(rowVo != null) {
        		keyProperty = new KeyProperty();
        		MetaSourceFieldForLoach metaSourceFieldForLoach = metaSourceFieldForLoachList.get(rowVo.getFieldName());
            	if(metaSourceFieldForLoach == null) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + rowVo.getFieldName()+" ] NOT FOUND IN EXCOUNTER.");
            	}
            	
            	int fieldIndexInt = metaSourceFieldForLoach.getFieldNumber();
            	int fieldIndexIntAttr = params[fieldIndexInt];
            	
            	int fieldLength = metaSourceFieldForLoach.getDataLength();
            	
            	String value = line[fieldIndexIntAttr];
            	if(StringUtils.isBlank(value)){
					value = "";
            	}
            	
				keyProperty.setValue(value);
				keyProperty.setType(MetaSourceFieldForLoachHandler.getInstance().getType(metaSourceFieldForLoach.getDataType()));
            	keyProperty.setLength(fieldLength);
            	keys.add(keyProperty);
        	}

        	rowkey = build(chti.getTabNameEn(), keys, chti.getFixLengthBit(), chti.getSaltBuckets(),  chti.getRowKeyAlgorithm(), rowVo, "GENERATE");
        }catch(RowKeyException ex) {
        	throw ex;
        }
        catch(Exception e){
            throw new RowKeyException(tabNameEn+"-> " +e.getMessage(),e);
        }
        return rowkey;
	}
    
    /**
    * @Title: getRowKey4Str
    * @Description: 向外提供生成RowKey方法，单条码流 @param tabNameEn @param xdr
    * @return String 返回类型
    */
    public String getRowKey4Str(String tabNameEn, Map<String, Object> xdr) throws RowKeyException {
		// Works on a map keyed by field name, so no field numbers or positions are involved; the
		// partition value must already be a java.util.Date, because it is cast and not parsed.
		String rowkey = null;
		try {
			long now = System.currentTimeMillis();

			// 1、根据表别名获取混合分区信息
			CTabPartitionHbaseExt ctabPar = CTabPartitionHBaseHandler.getInstance().getMeta(tabNameEn, now);

			//2、根据分区字段 获取字段值
	    	String partitionCol = ctabPar.getPartitionCol();
	    	// A non-Date value fails the cast with ClassCastException, which is wrapped below; a
	    	// missing key gives null, which is passed on to the suffix and validity calls.
	    	Date partitionColValue = (Date) xdr.get(partitionCol);

			// 后缀处理
        	String tableNameSuffix = DateTimeUtil.TimeStamp2Str(partitionColValue, DateTimeUtil.long_day_format.get());
			boolean diff = DateTimeUtil.isValidTime(now, partitionColValue, ctabPar.getDurations(),
					ctabPar.getPreDurations());
			if (!diff) {
				throw new RKOverTimeXdrException(tabNameEn + "-> " + "partitionCol [" + partitionCol + "] IS OUT OF PRESERVATION PERIOD, AND TIME IS " + partitionColValue);
			}

			CHBaseTableInfoExt chti = CHBaseTableInfoHandler.getInstance().getMeta(ctabPar.getTableName() + "_" + tableNameSuffix, now);
        	
        	String[] keyStr = chti.getKeyStrArr(); // rowKey key in exCounter.conf
        	List<KeyProperty> keys = new ArrayList<KeyProperty>(keyStr.length);
			// Unlike the array forms, field metadata is fetched after the table lookup, and is
			// used only to check that each key is described and to read its length and type.
			Map<String, MetaSourceFieldForLoach> metaSourceFieldForLoachList = MetaSourceFieldForLoachHandler.getInstance().getMeta(tabNameEn, now);
    		KeyProperty keyProperty = null;
    		MetaSourceFieldForLoach metaSourceFieldForLoach = null;
    		// This form has no first-key length check; instead a blank value gets random text only
    		// when its length is above 0, so a blank value of a 0-length field is kept as it is.
    		int fieldLength = 0;
    		for (String keyField : keyStr) {
            	keyProperty = new KeyProperty();
            	metaSourceFieldForLoach = metaSourceFieldForLoachList.get(keyField);
            	if(metaSourceFieldForLoach == null) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + keyField+" ] NOT FOUND IN EXCOUNTER.");
            	}
            	
            	fieldLength = metaSourceFieldForLoach.getDataLength();
            	
            	// ObjectUtils.toString turns a null or missing entry into an empty string and any
            	// other object into its toString text, e.g. Integer 42 into "42".
            	String value = ObjectUtils.toString(xdr.get(keyField));
            	//在这里添加对于随机数的支持，当value为空并且fieldLength大于0并且配
            	//置的算法不是V2时，这段代码将会让一个空字符串变为一个随机数，生成
            	//的随机数的长度为fieldLength-1(idx:从字段描述字典中获取到的该字段长度)，
            	//再用"_"左补齐到fieldLength
            	if(StringUtils.isBlank(value) && fieldLength > 0
            			&& !chti.getRowKeyAlgorithm().equals(
            					"RANDOM_SUFFIX_ALGORITHM_V2")) {
					value = RandomSuffixAlgorithm.getInstance().getRandomMsisdn(fieldLength-1);
					value = StringUtils.leftPad(value, fieldLength, "_");
            	}
            	keyProperty.setValue(value);
            	keyProperty.setType(MetaSourceFieldForLoachHandler.getInstance().getType(metaSourceFieldForLoach.getDataType()));
            	keyProperty.setLength(fieldLength);
            	keys.add(keyProperty);
    		}

    		// RANDOM_SUFFIX_EXT 自定义字段处理
    		RowkeyVO rowVo = chti.getRowVo();
        	if(rowVo != null) {
        		keyProperty = new KeyProperty();
        		metaSourceFieldForLoach = metaSourceFieldForLoachList.get(rowVo.getFieldName());
            	if(metaSourceFieldForLoach == null) {
            		throw new RKMetaSourceFieldException(tabNameEn+"-> " +"[ " + rowVo.getFieldName()+" ] NOT FOUND IN EXCOUNTER.");
            	}
            	
    			fieldLength = metaSourceFieldForLoach.getDataLength();
            	
            	// The RowkeyVO value is read from the map by its field name and normalized the
            	// same way, a blank value becoming an empty string.
            	String value = ObjectUtils.toString(xdr.get(rowVo.getFieldName()));
            	if(StringUtils.isBlank(value)){
					value = "";
            	}
            	
				keyProperty.setValue(value);
				keyProperty.setType(MetaSourceFieldForLoachHandler.getInstance().getType(metaSourceFieldForLoach.getDataType()));
            	keyProperty.setLength(fieldLength);
            	keys.add(keyProperty);
        	}

        	rowkey = build(chti.getTabNameEn(), keys, chti.getFixLengthBit(), chti.getSaltBuckets(),  chti.getRowKeyAlgorithm(), rowVo, "GENERATE");
		} catch (RowKeyException ex) {
			throw ex;
		} catch (Exception e) {
			throw new RowKeyException(tabNameEn + "-> " + e.getMessage(), e);
		}
		return rowkey;
	}
    
    /**
    * @Title: getHTableInfo
    * @Description: getHTableInfo @param exCounterCode @param silceTime
    * @return @throws RowKeyException HbaseTableDTO
    */
    public HbaseTableDTO getHTableInfo(String exCounterCode, Date silceTime) throws RowKeyException {
    	// Passes straight to the handler's Date form of getHTableInfo.
    	return CHBaseTableInfoHandler.getInstance().getHTableInfo(exCounterCode, silceTime);
    }

}
