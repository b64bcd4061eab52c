/*
 * Reads standard input until it ends, writing one row key or one error message per line, and shuts
 * the service and the CXF bus down in finally however the loop ends.
 */
package com.nokia.bighead.hbase;

import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nsn.bighead.roe.meta.service.FileSourceService;
import com.nsn.bighead.roe.meta.webservice.entity.WebServiceEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.cxf.BusFactory;
import org.apache.cxf.endpoint.Server;

/**
 * Example: publishes the stand-in metadata service on 127.0.0.1:PORT over stubs/data/ and prints
 * the row key of each '|'-separated line of standard input, or the library's error.
 * Arguments: PORT TABLE_ALIAS
 */
public class RowKeyExample {

    public static void main(String[] args) throws Exception {
        String baseUrl = "http://127.0.0.1:" + args[0] + "/";
        // stubs/data is resolved against the working directory.
        Server server = FileSourceService.publish(baseUrl + "sourceService", "stubs/data");
        try {
            WebServiceEntity entity = new WebServiceEntity();
            entity.setServiceUrl(baseUrl);
            RowKeyBuild rowKeyBuild = RowKeyBuild.getInstance(entity);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                try {
                    // The limit -1 keeps trailing empty fields, so a line ending in '|' still
                    // yields all its columns.
                    System.out.println(rowKeyBuild.getRowKey4Str(args[1], line.split("\\|", -1)));
                } catch (RowKeyException e) {
                    // Only RowKeyException is caught, so a bad line does not stop the loop, while
                    // any other exception ends the run.
                    System.out.println(e.getMessage());
                }
            }
        } finally {
            // Runs also when reading input fails, releasing the endpoint before the default bus.
            server.destroy();
            BusFactory.getDefaultBus().shutdown(true);
        }
    }
}
