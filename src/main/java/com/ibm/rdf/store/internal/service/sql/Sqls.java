/*
 * Reads SQL statement text once from the classpath properties resource RdfStoreSqls and serves
 * statements by key. The first getSqls call creates and loads the single instance. getSql then
 * looks up a key and returns null when the key is absent.
 */
package com.ibm.rdf.store.internal.service.sql;

import java.io.IOException;
import java.io.InputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class Sqls extends Properties
{
    private static final long serialVersionUID = 1L;

    private static Sqls props = null;

    public static Sqls getSqls()
    {
        if (props == null)
        {
            props = new Sqls();
            InputStream is = props.getClass().getClassLoader().getResourceAsStream("com/ibm/rdf/store/internal/service/sql/RdfStoreSqls");
            try
            {
                // Load errors are only printed, so the instance is still kept, empty or partly
                // filled, and later getSql calls return null for keys that were not read.
                props.load(is);
            }
            catch (InvalidPropertiesFormatException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return props;
    }

    /**
     * The private constructor leaves getSqls as the only way to get an instance.
     */
    private Sqls()
    {
    }

    public String getSql(String key)
    {
        return super.getProperty(key);
    }
}
