/*
 * Wraps a CTabPartitionHbase by copying its partition and HBase settings into a new instance
 * through the inherited setters, then derives a separate tableName from the English table name.
 * The derived name drops the text up to the first colon and is upper-cased only when a colon was
 * present, so callers get a bare table name while tabNameEn keeps the full value.
 */
package com.nokia.bighead.hbase.entity;

import com.nsn.bighead.roe.meta.model.CTabPartitionHbase;

/**
 * Object that conform to tab_roe_hbase_info's data
 *
 */
public class CTabPartitionHbaseExt
extends CTabPartitionHbase {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;
    /**
     * Table Name
     */
    private String tableName;
    
    /**
     * Constructors 
     * @param cTab class
     */
    public CTabPartitionHbaseExt(CTabPartitionHbase cTab){
        super.setOid(cTab.getOid());
        super.setTabNameEn(cTab.getTabNameEn());
        super.setTabNameCh(cTab.getTabNameCh());
        super.setSliceType(cTab.getSliceType());
        super.setDurations(cTab.getDurations());
        super.setPreDurations(cTab.getPreDurations());
        super.setPartitionCol(cTab.getPartitionCol());
        super.setPartPhyStorage(cTab.getPartPhyStorage());
        super.setStatus(cTab.getStatus());
        super.setPartitionType(cTab.getPartitionType());
        super.setCompressType(cTab.getCompressType());
        super.setPartPhyStorageMod(cTab.getPartPhyStorageMod());
        super.setKeyString(cTab.getKeyString());
        super.setIndexString(cTab.getIndexString());
        super.setSaltBuckets(cTab.getSaltBuckets());

        super.setFixLengthBit(cTab.getFixLengthBit());
        super.setHbaseTableType(cTab.getHbaseTableType());
        super.setRowKeyAlgorithm(cTab.getRowKeyAlgorithm());
        super.setColumnFamilies(cTab.getColumnFamilies());

        super.setLuceneIndexFields(cTab.getLuceneIndexFields());
        super.setNameSpace(cTab.getNameSpace());
        // Strip the namespace prefix ("namespace:table") from the table name
        String tabN = cTab.getTabNameEn();
        // The source name must be non-null, since indexOf is called on it; a name without a colon,
        // such as "t_user", is stored as is, keeping its case.
        if (tabN.indexOf(":") > -1) {
            // A limit of 2 splits only at the first colon, so "db:t_user" gives "T_USER" and
            // "ns:a:b" gives "A:B".
            String[] splitNameArray = tabN.split(":", 2);
            tabN = splitNameArray[1].toUpperCase();
        }

        this.setTableName(tabN);
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

}
