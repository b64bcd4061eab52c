package com.nsn.bighead.roe.meta.common;

/**
 * Stand-in for the ROE metadata client: the names of its web services,
 * under which webservice.properties gives their addresses.
 */
public enum WebServiceEnum {
    SOURCE_SERVICE("sourceService");

    private final String value;

    WebServiceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
