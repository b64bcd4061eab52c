/*
 * Pairs a RowKeyException with a long next-update time, both set in the constructor and
 * replaceable through setters.
 */
package com.nokia.bighead.hbase.entity;

import com.nokia.bighead.hbase.exception.RowKeyException;

/**
 * Class that stores a configuration exception<br/>
 * together with the time of the next update<br/>
 *
 */
public class ConfigExceptionEntity {
    /**
     * Stored as given; no unit or clock is checked here, so callers must agree on what the long
     * means.
     */
    private long nextUpTime;
    private RowKeyException exception;
    
    public ConfigExceptionEntity(long next, RowKeyException ex){
        setNextUpTime(next);
        setException(ex);
    }

    public long getNextUpTime() {
        return nextUpTime;
    }

    public void setNextUpTime(long nextUpTime) {
        this.nextUpTime = nextUpTime;
    }

    public RowKeyException getException() {
        return exception;
    }

    public void setException(RowKeyException exception) {
        this.exception = exception;
    }
    
    
}
