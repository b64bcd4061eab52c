/*
 * Wraps a CHBaseTableInfo by copying its table settings into a new instance through the inherited
 * setters, and adds two values the base type lacks: a RowkeyVO and a string array, each set later
 * through its own setter.
 */
package com.nokia.bighead.hbase.entity;

import com.nsn.bighead.roe.meta.model.CHBaseTableInfo;

/**
 * Object that save tab_roe_hbase_info's data
 *
 */
public class CHBaseTableInfoExt
extends CHBaseTableInfo {
    
    private static final long serialVersionUID = 1L;

    /**
     * Holds the settings for cutting the last key value; stays null unless setRowVo is called,
     * because the constructor does not set it.
     */
    private RowkeyVO rowVo;
    
    /**
     * Also starts as null, and getKeyStrArr returns whatever array was last stored.
     */
    private String[] keyStrArr;
    
    /**
     * Constructors
     * @param chbase class
     */
    public CHBaseTableInfoExt(CHBaseTableInfo chbase){
        super.setSchemaString(chbase.getSchemaString());
        super.setOid(chbase.getOid());
        super.setTabNameEn(chbase.getTabNameEn());
        super.setSliceType(chbase.getSliceType());

        super.setPartitionType(chbase.getPartitionType());
        super.setKeyString(chbase.getKeyString());
        super.setSaltBuckets(chbase.getSaltBuckets());
        super.setColumnFamilies(chbase.getColumnFamilies());

        super.setFixLengthBit(chbase.getFixLengthBit());
        super.setHbaseTableType(chbase.getHbaseTableType());
        super.setRowKeyAlgorithm(chbase.getRowKeyAlgorithm());
        super.setNameSpace(chbase.getNameSpace());
    }

    public String[] getKeyStrArr() {
        return keyStrArr;
    }

    public void setKeyStrArr(String[] keyStrArr) {
        this.keyStrArr = keyStrArr;
    }

    public RowkeyVO getRowVo() {
        return rowVo;
    }

    public void setRowVo(RowkeyVO rowVo) {
        this.rowVo = rowVo;
    }

}
