package com.nokia.bighead.hbase.exception;

/** 
 * 
 * RowKeyException class which extends <br/> 
 * Exception class<br/>
 * Has serialVersionUID variable<br/>
 * 
 */
public class RowKeyException extends Exception {

    /**
     * Default serialVersionUID value
     */
    private static final long serialVersionUID = 7638416098607225085L;

    /**
     * Default constructor<br/>
     */
    public RowKeyException() {
        // A checked exception, so callers such as montage must declare or catch it; catching it
        // covers both the RKConfigException and RKDataException branches.
        super();
    }

    /**
     * Constructor with a exception parameter<br/>
     * @param exc The exception need to throw
     */
    public RowKeyException(Exception exc) {
        // An Exception argument binds here rather than the Throwable overload; the message becomes
        // the cause's toString(), or stays null for a null cause.
        super(exc);
    }

    /**
     * Constructor with a error message parameter<br/>
     * @param err The error message
     */
    public RowKeyException(String err) {
        super(err);
    }

    /**
     * Constructor with a throwable parameter<br/>
     * @param thro Throwable which need to throw
     */
    public RowKeyException(Throwable thro) {
        super(thro);
    }

    /**
     * Constructor with error message and Throwable<br/>
     * @param err which will be throw
     * @param thro which will be throw
     */
    public RowKeyException(String err, Throwable thro) {
        super(err, thro);
    }
}
