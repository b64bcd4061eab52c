package com.nokia.bighead.hbase.entity;

/**
 * One field of a rowkey: its value, type and length
 *
 */
public class KeyProperty {

    /**
     * Field value
     */
    private Object value;
    /**
     * Field type: long, double, date or string
     */
    private String type;
    /**
     * Field length
     */
    private int length;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * The value, which RandomSuffixAlgorithmV2 hashes for the salt
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
