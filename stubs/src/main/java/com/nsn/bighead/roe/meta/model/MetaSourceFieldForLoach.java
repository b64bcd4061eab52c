package com.nsn.bighead.roe.meta.model;

import java.io.Serializable;

/**
 * Stand-in for the ROE metadata client's model: a field of a table alias (name, 0-based column in a line, length, type).
 */
public class MetaSourceFieldForLoach implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private Integer fieldNumber;
    private Integer dataLength;
    private Long dataType;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Integer getFieldNumber() {
        return fieldNumber;
    }

    public void setFieldNumber(Integer fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public Integer getDataLength() {
        return dataLength;
    }

    public void setDataLength(Integer dataLength) {
        this.dataLength = dataLength;
    }

    public Long getDataType() {
        return dataType;
    }

    public void setDataType(Long dataType) {
        this.dataType = dataType;
    }
}
