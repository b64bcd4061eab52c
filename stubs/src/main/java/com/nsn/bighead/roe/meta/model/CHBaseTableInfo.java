/*
 * Bean with one private field, getter and setter per column and no logic; nothing is checked or
 * defaulted, so saltBuckets and fixLengthBit stay null until set.
 */
package com.nsn.bighead.roe.meta.model;

import java.io.Serializable;

/**
 * Stand-in for the ROE metadata client's model: a row of C_HBASE_TABLE_INFO (one daily HBase table).
 */
public class CHBaseTableInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String schemaString;
    private String oid;
    private String tabNameEn;
    private String sliceType;
    private String partitionType;
    private String keyString;
    private Integer saltBuckets;
    private String columnFamilies;
    private Integer fixLengthBit;
    private String hbaseTableType;
    private String rowKeyAlgorithm;
    private String nameSpace;

    public String getSchemaString() {
        return schemaString;
    }

    public void setSchemaString(String schemaString) {
        this.schemaString = schemaString;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTabNameEn() {
        return tabNameEn;
    }

    public void setTabNameEn(String tabNameEn) {
        this.tabNameEn = tabNameEn;
    }

    public String getSliceType() {
        return sliceType;
    }

    public void setSliceType(String sliceType) {
        this.sliceType = sliceType;
    }

    public String getPartitionType() {
        return partitionType;
    }

    public void setPartitionType(String partitionType) {
        this.partitionType = partitionType;
    }

    public String getKeyString() {
        return keyString;
    }

    public void setKeyString(String keyString) {
        this.keyString = keyString;
    }

    public Integer getSaltBuckets() {
        return saltBuckets;
    }

    public void setSaltBuckets(Integer saltBuckets) {
        this.saltBuckets = saltBuckets;
    }

    public String getColumnFamilies() {
        return columnFamilies;
    }

    public void setColumnFamilies(String columnFamilies) {
        this.columnFamilies = columnFamilies;
    }

    public Integer getFixLengthBit() {
        return fixLengthBit;
    }

    public void setFixLengthBit(Integer fixLengthBit) {
        this.fixLengthBit = fixLengthBit;
    }

    public String getHbaseTableType() {
        return hbaseTableType;
    }

    public void setHbaseTableType(String hbaseTableType) {
        this.hbaseTableType = hbaseTableType;
    }

    public String getRowKeyAlgorithm() {
        return rowKeyAlgorithm;
    }

    public void setRowKeyAlgorithm(String rowKeyAlgorithm) {
        this.rowKeyAlgorithm = rowKeyAlgorithm;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }
}
