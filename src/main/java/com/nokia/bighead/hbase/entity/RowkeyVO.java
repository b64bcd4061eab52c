package com.nokia.bighead.hbase.entity;

/**
 * Only Rowkey need to cut Object VO
 */
public class RowkeyVO {

    /**
     * Filed Name
     */
    private String fieldName;
    /**
     * Cut position
     */
    private boolean cutPosition;
    /**
     * Length kept after cutting
     */
    private int len;

    /**
     *
     * Constructor
     * @param fieldName Filed Name
     * @param cutPosition Cut position
     * @param len Length kept after cutting
     */
    public RowkeyVO(String fieldName,boolean cutPosition,int len){
        this.fieldName = fieldName;
        this.cutPosition = cutPosition;
        this.len = len;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getLen() {
        return len;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setLen(int len) {
        this.len = len;
    }

    /**
     * In RandomSuffixExtAlgorithm.montage, true keeps the rightmost len characters and false the
     * leftmost; a value shorter than len is kept whole.
     */
    public boolean isCutPosition() {
        return cutPosition;
    }

    public void setCutPosition(boolean cutPosition) {
        this.cutPosition = cutPosition;
    }
}
