/*
 * Holds a web service's URL, service class name, service name and two timeouts as plain get/set
 * properties, with no checks.
 */
package com.nsn.bighead.roe.meta.webservice.entity;

/**
 * Stand-in for the ROE metadata client: where and how to call a web service
 * (timeouts in milliseconds, 0 leaves the client's default).
 */
public class WebServiceEntity {

    private String serviceUrl;
    private String serviceClass;
    private String serviceName;
    private long connectionTimeout;
    private long receiveTimeout;

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(String serviceClass) {
        this.serviceClass = serviceClass;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public long getReceiveTimeout() {
        return receiveTimeout;
    }

    public void setReceiveTimeout(long receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }
}
