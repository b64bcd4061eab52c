package com.nokia.bighead.hbase.entity;

/**
 * The HBase table and column family that a slice time belongs to
 *
 */
public class HbaseTableDTO {

    /**
     * HBase table name
     */
    private String tableName;
    /**
     * Column family
     */
    private String columnFamily;
    /**
     * Whether the table is configured
     */
    private boolean tableExist;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnFamily() {
        return columnFamily;
    }

    public void setColumnFamily(String columnFamily) {
        this.columnFamily = columnFamily;
    }

    public boolean isTableExist() {
        return tableExist;
    }

    public void setTableExist(boolean tableExist) {
        this.tableExist = tableExist;
    }
}
