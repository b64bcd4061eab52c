package com.nsn.bighead.roe.meta.service;

import com.nsn.bighead.roe.meta.model.CHBaseTableInfo;
import com.nsn.bighead.roe.meta.model.CTabPartitionHbase;
import com.nsn.bighead.roe.meta.model.MetaSourceFieldForLoach;

import jakarta.jws.WebService;
import java.util.List;

/**
 * Stand-in for the ROE metadata web service's interface: the table settings by table name.
 */
@WebService
public interface SourceService {

    /** The row of C_HBASE_TABLE_INFO of a daily HBase table, or null. */
    CHBaseTableInfo getCHBaseTableInfo(String tabNameEn);

    /** The row of C_TAB_PARTITION_HBASE of a table alias, or null. */
    CTabPartitionHbase getCTabPartitionHbaseList(String tabNameEn);

    /** The fields of a table alias. */
    List<MetaSourceFieldForLoach> getMetaSourceFieldList(String tabNameEn);
}
