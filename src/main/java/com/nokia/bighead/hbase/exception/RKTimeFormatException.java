package com.nokia.bighead.hbase.exception;

/**
 * 
 * RKTimeFormatException class which extends <br/>
 * RKDataException class<br/>
 * Has serialVersionUID variable<br/>
 * 
 *
 */
public class RKTimeFormatException
    extends RKDataException {
    /**
     * Default serialVersionUID value<br/>
     */
    private static final long serialVersionUID = 7638416098607225085L;

    /**
     * Default constructor<br/>
     */
    public RKTimeFormatException() {
        // Extends RKDataException, so handlers for RKDataException or RowKeyException also catch
        // this type.
        super();
    }

    /**
     * Constructor with a exception parameter<br/>
     * @param exc The exception need to throw<br/>
     */
    public RKTimeFormatException(Exception exc) {
        // An Exception argument binds here rather than the Throwable overload; the cause is kept
        // and the message becomes its toString().
        super(exc);
    }

    /**
     * Constructor with a error message parameter<br/>
     * @param err The error message
     */
    public RKTimeFormatException(String err) {
        super(err);
    }

    /**
     * Constructor with a throwable parameter<br/>
     * @param thro Throwable which need to throw
     */
    public RKTimeFormatException(Throwable thro) {
        super(thro);
    }

    /**
     * Constructor with error message and Throwable<br/>
     * @param err which will be throw
     * @param thro which will be throw
     */
    public RKTimeFormatException(String err, Throwable thro) {
        super(err, thro);
    }
}
