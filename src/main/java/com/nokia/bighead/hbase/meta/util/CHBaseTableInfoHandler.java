/*
 * Resolves HBase table metadata and the physical table name to use for a counter code and a slice
 * time. Each public lookup fetches partition metadata from CTabPartitionHBaseHandler, turns the
 * slice time into a Date, rejects times outside the retention window, then loads per-day table
 * metadata through getMeta and derives the name from its slice type. getMeta keeps loaded metadata
 * in a static map and fills misses through loadFromMeta, which calls the SourceService web service
 * and parses the row-key string. Failed loads are stored in errorXdrs with a retry time, so
 * lookups inside that window rethrow the stored exception without calling the service. Every
 * static map is read without a lock and filled under the class lock with a second check, and all
 * of them are shared by the single instance.
 */
package com.nokia.bighead.hbase.meta.util;

import com.nokia.bighead.hbase.RowKeyBuild;
import com.nokia.bighead.hbase.entity.CHBaseTableInfoExt;
import com.nokia.bighead.hbase.entity.CTabPartitionHbaseExt;
import com.nokia.bighead.hbase.entity.ConfigExceptionEntity;
import com.nokia.bighead.hbase.entity.HbaseTableDTO;
import com.nokia.bighead.hbase.entity.RowkeyVO;
import com.nokia.bighead.hbase.exception.RKConfigException;
import com.nokia.bighead.hbase.exception.RKHBaseInfoTableException;
import com.nokia.bighead.hbase.exception.RKMetaSourceFieldException;
import com.nokia.bighead.hbase.exception.RKMethodParamterException;
import com.nokia.bighead.hbase.exception.RKOverTimeXdrException;
import com.nokia.bighead.hbase.exception.RKPartitionTableException;
import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nokia.bighead.hbase.util.DateTimeUtil;
import com.nsn.bighead.roe.meta.common.WebServiceEnum;
import com.nsn.bighead.roe.meta.model.CHBaseTableInfo;
import com.nsn.bighead.roe.meta.model.MetaSourceFieldForLoach;
import com.nsn.bighead.roe.meta.service.SourceService;
import com.nsn.bighead.roe.meta.webservice.util.WebServiceClientUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 基础数据缓存
 */
public class CHBaseTableInfoHandler
{
	/**
	 * Retry delay in milliseconds (300000 ms is five minutes) before a table whose load failed may
	 * be fetched from the service again.
	 */
	private static final long INTERVAL_TIME_RETRY = 300000L;
	/**
	 * Failed loads keyed by the table name given to loadFromMeta, holding the exception to rethrow
	 * and the earliest time to retry; the lookup methods also remove entries keyed by counter code
	 * when they succeed.
	 */
	private static volatile Map<String, ConfigExceptionEntity> errorXdrs = new ConcurrentHashMap<>(50);

	/**
	 * Numeric data types for getHbaseTableInfo: 1 and 2 parse the slice time with
	 * formatTime4Long2, 3 and 4 parse it with time_format, and any other value is rejected.
	 */
	private static final int DATATYPE_1 = 1;
	private static final int DATATYPE_2 = 2;
	private static final int DATATYPE_3 = 3;
	private static final int DATATYPE_4 = 4;
	/**
	 * Slice types from table metadata: D uses the metadata table name as is, S a single table with
	 * no date part, W one table per week, M one table per month.
	 */
	private static final String SLICETYPE_S = "S";
	private static final String SLICETYPE_W = "W";
	private static final String SLICETYPE_D = "D";
	private static final String SLICETYPE_M = "M";
	/**
	 * Granularity codes for the String overload of getHTableInfo; 1, 5, T, Q and F all parse with
	 * the minute format, and H, D, M and Y use the hour, day, month and year formats.
	 */
	private static final String DATATYPE_S_1 = "1";
	private static final String DATATYPE_S_5 = "5";
	private static final String DATATYPE_S_T = "T";
	private static final String DATATYPE_S_Q = "Q";
	private static final String DATATYPE_S_F = "F";
	private static final String DATATYPE_S_H = "H";
	private static final String DATATYPE_S_D = "D";
	private static final String DATATYPE_S_M = "M";
	private static final String DATATYPE_S_Y = "Y";
	private static Logger logger = Logger.getLogger(CHBaseTableInfoHandler.class);
	/**
	 * Volatile so the double-checked read in getInstance cannot see a partly built instance.
	 */
	private static volatile CHBaseTableInfoHandler chbaseTableInfoHandler = null;
	/**
	 * Metadata cache read by getMeta; loadFromMeta stores each entry under the metadata's own
	 * table name, with any namespace prefix removed and upper-cased.
	 */
	private static volatile Map<String, CHBaseTableInfoExt> chbaseTabInfos = new ConcurrentHashMap<>(1024);

