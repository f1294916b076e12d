/*
 * Holds one process-wide Properties table behind the eagerly built INSTANCE that getInstance
 * returns. Until load or loadFromXML has run, getProperty only returns the supplied default. Every
 * load goes into the same table, so a later load overrides keys read earlier.
 */
package com.ibm.rdf.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class PropertyLocator {

    private Properties property = new Properties();

    private static final PropertyLocator INSTANCE = new PropertyLocator();

    /**
     * Singleton constructor.
     */
    private PropertyLocator() {
    }

    public void load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            property.load(in);
        }
    }

    public void loadFromXML(InputStream file) throws IOException, InvalidPropertiesFormatException {
        property.loadFromXML(file);
    }

    public String getProperty(String key, String defaultValue) {
        return property.getProperty(key, defaultValue);
    }

    public static PropertyLocator getInstance() {
        return INSTANCE;
    }

}
