package com.nokia.bighead.hbase;

import static org.junit.Assert.assertTrue;

import com.nsn.bighead.roe.meta.service.FileSourceService;

import org.junit.Test;

/**
 * getInstance() without an entity: the client's own default configuration, its webservice.properties on the
 * classpath, names the service's address (127.0.0.1:18931).
 */
public class DefaultConfigTest {

    @Test
    public void rowKeyThroughTheDefaultConfiguration() throws Exception {
        // This is the fixed port named by webservice.properties, so the test needs it free.
        FileSourceService.publish("http://127.0.0.1:18931/sourceService", MetaService.TABLES);
        String key = RowKeyBuild.getInstance().getRowKey4Str("XDR_HTTP",
                MetaService.line("8613812345678", String.valueOf(MetaService.time(1))));
        // The key is one salt digit, then the MSISDN padded to 16, START_TIME and the 6-digit
        // random part.
        assertTrue(key, key.matches("\\d8613812345678___" + MetaService.time(1) + "\\d{6}"));
    }
}