	/**
	 * Maps "<table>_<day suffix>" to the weekly table name; like cache_month it is only ever added
	 * to, so each distinct key stays for the life of the class.
	 */
	private static volatile Map<String, String> cache_week = new ConcurrentHashMap<>(32);
	private static volatile Map<String, String> cache_month = new ConcurrentHashMap<>(32);

	/**
	 * The lock is taken only when the field is still null, and the second check inside it stops
	 * two racing threads from each creating an instance.
	 */
	public static CHBaseTableInfoHandler getInstance()
	{
		if (chbaseTableInfoHandler == null)
		{
			synchronized (CHBaseTableInfoHandler.class)
			{
				CHBaseTableInfoHandler temp = chbaseTableInfoHandler;
				if (temp == null)
				{
					temp = new CHBaseTableInfoHandler();
					chbaseTableInfoHandler = temp;
				}
			}
		}
		return chbaseTableInfoHandler;
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private CHBaseTableInfoHandler()
	{
	}

	public String[] splitKeyString(String keyString)
	{
		boolean flag = false;

		List<Integer> startPos = new ArrayList<>();
		List<Integer> endPos = new ArrayList<>();
		for (int i = 0; i < keyString.length(); i++)
		{
			if (i == 0)
			{
				startPos.add(i);
			}
			char c = keyString.charAt(i);
			// The comma test comes before the parenthesis tests, and any ')' clears the flag, so
			// nested parentheses end the protected region at the first ')'.
			if ((c == ',') && (!flag))
			{
				startPos.add(i + 1);
				endPos.add(i);
			}
			if (c == '(')
			{
				flag = true;
			}
			if (c == ')')
			{
				flag = false;
			}
		}
		// Closes the last piece at the end of the string, so there is always one more end position
		// than commas found.
		endPos.add(keyString.length());
		String[] keyStr = new String[endPos.size()];
		for (int i = 0; i < endPos.size(); i++)
		{
			keyStr[i] = keyString.substring(startPos.get(i), endPos.get(i));
		}
		return keyStr;
	}

	/**
	 * Returns null without calling the service while a recorded failure for this name has
	 * nextUpTime >= now; with a failure at 1,000,000 the retry time is 1,300,000, a call at
	 * exactly that time still gets null and one at 1,300,001 reloads. On success the parsed
	 * metadata is cached and returned, and on any failure the error is recorded and thrown.
	 */
	public CHBaseTableInfoExt loadFromMeta(String tabNameEn, long now)
			throws RKConfigException
	{
		CHBaseTableInfoExt cHbaseTab = null;
		ConfigExceptionEntity errorXdr = null;
		try
		{
			errorXdr = errorXdrs.get(tabNameEn);
			if ((errorXdr != null) && (errorXdr.getNextUpTime() >= now))
			{
				return null;
			}
			SourceService mdgs = null;
			// The service endpoint comes from RowKeyBuild.getEntity() when one is set, otherwise
			// from the default SOURCE_SERVICE value.
			if (RowKeyBuild.getEntity() != null)
			{
				mdgs = (SourceService) new WebServiceClientUtil().getWebService(RowKeyBuild.getEntity());
			} else
			{
				mdgs = (SourceService) new WebServiceClientUtil().getWebService(WebServiceEnum.SOURCE_SERVICE.getValue());
			}
			CHBaseTableInfo obj = mdgs.getCHBaseTableInfo(tabNameEn);

			// Validation must run before the upper-casing below, because the blank check rules out
			// nulls that toUpperCase would throw on.
			validateConfig(obj, tabNameEn);
			validateRowKeyAlgorithm(obj.getRowKeyAlgorithm().toUpperCase(), tabNameEn);

			// Upper-casing makes the @LEFT/@RIGHT search and the key field names case-insensitive
			// with respect to the stored configuration.
			obj.setPartitionType(obj.getPartitionType().toUpperCase());
			obj.setRowKeyAlgorithm(obj.getRowKeyAlgorithm().toUpperCase());
			obj.setKeyString(obj.getKeyString().toUpperCase());
			
			cHbaseTab = new CHBaseTableInfoExt(obj);
			String keyStr = cHbaseTab.getKeyString();
			String[] keyStrArr = splitKeyString(keyStr);
			String fieldName = null;
			String[] keyStringArr = null;

			// When a cut call is present it must be the last key piece: "@RIGHT(IMSI,4)" gives
			// cutPosition true, field IMSI and length 4, and that piece is dropped from the key
			// array. If the last piece has no such call, group() throws IllegalStateException, and
			// a missing or non-numeric length throws too; the generic handler below wraps and
			// records these errors.
			if ((keyStr.indexOf("@LEFT") > -1) || (keyStr.indexOf("@RIGHT") > -1))
			{
				Pattern pattern = Pattern.compile("(@LEFT|@RIGHT)\\((.+?)\\)");
				String cutField = keyStrArr[keyStrArr.length - 1];
				Matcher matcher = pattern.matcher(cutField);
				matcher.find();
				boolean cutPosition = matcher.group(1).equals("@RIGHT");
				String[] suffixStr = matcher.group(2).split(",");
				fieldName = suffixStr[0];
				int len = Integer.parseInt(suffixStr[1]);
				RowkeyVO vo = new RowkeyVO(fieldName, cutPosition, len);
				cHbaseTab.setRowVo(vo);
				keyStringArr = new String[keyStrArr.length - 1];
				for (int i = 0; i < keyStrArr.length - 1; i++)
				{
					keyStringArr[i] = keyStrArr[i];
				}
			} else
			{
				// Without a cut call every split piece is kept as a key field.
				keyStringArr = new String[keyStrArr.length];
				for (int i = 0; i < keyStrArr.length; i++)
				{
					keyStringArr[i] = keyStrArr[i];
				}
			}
			cHbaseTab.setKeyStrArr(keyStringArr);
			// A namespace prefix is removed before caching, so "ns:tab_x" is stored as "TAB_X".
			String tabN = obj.getTabNameEn();
			if (tabN.indexOf(":") > -1)
			{
				String[] splitNameArray = tabN.split(":", 2);
				tabN = splitNameArray[1].toUpperCase();
			}
			chbaseTabInfos.put(tabN, cHbaseTab);
			// A successful load clears any earlier failure so the next miss goes to the service
			// again.
			errorXdrs.remove(tabNameEn);
			logger.info("ADD TABLE " + obj.getTabNameEn() + " FROM C_HBASE_TABLE_INFO IN CACHE.");
		} catch (RKConfigException ex)
		{
			long nextUpTime = now + INTERVAL_TIME_RETRY;
			if (errorXdr != null)
			{
				errorXdr.setException(ex);
				errorXdr.setNextUpTime(nextUpTime);
			} else
			{
				errorXdr = new ConfigExceptionEntity(nextUpTime, ex);
			}
			errorXdrs.put(tabNameEn, errorXdr);
			throw ex;
		} catch (Exception e)
		{
			long nextUpTime = now + INTERVAL_TIME_RETRY;
			RKHBaseInfoTableException error = new RKHBaseInfoTableException(tabNameEn + "-> " + e.getMessage(),
					e);
			if (errorXdr != null)
			{
				errorXdr.setException(error);
				errorXdr.setNextUpTime(nextUpTime);
			} else
			{
				errorXdr = new ConfigExceptionEntity(nextUpTime, error);
			}
			errorXdrs.put(tabNameEn, errorXdr);
			throw error;
		}
		return cHbaseTab;
	}

	/**
	 * Unlocked cache read first; on a miss the class lock is taken and the cache checked again, so
	 * only one thread calls loadFromMeta for a name. When loadFromMeta returns null because the
	 * retry window is still open, the stored failure is rethrown instead of returning null.
	 */
	public CHBaseTableInfoExt getMeta(String tabNameEn, long now)
			throws RowKeyException
	{
		CHBaseTableInfoExt cHBaseTableInfo = chbaseTabInfos.get(tabNameEn);
		if (cHBaseTableInfo == null)
		{
			synchronized (CHBaseTableInfoHandler.class)
			{
				CHBaseTableInfoExt tmp = chbaseTabInfos.get(tabNameEn);
				if (tmp == null)
				{
					tmp = loadFromMeta(tabNameEn, now);
					if (tmp == null)
					{
						ConfigExceptionEntity errorXdr = errorXdrs.get(tabNameEn);
						throw errorXdr.getException();
					}
				}
				cHBaseTableInfo = tmp;
			}
		}
		return cHBaseTableInfo;
	}

	/**
	 * Parses silceTime according to the numeric dataType, rejects times outside the partition's
	 * durations and preDurations, and loads the metadata named "<partition table>_<day suffix>".
	 * The slice type then picks the physical table name. RowKeyException and its subtypes pass
	 * through unchanged; any other exception is wrapped with the counter code as prefix.
	 */
	public HbaseTableDTO getHbaseTableInfo(String exCounterCode, String silceTime, int dataType)
			throws RowKeyException
	{
		HbaseTableDTO hbaseTableDTO = null;
		try
		{
			long now = System.currentTimeMillis();
			CTabPartitionHbaseExt ctabPartitionHbase = CTabPartitionHBaseHandler.getInstance().getMeta(exCounterCode, now);

			Date dateTime = null;
			if ((dataType == DATATYPE_1) || (dataType == DATATYPE_2))
			{
				dateTime = DateTimeUtil.formatTime4Long2(silceTime, ctabPartitionHbase.getPartitionCol(), exCounterCode);
			} else
			{
				if ((dataType == DATATYPE_3) || (dataType == DATATYPE_4))
				{
					dateTime = DateTimeUtil.formatTime4Str2(silceTime, DateTimeUtil.time_format.get(), ctabPartitionHbase.getPartitionCol(), exCounterCode);
				} else
				{
					throw new RKMethodParamterException(exCounterCode + "-> GETHBASETABLEINFO METHOD PARAMETER DATATYPE NOT IN {1,2,3,4}");
				}
			}
			boolean diff = DateTimeUtil.isValidTime(now, dateTime, ctabPartitionHbase.getDurations(), ctabPartitionHbase.getPreDurations());
			if (!diff)
			{
				throw new RKOverTimeXdrException(exCounterCode + "-> TIME[" + silceTime + "] IS OUT OF PRESERVATION PERIOD, AND DATATYPE IS " + dataType);
			}
			// The day-formatted suffix picks the per-day metadata entry, and for W and M it is
			// also the cache key that maps a day to its week or month table.
			String tableNameSuffix = DateTimeUtil.TimeStamp2Str(dateTime, DateTimeUtil.long_day_format.get());
			CHBaseTableInfoExt chbaseTableInfo = getMeta(ctabPartitionHbase.getTableName() + "_" + tableNameSuffix, now);
			String columnFamily = chbaseTableInfo.getColumnFamilies();

			hbaseTableDTO = new HbaseTableDTO();
			hbaseTableDTO.setColumnFamily(columnFamily);
			String sliceType = chbaseTableInfo.getSliceType();

			// D returns the metadata table name, S the partition table name with no date part, and
			// W and M a derived weekly or monthly name. S, W and M add "namespace:" only when the
			// metadata namespace is not blank.
			if (sliceType.equals(SLICETYPE_D))
			{
				hbaseTableDTO.setTableName(chbaseTableInfo.getTabNameEn());
			} else if (sliceType.equals(SLICETYPE_S))
			{
				if (StringUtils.isBlank(chbaseTableInfo.getNameSpace()))
				{
					hbaseTableDTO.setTableName(ctabPartitionHbase.getTableName());
				} else
				{
					hbaseTableDTO.setTableName(chbaseTableInfo.getNameSpace() + ":" + ctabPartitionHbase.getTableName());
				}
			} else if (sliceType.equals(SLICETYPE_W))
			{
				String tableName = null;
				if (StringUtils.isBlank(chbaseTableInfo.getNameSpace()))
				{
					tableName = getHbaseTableWeek(ctabPartitionHbase.getTableName(), tableNameSuffix, silceTime, dataType);
				} else
				{
					tableName = getHbaseTableWeek(chbaseTableInfo.getNameSpace() + ":" + ctabPartitionHbase.getTableName(),
							tableNameSuffix, silceTime, dataType);
				}
				hbaseTableDTO.setTableName(tableName);
			}
			else if (sliceType.equals(SLICETYPE_M))
			{
				String tableName = null;
				if (StringUtils.isBlank(chbaseTableInfo.getNameSpace()))
				{
					tableName = getHbaseTableMonth(ctabPartitionHbase.getTableName(), tableNameSuffix, silceTime, dataType);
				} else
				{
					tableName = getHbaseTableMonth(chbaseTableInfo.getNameSpace() + ":" + ctabPartitionHbase.getTableName(),
							tableNameSuffix, silceTime, dataType);
				}
				hbaseTableDTO.setTableName(tableName);
			}
			else
			{
				// Any slice type outside D, S, W and M fails the lookup even though the metadata
				// loaded.
				throw new RKPartitionTableException(exCounterCode + "-> DATABASE C_TAB_PARTITION_HBASE SLICETYPE NOT IN {D,S,W,M}");
			}
			hbaseTableDTO.setTableExist(true);
			errorXdrs.remove(exCounterCode);
		} catch (RowKeyException ex)
		{
			throw ex;
		} catch (Exception e)
		{
			throw new RowKeyException(exCounterCode + "-> " + e.getMessage(), e);
		}
		return hbaseTableDTO;
	}

	/**
	 * The first argument is the table name, with a namespace when one is set. The value is built
	 * from the week's first day, so for table "ns:T" and day suffix "X" the key is "ns:T_X" and
	 * the value is "ns:T_<week first day>_W". Every day of one week maps to the same name, but
	 * each day keeps its own cache entry.
	 */
	private String getHbaseTableWeek(String exCounterCode, String tableNameSuffix, String silceTime, int dataType)
			throws Exception
	{
		String str = exCounterCode + "_" + tableNameSuffix;
		String tabN = cache_week.get(str);
		if (tabN == null)
		{
			synchronized (CHBaseTableInfoHandler.class)
			{
				tabN = cache_week.get(str);
				if (tabN == null)
				{
					// Only data types 1 to 4 replace the suffix; for any other value the day
					// suffix would be used, but the caller has already rejected those.
					if ((dataType == DATATYPE_1) || (dataType == DATATYPE_2))
					{
						tableNameSuffix = DateTimeUtil.getWeekFirstDay4Long(silceTime);
					} else
					{
						if ((dataType == DATATYPE_3) || (dataType == DATATYPE_4))
						{
							tableNameSuffix = DateTimeUtil.getWeekFirstDay4Str(silceTime, DateTimeUtil.time_format.get());
						}
					}
					tabN = exCounterCode + "_" + tableNameSuffix + "_W";
					cache_week.put(str, tabN);
				}
			}
		}
		return tabN;
	}

	/**
	 * Same caching scheme as the weekly method, but the value is "<table>_<month>" in
	 * long_month_format with no "_W" marker, and it shares cache_month with getHTableMonth.
	 */
	private String getHbaseTableMonth(String exCounterCode, String tableNameSuffix, String silceTime, int dataType)
			throws Exception
	{
		String str = exCounterCode + "_" + tableNameSuffix;
		String tabN = cache_month.get(str);
		if (tabN == null)
		{
			synchronized (CHBaseTableInfoHandler.class)
			{
				tabN = cache_month.get(str);
				if (tabN == null)
				{
					if ((dataType == DATATYPE_1) || (dataType == DATATYPE_2))
					{
						tableNameSuffix = DateTimeUtil.formatTime4Long(silceTime, DateTimeUtil.long_month_format.get());
					} else
					{
						if ((dataType == DATATYPE_3) || (dataType == DATATYPE_4))
						{
							tableNameSuffix = DateTimeUtil.formatTime4Str(silceTime, DateTimeUtil.time_format.get(), DateTimeUtil.long_month_format.get());
						}
					}
					tabN = exCounterCode + "_" + tableNameSuffix;
					cache_month.put(str, tabN);
				}
			}
		}
		return tabN;
	}

	/**
	 * Date-based variant: the incoming suffix only forms the cache key, and the value is built
	 * from the Date formatted with long_month_format.
	 */
	private String getHTableMonth(String exCounterCode, String tableNameSuffix, Date silceTime)
			throws Exception
	{
		String str = exCounterCode + "_" + tableNameSuffix;
		String tabN = cache_month.get(str);
		if (tabN == null)
		{
			synchronized (CHBaseTableInfoHandler.class)
			{
				tabN = cache_month.get(str);
				if (tabN == null)
				{
					tableNameSuffix = DateTimeUtil.TimeStamp2Str(silceTime, DateTimeUtil.long_month_format.get());
					tabN = exCounterCode + "_" + tableNameSuffix;
					cache_month.put(str, tabN);
				}
			}
		}
		return tabN;
	}

	/**
	 * Date-based weekly variant: the name comes from getWeekFirstDay4Date plus "_W", and the day
	 * suffix serves only as the cache key in cache_week.
	 */
	private String getHTableWeek(String exCounterCode, String tableNameSuffix, Date dateTime) throws Exception
	{
		String str = exCounterCode + "_" + tableNameSuffix;
		String tabN = cache_week.get(str);
		if (tabN == null)
		{
			synchronized (CHBaseTableInfoHandler.class)
			{
				tabN = cache_week.get(str);
				if (tabN == null)
				{
					tableNameSuffix = DateTimeUtil.getWeekFirstDay4Date(dateTime);
					tabN = exCounterCode + "_" + tableNameSuffix + "_W";
					cache_week.put(str, tabN);
				}
			}
		}
		return tabN;
	}
	
	/**
	 * Same flow as getHbaseTableInfo, but the time format comes from a granularity code and week
	 * and month names come from the parsed Date. A null dataType throws NullPointerException at
	 * the first equals, which the generic handler wraps into a RowKeyException.
	 */
	public HbaseTableDTO getHTableInfo(String exCounterCode, String silceTime, String dataType)
			throws RowKeyException
	{
		HbaseTableDTO hbaseTableDTO = null;
		try
		{
			long now = System.currentTimeMillis();
			CTabPartitionHbaseExt ctabPartitionHbase = CTabPartitionHBaseHandler.getInstance().getMeta(exCounterCode, now);

			Date dateTime = null;
			if ((dataType.equals(DATATYPE_S_1)) || (dataType.equals(DATATYPE_S_5)) || (dataType.equals(DATATYPE_S_T)) || (dataType.equals(DATATYPE_S_Q)) || (dataType.equals(DATATYPE_S_F)))
			{
				dateTime = DateTimeUtil.formatTime4Str2(silceTime, DateTimeUtil.long_minute_format.get(), ctabPartitionHbase.getPartitionCol(), exCounterCode);
			} else if (dataType.equals(DATATYPE_S_H)) {
                dateTime = DateTimeUtil.formatTime4Str2(silceTime, DateTimeUtil.long_hour_format.get(), ctabPartitionHbase.getPartitionCol(), exCounterCode);
            } else if (dataType.equals(DATATYPE_S_D)) {
                dateTime = DateTimeUtil.formatTime4Str2(silceTime, DateTimeUtil.long_day_format.get(), ctabPartitionHbase.getPartitionCol(), exCounterCode);
            } else if (dataType.equals(DATATYPE_S_M)) {
                dateTime = DateTimeUtil.formatTime4Str2(silceTime, DateTimeUtil.long_month_format.get(), ctabPartitionHbase.getPartitionCol(), exCounterCode);
            } else if (dataType.equals(DATATYPE_S_Y)) {
                dateTime = DateTimeUtil.formatTime4Str2(silceTime, DateTimeUtil.long_year_format.get(), ctabPartitionHbase.getPartitionCol(), exCounterCode);
            } else {
                throw new RKMethodParamterException(exCounterCode + "-> GETHBASETABLEINFO METHOD PARAMETER DATATYPE NOT IN {1:1min,5:5min,T:10min,Q:15min,F:30min,H:hour,D:day,M:month,Y:year}");
            }
            boolean diff = DateTimeUtil.isValidTime(now, dateTime, ctabPartitionHbase.getDurations(), ctabPartitionHbase.getPreDurations());
            if (!diff)
            {
                throw new RKOverTimeXdrException(exCounterCode + "-> TIME[" + silceTime + "] IS OUT OF PRESERVATION PERIOD, AND DATATYPE IS " + dataType);
            }
            String tableNameSuffix = DateTimeUtil.TimeStamp2Str(dateTime, DateTimeUtil.long_day_format.get());
			CHBaseTableInfoExt chbaseTableInfo = getMeta(ctabPartitionHbase.getTableName() + "_" + tableNameSuffix, now);
			String columnFamily = chbaseTableInfo.getColumnFamilies();

			hbaseTableDTO = new HbaseTableDTO();
			hbaseTableDTO.setColumnFamily(columnFamily);
			String sliceType = chbaseTableInfo.getSliceType();

			if (sliceType.equals(SLICETYPE_D))
			{
				hbaseTableDTO.setTableName(chbaseTableInfo.getTabNameEn());
			} else if (sliceType.equals(SLICETYPE_S))
			{
				if (StringUtils.isBlank(chbaseTableInfo.getNameSpace()))
				{
					hbaseTableDTO.setTableName(ctabPartitionHbase.getTableName());
				} else
				{
					hbaseTableDTO.setTableName(chbaseTableInfo.getNameSpace() + ":" + ctabPartitionHbase.getTableName());
				}
			} else if (sliceType.equals(SLICETYPE_W))
			{
				String tableName = null;
				if (StringUtils.isBlank(chbaseTableInfo.getNameSpace()))
				{
					tableName = getHTableWeek(ctabPartitionHbase.getTableName(), tableNameSuffix, dateTime);
				} else
				{
					tableName = getHTableWeek(chbaseTableInfo.getNameSpace() + ":" + ctabPartitionHbase.getTableName(),
							tableNameSuffix, dateTime);
				}
				hbaseTableDTO.setTableName(tableName);
			}
			else if (sliceType.equals(SLICETYPE_M))
			{
				String tableName = null;
				if (StringUtils.isBlank(chbaseTableInfo.getNameSpace()))
				{
					tableName = getHTableMonth(ctabPartitionHbase.getTableName(), tableNameSuffix, dateTime);
				} else
				{
					tableName = getHTableMonth(chbaseTableInfo.getNameSpace() + ":" + ctabPartitionHbase.getTableName(),
							tableNameSuffix, dateTime);
				}
				hbaseTableDTO.setTableName(tableName);
			}
			else
			{
				throw new RKPartitionTableException(exCounterCode + "-> DATABASE C_TAB_PARTITION_HBASE SLICETYPE NOT IN {D,S,W,M}");
			}
			hbaseTableDTO.setTableExist(true);
			errorXdrs.remove(exCounterCode);
		} catch (RowKeyException ex)
		{
			throw ex;
		} catch (Exception e)
		{
			throw new RowKeyException(exCounterCode + "-> " + e.getMessage(), e);
		}
		return hbaseTableDTO;
	}

	/**
	 * Rejects metadata in which any of the six text fields is blank or saltBuckets or fixLengthBit
	 * is zero; a null record throws NullPointerException, which loadFromMeta wraps.
	 */
	private void validateConfig(CHBaseTableInfo chbase, String tabNameEn)
			throws RKConfigException
	{
		if ((StringUtils.isBlank(chbase.getTabNameEn())) || (StringUtils.isBlank(chbase.getColumnFamilies())) || (StringUtils.isBlank(chbase.getSliceType()))
				|| (StringUtils.isBlank(chbase.getPartitionType())) || (StringUtils.isBlank(chbase.getKeyString())) || (StringUtils.isBlank(chbase.getRowKeyAlgorithm()))
				|| (chbase.getSaltBuckets() == 0) || (chbase.getFixLengthBit() == 0))
		{
			throw new RKHBaseInfoTableException(tabNameEn + "-> DATABASE TABLE [C_HBASE_TABLE_INFO] HAS PART OF THE FIELD IS EMPTY");
		}
	}

	/**
	 * Accepts only the seven listed names, matched exactly; loadFromMeta passes the value already
	 * upper-cased.
	 */
	private void validateRowKeyAlgorithm(String rowKeyAlgorithm, String tabNameEn)
			throws RKHBaseInfoTableException
	{
		if ((!"RANDOM_SUFFIX".equals(rowKeyAlgorithm)) && (!"RANDOM_SUFFIX_EXT".equals(rowKeyAlgorithm)) && (!"RANDOM_SUFFIX_ALGORITHM_V2".equals(rowKeyAlgorithm))
				&& (!"CLASSICAL_ALGORITHM".equals(rowKeyAlgorithm)) && (!"PREKEYBY4BIT_ALGORITHM".equals(rowKeyAlgorithm)) && (!"PREKEYBYREGIONNUM_ALGORITHM".equals(rowKeyAlgorithm))
				&& (!"PRELENGTHEQUALREGION_ALGORITHM".equals(rowKeyAlgorithm)))
		{
			throw new RKHBaseInfoTableException(tabNameEn + "-> UNSUPPORTED ALGORITHM TYPE: " + rowKeyAlgorithm);
		}
	}
	
	/**
	 * Loads source field metadata for the table's base name and requires the first key field to
	 * exist there with a nonzero data length. An empty key array is accepted without any check.
	 * Key pieces are upper-cased by loadFromMeta, so the map lookup uses the upper-cased field
	 * name.
	 */
	public void validateColumnLength(CHBaseTableInfoExt chti, long now) throws RowKeyException {
        String tabNameEn = formatTabName(chti.getTabNameEn());
        Map<String, MetaSourceFieldForLoach> metaSourceFieldForLoachList = MetaSourceFieldForLoachHandler.getInstance().getMeta(tabNameEn, now);
        String[] keyStr = chti.getKeyStrArr();
        // only the first key field is checked
        if (keyStr.length != 0) {
            String keyField = keyStr[0];
            MetaSourceFieldForLoach metaSourceFieldForLoach = metaSourceFieldForLoachList.get(keyField);
            if (metaSourceFieldForLoach == null) {
                throw new RKMetaSourceFieldException(chti.getTabNameEn() + "-> [ " + keyField + " ] NOT FOUND IN EXCOUNTER.");
            }
            int length = metaSourceFieldForLoach.getDataLength();
            if (length == 0) {
                throw new RKMetaSourceFieldException(chti.getTabNameEn() + "-> [ " + keyField + " ] NOT SET LENGHT IN EXCOUNTER.");
            }
        }
    }
	
	/**
	 * Drops everything from the last underscore, then any namespace, so "ns:CDR_X1" becomes "CDR".
	 * A name without an underscore makes substring(0, -1) throw StringIndexOutOfBoundsException,
	 * and only the second part after a colon is kept.
	 */
	private static String formatTabName(String tabNameEn)
    {
        String tabName = tabNameEn.substring(0, tabNameEn.lastIndexOf("_"));
        if (tabName.indexOf(":") > -1)
        {
            String tab = tabName.split(":")[1];
            return tab;
        }
        return tabName;
    }
	
	/**
	 * Date overload: no parsing step, so the given Date goes straight to the retention check, and
	 * the day suffix and week or month names are all derived from it.
	 */
	public HbaseTableDTO getHTableInfo(String exCounterCode, Date silceTime)
			throws RowKeyException
	{
		HbaseTableDTO hbaseTableDTO = null;
		try
		{
			long now = System.currentTimeMillis();
			CTabPartitionHbaseExt ctabPartitionHbase = CTabPartitionHBaseHandler.getInstance().getMeta(exCounterCode, now);
			
			// The retention check uses the partition's durations and preDurations relative to the
			// current time, and a false result stops the lookup before any table metadata is
			// loaded.
			boolean diff = DateTimeUtil.isValidTime(now, silceTime, ctabPartitionHbase.getDurations(), ctabPartitionHbase.getPreDurations());
            if (!diff)
            {
                throw new RKOverTimeXdrException(exCounterCode + "-> TIME[" + silceTime + "] IS OUT OF PRESERVATION PERIOD");
            }
            String tableNameSuffix = DateTimeUtil.TimeStamp2Str(silceTime, DateTimeUtil.long_day_format.get());
			CHBaseTableInfoExt chbaseTableInfo = getMeta(ctabPartitionHbase.getTableName() + "_" + tableNameSuffix, now);
			String columnFamily = chbaseTableInfo.getColumnFamilies();
			hbaseTableDTO = new HbaseTableDTO();
			hbaseTableDTO.setColumnFamily(columnFamily);
			String sliceType = chbaseTableInfo.getSliceType();
			if (sliceType.equals(SLICETYPE_D))
			{
				hbaseTableDTO.setTableName(chbaseTableInfo.getTabNameEn());
			} else if (sliceType.equals(SLICETYPE_S))
			{
				if (StringUtils.isBlank(chbaseTableInfo.getNameSpace()))
				{
					hbaseTableDTO.setTableName(ctabPartitionHbase.getTableName());
				} else
				{
					hbaseTableDTO.setTableName(chbaseTableInfo.getNameSpace() + ":" + ctabPartitionHbase.getTableName());
				}
			} else if (sliceType.equals(SLICETYPE_W))
			{
				String tableName = null;
				if (StringUtils.isBlank(chbaseTableInfo.getNameSpace()))
				{
					tableName = getHTableWeek(ctabPartitionHbase.getTableName(), tableNameSuffix, silceTime);
				} else
				{
					tableName = getHTableWeek(chbaseTableInfo.getNameSpace() + ":" + ctabPartitionHbase.getTableName(),
							tableNameSuffix, silceTime);
				}
				hbaseTableDTO.setTableName(tableName);
			}
			else if (sliceType.equals(SLICETYPE_M))
			{
				String tableName = null;
				if (StringUtils.isBlank(chbaseTableInfo.getNameSpace()))
				{
					tableName = getHTableMonth(ctabPartitionHbase.getTableName(), tableNameSuffix, silceTime);
				} else
				{
					tableName = getHTableMonth(chbaseTableInfo.getNameSpace() + ":" + ctabPartitionHbase.getTableName(),
							tableNameSuffix, silceTime);
				}
				hbaseTableDTO.setTableName(tableName);
			}
			else
			{
				throw new RKPartitionTableException(exCounterCode + "-> DATABASE C_TAB_PARTITION_HBASE SLICETYPE NOT IN {D,S,W,M}");
			}
			hbaseTableDTO.setTableExist(true);
			// Success clears any failure recorded under the counter code; RowKeyException subtypes
			// pass through unchanged and other exceptions are wrapped with the counter code.
			errorXdrs.remove(exCounterCode);
		} catch (RowKeyException ex)
		{
			throw ex;
		} catch (Exception e)
		{
			throw new RowKeyException(exCounterCode + "-> " + e.getMessage(), e);
		}
		return hbaseTableDTO;
	}
}
