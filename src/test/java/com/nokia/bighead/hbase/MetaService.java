package com.nokia.bighead.hbase;

import com.nsn.bighead.roe.meta.service.FileSourceService;
import com.nsn.bighead.roe.meta.webservice.entity.WebServiceEntity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Test helper: publishes the stand-in metadata service on 127.0.0.1 over a folder of table files.
 * The tables of src/test/resources/meta hold the alias XDR_HTTP, fields MSISDN|START_TIME|IMSI|APN|HOST,
 * and a daily HBase table for each day of 2026-12-01..22 (kept 3650 days each way: valid until 2036);
 * beside it ns:XDR_NS, and faulty aliases.
 */
final class MetaService {

    static final String TABLES = "src/test/resources/meta";

    private MetaService() {
    }

    /** Publishes over the folder at a free port; returns the entity that points the library at it. */
    static WebServiceEntity publish(String folder) throws IOException {
        int port;
        // Port 0 lets the system choose a free loopback port; the socket is closed before
        // publishing so the service can bind it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String baseUrl = "http://127.0.0.1:" + port + "/";
        FileSourceService.publish(baseUrl + "sourceService", folder);
        WebServiceEntity entity = new WebServiceEntity();
        entity.setServiceUrl(baseUrl);
        return entity;
    }

    /** 2026-12-day 08:30:00 GMT+8 in milliseconds. */
    static long time(int day) {
        // The arithmetic is long; for example, day 2 gives 1796085000000 + 86400000.
        return 1796085000000L + (day - 1) * 86400000L;
    }

    /** A line MSISDN|START_TIME|IMSI|APN|HOST. */
    static String[] line(String msisdn, String startTime) {
        return new String[] {msisdn, startTime, "460001234567890", "cmnet", "www.example.com"};
    }

    /** The salt prefix: |hash| mod buckets, left-padded with 0 to the width. */
    static String salt(String hashed, int buckets, int width) {
        // The hash is widened to long before abs, so a hashCode of Integer.MIN_VALUE still gives a
        // non-negative salt.
        String salt = String.valueOf(Math.abs((long) hashed.hashCode()) % buckets);
        // String.repeat throws IllegalArgumentException when the salt is wider than width.
        return "0".repeat(width - salt.length()) + salt;
    }
}
