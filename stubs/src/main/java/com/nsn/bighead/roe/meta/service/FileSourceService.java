package com.nsn.bighead.roe.meta.service;

import com.nsn.bighead.roe.meta.model.CHBaseTableInfo;
import com.nsn.bighead.roe.meta.model.CTabPartitionHbase;
import com.nsn.bighead.roe.meta.model.MetaSourceFieldForLoach;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;

/**
 * Stand-in for the ROE metadata web service: answers from a folder of '|'-separated table files,
 * C_TAB_PARTITION_HBASE.txt, C_HBASE_TABLE_INFO.txt and META_SOURCE_FIELD.txt. The first line of a file
 * names the bean properties of its columns, an empty cell is null; a column that names no property
 * (tabNameEn of META_SOURCE_FIELD.txt) only selects the rows. A row is asked for by its tabNameEn, whole
 * or without its "namespace:" prefix, ignoring case. The files are read on each call.
 */
public class FileSourceService implements SourceService {

    private final Path folder;

    public FileSourceService(Path folder) {
        this.folder = folder;
    }

    /** Publishes the service over the folder at the address with CXF; stop it with destroy(). */
    public static Server publish(String address, String folder) {
        JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
        factory.setServiceClass(SourceService.class);
        factory.setAddress(address);
        factory.setServiceBean(new FileSourceService(Paths.get(folder)));
        return factory.create();
    }

    @Override
    public CHBaseTableInfo getCHBaseTableInfo(String tabNameEn) {
        List<CHBaseTableInfo> rows = read("C_HBASE_TABLE_INFO", CHBaseTableInfo.class, tabNameEn);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public CTabPartitionHbase getCTabPartitionHbaseList(String tabNameEn) {
        List<CTabPartitionHbase> rows = read("C_TAB_PARTITION_HBASE", CTabPartitionHbase.class, tabNameEn);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<MetaSourceFieldForLoach> getMetaSourceFieldList(String tabNameEn) {
        return read("META_SOURCE_FIELD", MetaSourceFieldForLoach.class, tabNameEn);
    }

    private <T> List<T> read(String table, Class<T> type, String tabNameEn) {
        try {
            Map<String, PropertyDescriptor> properties = new HashMap<>();
            for (PropertyDescriptor property : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
                properties.put(property.getName(), property);
            }
            List<String> lines = Files.readAllLines(folder.resolve(table + ".txt"), StandardCharsets.UTF_8);
            String[] head = lines.get(0).split("\\|", -1);
            int nameColumn = Arrays.asList(head).indexOf("tabNameEn");
            List<T> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                if (line.isBlank()) {
                    continue;
                }
                String[] cells = line.split("\\|", -1);
                String name = cells[nameColumn];
                if (!name.equalsIgnoreCase(tabNameEn) && !name.substring(name.indexOf(':') + 1).equalsIgnoreCase(tabNameEn)) {
                    continue;
                }
                T row = type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < head.length; i++) {
                    PropertyDescriptor property = properties.get(head[i]);
                    if (property == null || cells[i].isEmpty()) {
                        continue;
                    }
                    Class<?> to = property.getPropertyType();
                    property.getWriteMethod().invoke(row, to == Integer.class ? Integer.valueOf(cells[i])
                            : to == Long.class ? Long.valueOf(cells[i]) : cells[i]);
                }
                rows.add(row);
            }
            return rows;
        } catch (Exception e) {
            throw new IllegalStateException(table + ": " + e, e);
        }
    }
}
