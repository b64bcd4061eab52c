/*
 * Bean with one private field, getter and setter per column and no logic: values are neither
 * checked nor converted, so the Integer fields durations, preDurations, saltBuckets and
 * fixLengthBit stay null until set, and the String fields keep whatever text they were given.
 */
package com.nsn.bighead.roe.meta.model;

import java.io.Serializable;

/**
 * Stand-in for the ROE metadata client's model: a row of C_TAB_PARTITION_HBASE (the partition settings of a table alias).
 */
public class CTabPartitionHbase implements Serializable {

    private static final long serialVersionUID = 1L;

    private String oid;
    private String tabNameEn;
    private String tabNameCh;
    private String sliceType;
    private Integer durations;
    private Integer preDurations;
    private String partitionCol;
    private String partPhyStorage;
    private String status;
    private String partitionType;
    private String compressType;
    private String partPhyStorageMod;
    private String keyString;
    private String indexString;
    private Integer saltBuckets;
    private Integer fixLengthBit;
    private String hbaseTableType;
    private String rowKeyAlgorithm;
    private String columnFamilies;
    private String luceneIndexFields;
    private String nameSpace;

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

    public String getTabNameCh() {
        return tabNameCh;
    }

    public void setTabNameCh(String tabNameCh) {
        this.tabNameCh = tabNameCh;
    }

    public String getSliceType() {
        return sliceType;
    }

    public void setSliceType(String sliceType) {
        this.sliceType = sliceType;
    }

    public Integer getDurations() {
        return durations;
    }

    public void setDurations(Integer durations) {
        this.durations = durations;
    }

    public Integer getPreDurations() {
        return preDurations;
    }

    public void setPreDurations(Integer preDurations) {
        this.preDurations = preDurations;
    }

    public String getPartitionCol() {
        return partitionCol;
    }

    public void setPartitionCol(String partitionCol) {
        this.partitionCol = partitionCol;
    }

    public String getPartPhyStorage() {
        return partPhyStorage;
    }

    public void setPartPhyStorage(String partPhyStorage) {
        this.partPhyStorage = partPhyStorage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPartitionType() {
        return partitionType;
    }

    public void setPartitionType(String partitionType) {
        this.partitionType = partitionType;
    }

    public String getCompressType() {
        return compressType;
    }

    public void setCompressType(String compressType) {
        this.compressType = compressType;
    }

    public String getPartPhyStorageMod() {
        return partPhyStorageMod;
    }

    public void setPartPhyStorageMod(String partPhyStorageMod) {
        this.partPhyStorageMod = partPhyStorageMod;
    }

    public String getKeyString() {
        return keyString;
    }

    public void setKeyString(String keyString) {
        this.keyString = keyString;
    }

    public String getIndexString() {
        return indexString;
    }

    public void setIndexString(String indexString) {
        this.indexString = indexString;
    }

    public Integer getSaltBuckets() {
        return saltBuckets;
    }

    public void setSaltBuckets(Integer saltBuckets) {
        this.saltBuckets = saltBuckets;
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

    public String getColumnFamilies() {
        return columnFamilies;
    }

    public void setColumnFamilies(String columnFamilies) {
        this.columnFamilies = columnFamilies;
    }

    public String getLuceneIndexFields() {
        return luceneIndexFields;
    }

    public void setLuceneIndexFields(String luceneIndexFields) {
        this.luceneIndexFields = luceneIndexFields;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }
}
