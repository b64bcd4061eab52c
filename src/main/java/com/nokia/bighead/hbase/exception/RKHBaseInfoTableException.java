package com.nokia.bighead.hbase.exception;

/**
 * 
 * RKHBaseInfoTableException class which extends <br/> 
 * RKConfigException class<br/>
 * Has serialVersionUID variable<br/>
 * 
 *
 */
public class RKHBaseInfoTableException
    extends RKConfigException {
 /**
     * Default serialVersionUID value<br/>
     */
    private static final long serialVersionUID = 7638416098607225085L;
    
    /**
     * Default constructor<br/>
     */
    public RKHBaseInfoTableException() {
        // Extends RKConfigException, so handlers for RKConfigException or RowKeyException also
        // catch this type.
        super();
    }

    /**
     * Constructor with a exception parameter<br/>
     * @param exc The exception need to throw<br/>
     */
    public RKHBaseInfoTableException(Exception exc) {
        // An Exception argument binds here rather than the Throwable overload; the cause is kept
        // and the message becomes its toString().
        super(exc);
    }

    /**
     * Constructor with a error message parameter<br/>
     * @param err The error message
     */
    public RKHBaseInfoTableException(String err) {
        super(err);
    }

    /**
     * Constructor with a throwable parameter<br/>
     * @param thro Throwable which need to throw
     */
    public RKHBaseInfoTableException(Throwable thro) {
        super(thro);
    }

    /**
     * Constructor with error message and Throwable<br/>
     * @param err which will be throw
     * @param thro which will be throw
     */
    public RKHBaseInfoTableException(String err, Throwable thro) {
        super(err, thro);
    }
}
