package com.ibm.rdf.store.internal.service.nls;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p/>
 * Utility class to read messages from a resource bundle. Raw message resources are messages with no substitution
 * variables. The MessageID is part of the message text.
 * <p/>
 * Resources are located using the Locale chain in java.util.ResourceBundle.getBundle, with
 * java.util.Locale.getDefault() as the locale.
 */
public class Messages
{
    /**
     * Shared logger; lookup failures are reported here instead of being thrown to callers.
     */
    public static final Log log = LogFactory.getLog(Messages.class);

    /*
     * Property bundles rdf_messages and rdf_mri are present in this package.
     */
    private static final String BUNDLE_NAME = String.format("%s", Messages.class.getPackage().getName());

    /*
     * Message Codes. Used anywhere the message IDs need to be hard-coded.
     */
    public static final String PARSE_ERROR                     = "DB255020E";
    public static final String NO_CREATE_TAB_PERM              = "DB255007E";
    public static final String INVALID_PARM_CMDLINE            = "DB255022E";
    public static final String MANDATORY_PARM_MISSED           = "DB255015E";
    public static final String OBJECTNAMES_TABLE_MISSED        = "DB255029E";
    public static final String STORE_DOESNOT_EXIST             = "DB255012E";
    public static final String STORE_ALREADY_EXIST             = "DB255009E";
    public static final String STORENAME_TOO_LONG              = "DB255016E";
    public static final String INVALID_TABLE_NAME              = "DB255025E";
    public static final String NEED_32K_PAGESIZE               = "DB255008E";
    public static final String TABLE_ALREADY_EXISTS            = "DB255011E";
    public static final String NO_READ_PERMS                   = "DB255010E";
    public static final String NO_DROP_PERMS                   = "DB255013E";
    public static final String INVALID_SCHEMA_NAME             = "DB255026E";
    public static final String SPARQL_QUERY_FORM_MISMATCH      = "DB255028E";
    public static final String DEF_USED_AS_NAMEDGRAPH          = "DB255018E";
    public static final String URI_TOO_LONG                    = "DB255019E";
    public static final String LITERAL_TOO_LONG                = "DB255027E";
    public static final String STORENAME_SPECIAL_CHARS         = "DB255025E";
    public static final String CANNOT_REORG_REMOTELY           = "DB255033E";
    public static final String REORG_TABLES_UNAVLBL            = "DB255032E";
    public static final String REORG_DB_ERROR                  = "DB255005E";
    public static final String RDF_UPDATE_FAILED               = "DB255006E";
    public static final String RDF_QUERY_FAILED                = "DB255001E";
    public static final String CREATE_STORE_FAILED             = "DB255002E";
    public static final String CONNECT_STORE_FAILED            = "DB255035E";
    public static final String DROP_STORE_FAILED               = "DB255003E";
    public static final String GET_RDFSTATS_FAILED             = "DB255004E";
    public static final String RDF_REORG_DONE                  = "DB255036I";
    public static final String RDF_REORG_NOT_REQUIRED          = "DB255037I";
    public static final String RDF_INVALID_TABLE               = "DB255038E";
    public static final String RDF_LOADFILE_SCHEMAFILE_CRT_FAILED = "DB255023E";
    public static final String RDF_UNEXPECTED_ERROR            = "DB255030E";
    public static final String RDF_SPARQL_QUERY_MISSING        = "DB255044E";
    public static final String LOAD_FILE_FORMAT_UNSUPPORTED    = "DB255043E";
    public static final String LOAD_FILE_NOT_SPECIFIED         = "DB255042E";

    /**
     * Both bundles stay null until init() loads them. If a bundle is missing when the class loads,
     * the static initializer fails and the class cannot be used.
     */
    private static ResourceBundle msgs = null;
    private static ResourceBundle mri = null;

    /* Initializer code. Executed when the class is loaded */
    static
    {
        init();
    }

    /**
     * Loads the message and MRI resource bundles if they are not loaded yet. This is done automatically when the
     * class is loaded; calling it again has no effect once both bundles are loaded.
     */
    public static void init() throws MissingResourceException
    {
        // Each bundle is checked on its own, so a repeat call loads only the one that is still
        // null.
        if (msgs == null)
        {
            // The base name is this package plus ".rdf_messages", resolved for the default locale.
            msgs = ResourceBundle.getBundle(BUNDLE_NAME + ".rdf_messages");
        }
        
        if (mri == null)
        {
            mri = ResourceBundle.getBundle(BUNDLE_NAME + ".rdf_mri");
        }
    }

    /**
     * Get a message, prefixed with its message ID.
     *
     * @param messageId the message ID.
     * @param params the substitution values.
     * @return Return the message text.
     */
    public static String getMessage(String messageId, Object... params)
    {
        String msg = "";
        String messageText = "";
 
        try
        {
            // MessageFormat takes params as its argument list: {0} gets params[0], {1} gets
            // params[1], and so on. The text always goes through MessageFormat, even with no
            // params, so single quotes in it act as quoting.
            msg = MessageFormat.format (msgs.getString (messageId), params);
           
        }
        catch (MissingResourceException exp)
        {
            // An unknown ID is only logged, and msg stays "".
            log.error("Unknown message id: "+ messageId+ " ",exp);
            
        }
        
        // The ID prefix is always added, so an unknown ID still gives "DB255020E: ".
        messageText = messageId + ": "+msg;
        return messageText;
    }
    
    /**
    * Get an MRI string.
    *
    * @param mriId the MRI string ID.
    * @param params the substitution values.
    * @return Return the MRI string text.
    */
   public static String getMriString(String mriId, String... params)
   {
       String msg = "";
       String messageText = "";

       try
       {
           // The same lookup and formatting rules as getMessage apply, using the MRI bundle.
           msg = MessageFormat.format (mri.getString (mriId), (Object[]) params);
       }
       catch (MissingResourceException exp)
       {
           log.error("Unknown MRI string id: "+ mriId+ " ",exp);             
       }
       
       // Unlike getMessage, there is no ID prefix, so an unknown ID returns "".
       return msg;
   }


    /**
     * Small demo that prints PARSE_ERROR formatted with three substitution values.
     */
    public static void main(String args[])
    {
        String msg = getMessage(PARSE_ERROR, "Select * fro emp;", "1", "10");
        System.out.println(msg);
    }
}
