/*
 * Loads partition settings, HBase table info and source fields through their three handler
 * singletons while the service folder is empty, and checks each failure's exception class. It then
 * fills the folder and asks again with the same time: each handler rethrows the very exception
 * object it stored. A time one millisecond past five minutes gets real answers from the files now
 * present.
 */
package com.nokia.bighead.hbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.nokia.bighead.hbase.exception.RKHBaseInfoTableException;
import com.nokia.bighead.hbase.exception.RKMetaSourceFieldException;
import com.nokia.bighead.hbase.exception.RKPartitionTableException;
import com.nokia.bighead.hbase.exception.RowKeyException;
import com.nokia.bighead.hbase.meta.util.CHBaseTableInfoHandler;
import com.nokia.bighead.hbase.meta.util.CTabPartitionHBaseHandler;
import com.nokia.bighead.hbase.meta.util.MetaSourceFieldForLoachHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

/**
 * A failed load is answered from the handler's error cache for five minutes, without asking the
 * service again, even when the service could answer by then.
 */
public class ErrorCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void failedLoadsAreCachedUntilTheRetryTime() throws Exception {
        RowKeyBuild.getInstance(MetaService.publish(folder.getRoot().getPath()));
        // One fixed time goes to every getMeta, which takes the time as an argument, so the test
        // can step past the window without sleeping.
        long now = System.currentTimeMillis();
        // the service has no table files yet
        ThrowingRunnable partition = () -> CTabPartitionHBaseHandler.getInstance().getMeta("XDR_HTTP", now);
        ThrowingRunnable table = () -> CHBaseTableInfoHandler.getInstance().getMeta("XDR_HTTP_20261201", now);
        ThrowingRunnable fields = () -> MetaSourceFieldForLoachHandler.getInstance().getMeta("XDR_HTTP", now);
        RowKeyException partitionError = assertThrows(RKPartitionTableException.class, partition);
        RowKeyException tableError = assertThrows(RKHBaseInfoTableException.class, table);
        RowKeyException fieldsError = assertThrows(RKMetaSourceFieldException.class, fields);

        // The table files arrive only after all three failures are stored, so any answer before
        // the retry time can only come from the cache.
        for (File tables : new File(MetaService.TABLES).listFiles()) {
            Files.copy(tables.toPath(), Paths.get(folder.getRoot().getPath(), tables.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        // assertSame, not just the type, shows that the stored exception itself is rethrown rather
        // than a fresh load failing again.
        assertSame(partitionError, assertThrows(RowKeyException.class, partition));
        assertSame(tableError, assertThrows(RowKeyException.class, table));
        assertSame(fieldsError, assertThrows(RowKeyException.class, fields));

        // 5 * 60 * 1000 + 1 = 300001 ms after the first failure, one millisecond beyond five
        // minutes.
        long retry = now + 5 * 60 * 1000 + 1;
        assertEquals("START_TIME", CTabPartitionHBaseHandler.getInstance().getMeta("XDR_HTTP", retry).getPartitionCol());
        assertEquals("RANDOM_SUFFIX", CHBaseTableInfoHandler.getInstance().getMeta("XDR_HTTP_20261201", retry).getRowKeyAlgorithm());
        // 5 is the field count of MSISDN|START_TIME|IMSI|APN|HOST.
        assertEquals(5, MetaSourceFieldForLoachHandler.getInstance().getMeta("XDR_HTTP", retry).size());
    }
}
