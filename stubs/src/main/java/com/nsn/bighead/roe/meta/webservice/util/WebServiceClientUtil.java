package com.nsn.bighead.roe.meta.webservice.util;

import com.nsn.bighead.roe.meta.service.SourceService;
import com.nsn.bighead.roe.meta.webservice.entity.WebServiceEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

/**
 * Stand-in for the ROE metadata client: makes an Apache CXF JAX-WS client proxy of a web service.
 */
public class WebServiceClientUtil {

    /** A proxy of the entity's service class at its URL, with its timeouts. */
    public Object getWebService(WebServiceEntity entity) throws ClassNotFoundException {
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setServiceClass(Class.forName(entity.getServiceClass()));
        factory.setAddress(entity.getServiceUrl());
        Object service = factory.create();
        HTTPClientPolicy policy = new HTTPClientPolicy();
        policy.setConnectionTimeout(entity.getConnectionTimeout());
        policy.setReceiveTimeout(entity.getReceiveTimeout());
        ((HTTPConduit) ClientProxy.getClient(service).getConduit()).setClient(policy);
        return service;
    }

    /** A proxy of the SourceService at the address that webservice.properties on the classpath gives under the name. */
    public Object getWebService(String name) throws IOException, ClassNotFoundException {
        Properties properties = new Properties();
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("webservice.properties")) {
            if (in == null) {
                throw new IOException("webservice.properties NOT FOUND ON THE CLASSPATH");
            }
            properties.load(in);
        }
        WebServiceEntity entity = new WebServiceEntity();
        entity.setServiceName(name);
        entity.setServiceUrl(properties.getProperty(name));
        entity.setServiceClass(SourceService.class.getName());
        return getWebService(entity);
    }
}
