/*
 * Buffers quads in memory and later writes them to the database as JDBC batches. Quads are grouped
 * by graph ID and then by subject (direct side) or by object (reverse side), and each group is a
 * PrimaryGroupHashtable whose predicate slots come from the store's hashing family. The add
 * methods fill the maps and point _ps at the direct or reverse secondary insert statement. write
 * issues the primary-table inserts, runs the secondary, long-string and spill batches, and then
 * closes both secondary statements, so write is the last call on an instance. isSpill is shared
 * state: the constructor sets it, and any hashtable that reports a spill during writing raises it.
 */
package com.ibm.rdf.store.internal.jena.impl.update;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.IHashingFamily;
import com.ibm.rdf.store.internal.hashing.PrimaryGroupHashtable;
import com.ibm.rdf.store.internal.hashing.SimpleHashtable;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.SQLExecutor;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.TypedValue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BulkTripleOperations extends AbstractTripleOperation {

    /**
     * Direct buffer: graph ID to subject to the hashtable holding that subject's predicate/object
     * pairs. addQuadDPH creates entries on first use.
     */
    private Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> _mapDPH;
    /**
     * Reverse buffer: graph ID to object value to the hashtable holding that object's
     * predicate/subject pairs. addQuadRPH fills it.
     */
    private Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> _mapRPH;
    // used for populating DS and RS
    private PreparedStatement _ps = null;
    /**
     * Prepared once in the constructor and kept open across all adds so rows can be batched on it;
     * write executes its batch and closes it.
     */
    private PreparedStatement _psDS = null;
    private PreparedStatement _psRS = null;
    private static final Log log = LogFactory.getLog(BulkTripleOperations.class);
    /**
     * Passed to toArray so the reverse keys come back as TypedValue[] rather than Object[]; for an
     * empty key set this shared instance itself is returned.
     */
    static final TypedValue[] EMPTY_ARRAY = new TypedValue[ 0 ];
    
    public BulkTripleOperations(Store store, Connection conn) {
        _mapDPH = new HashMap<String, Map<String, PrimaryGroupHashtable<TypedValue>>>();
        _mapRPH = new HashMap<String, Map<TypedValue, PrimaryGroupHashtable<String>>>();
        this.store = store;
        this.conn = conn;
        // Spilling counts as already on when the store's spill setting is 1; otherwise only a
        // hashtable reporting a spill during write turns it on.
        isSpill = ((StoreImpl)store).getSpills() == 1;

        int maxGidLen = Constants.PREFIX_LIST_ID.length() + 32;
        
        // Both secondary inserts are prepared up front with the same length limits; the graph ID
        // width allows the prefix-list ID plus 32 characters.
        _psDS = SQLExecutor.prepare(this.conn, InsertAndUpdateStatements.getDSInsertStatement(store.getDirectSecondary(),
                                                                                              store.getMaxStringLen(), maxGidLen, 
                                                                                              store.getGidMaxStringLen()));
        _psRS = SQLExecutor.prepare(this.conn, InsertAndUpdateStatements.getRSInsertStatement(store.getReverseSecondary(), 
                                                                                              store.getMaxStringLen(), maxGidLen, 
                                                                                              store.getGidMaxStringLen()));
    }

    /**
     * Files the quad under graph gid and subject s, creating the per-graph map and the subject's
     * hashtable on first use. Hash positions come from the raw predicate, while the stored key is
     * the predicate passed through getCustomString. A HashingException while creating the table or
     * storing the pair is only logged, so that quad is dropped. An SQLException is rethrown as
     * RdfStoreException with message DB255006E.
     */
    @Override
    protected void addQuadDPH(String gid, String s, String p, TypedValue o) {
    
        String _gid = gid;
        int index = -1;
        String _entry = null;
        Map map = _mapDPH;
        int size = store.getDPrimarySize();
        IHashingFamily fn = ( (StoreImpl) store).getDirectHashingFamily();
        // Makes the direct secondary statement current for getSecondaryStmt; the hashtable created
        // below is given this object.
        _ps = _psDS;
        //update directPrimary hashtable
        Map pm = (Map<String, PrimaryGroupHashtable<TypedValue>>)map.get(_gid);
        
        if (pm == null) {
            pm = new HashMap<String, PrimaryGroupHashtable<TypedValue>>();
            map.put(_gid, pm);
        } 
            
        PrimaryGroupHashtable<TypedValue> ht = (PrimaryGroupHashtable<TypedValue>)pm.get(s);

        if(ht == null) {
            try {
                ht = new PrimaryGroupHashtable<TypedValue>(fn, size, this, _gid);
            } catch (HashingException e) {
                log.error("Hashing Exception");
                return;
            }
            pm.put(s, ht);
        } 
            
        int pos[] = fn.getHash( p );
        
        try {
            ht.put(getCustomString(p, "predicate".toUpperCase(), store.getMaxStringLen(), 3, (short) 20),
                    o, pos);
        } catch (HashingException e) {
            log.error("Hashing Exception");
        } catch (SQLException e) {
            throw new RdfStoreException(Messages.getMessage("DB255006E", e.getLocalizedMessage(), e.getSQLState()), e);
        }        
    }

    /**
     * Mirror of addQuadDPH for the reverse side. It is keyed by graph and object, stores subjects
     * under the predicate, and uses the reverse hashing family and primary size; error handling is
     * the same.
     */
    @Override
    protected void addQuadRPH(String gid, TypedValue o, String p, String s) {
        
        String _gid = gid;
        int index = -1;
        String _entry = null;
        Map map = _mapRPH;
        int size = store.getRPrimarySize();
        
        IHashingFamily fn = ( (StoreImpl) store).getReverseHashingFamily();
        // Switches the current secondary statement to the reverse one, so _ps reflects whichever
        // add method ran last.
        _ps = _psRS;
        //update reversePrimary hashtable
        Map pm = (Map<TypedValue, PrimaryGroupHashtable<String>>)map.get(_gid);
        
        if (pm == null) {
            pm = new HashMap<TypedValue, PrimaryGroupHashtable<String>>();
            map.put(_gid, pm);
        }
            
        PrimaryGroupHashtable<String> ht = (PrimaryGroupHashtable<String>)pm.get(o);
        if(ht == null) {
            try {
                ht = new PrimaryGroupHashtable<String>(fn, size, this, _gid);
            } catch (HashingException e) {
                log.error("Hashing Exception");
                return;
            }
            pm.put(o, ht);
        }
            
        int pos[] = fn.getHash( p );
        
        try {
            ht.put(getCustomString(p, "predicate".toUpperCase(), store.getMaxStringLen(), 3, (short) 20), 
                    s, pos);
        } catch (HashingException e) {
            log.error("Hashing Exception");
        } catch (SQLException e) {
            throw new RdfStoreException(Messages.getMessage("DB255006E", e.getLocalizedMessage(), e.getSQLState()), e);
        }
    }
    
    /**
     * Returns the statement chosen by the most recent add call, or null before any add.
     */
    public PreparedStatement getSecondaryStmt( ) {
        
        return _ps;
    }
    
    private Object[] getDirectGraphIDs(Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> mdph) {
        return mdph.keySet().toArray();
    }
    
    private Object[] getReverseGraphIDs(Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> mrph) {
        return mrph.keySet().toArray();
    }
    
    /**
     * Only called with graph IDs taken from this map's own key set, so the lookup finds a map.
     */
    private Object[] getDirectEntries(Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> mdph,
                                      Object graphID) {
        Map mdph_i = mdph.get(graphID);
        return mdph_i.keySet().toArray();
    }
    
    private TypedValue[] getReverseEntries(Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> mrph,
                                     Object graphID) {
        Map mrph_i = mrph.get(graphID);
        return (TypedValue[])mrph_i.keySet().toArray(EMPTY_ARRAY);
    }
    
    /**
     * Builds one batched insert into the direct primary table and executes it once at the end. A
     * hashtable can yield several rows through getGroupHash. Every row repeats the graph ID,
     * subject and spill flag, carries one primary hash's slot values, and ends with the system
     * predicate values. The statement is closed in finally even when a setter or the batch fails.
     */
    private void doWriteDPH(String table, String tableDS, int size, 
                            Map<String, Map<String, PrimaryGroupHashtable<TypedValue>>> mdph, 
                            int systemPreds, Map<String,String> sysPredMap) throws SQLException {
        
        Object[] graphIDs = getDirectGraphIDs(mdph);
        Object[] subject = null;
        Object[][] positions = null;
        int spill = 0;
        
        PrimaryGroupHashtable<TypedValue> ht = null;
        
        String insertSQLStatement = InsertAndUpdateStatements.getDirectPrimaryInsertStatementBulk(table, size, systemPreds, store.getVersion());
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(insertSQLStatement);            
            
            for(int i = 0; i < graphIDs.length; i++) {
                
                subject = getDirectEntries(mdph, graphIDs[i]);
                
                for (int k = 0; k < subject.length; k++) {
                    
                    ht = ((PrimaryGroupHashtable<TypedValue>)((Map)mdph.get(graphIDs[i])).get(subject[k]));
                    Iterator itr = ht.getGroupHash();
                    spill = ht.isSpill();
                    // isSpill is sticky: once any subject's table has spilled, it stays true for
                    // the rest of the write.
                    if (!isSpill) {
                      isSpill = spill == 1;
                    }
                    // Row sequence within one subject, restarting at 0 for each subject. It is
                    // bound as the first parameter only when the store version is above 2.
                    int index = 0;
                    while (itr.hasNext()) {                        
                        int argcount = 1;
                        if (store.getVersion() > 2)
                            ps.setObject(argcount++, new Integer(index++));
                        // Versions up to 2 bind graph ID, subject and spill at parameters 1 to 3
                        // and leave argcount at 4. Later versions shift these by one and leave
                        // argcount at 5.
                        ps.setObject(argcount++, graphIDs[i]);
                        ps.setObject(argcount++, subject[k]);
                        ps.setInt(argcount++, spill);
                        
                        positions = ((SimpleHashtable)itr.next()).getprimaryHash();
                        
                            for (int pos = 0; pos < positions[0].length; pos++) {
                                
                                TypedValue tv = (TypedValue) positions[1][pos];
                                
                                // Slot pos takes three consecutive parameters: predicate, value
                                // string, value type. With argcount 5, slot 0 uses 5 to 7 and slot
                                // 1 uses 8 to 10. A null value binds both the value and the type
                                // as null.
                                ps.setObject((argcount + (3 * pos)), positions[0][pos]);
                                ps.setObject((argcount + (3 * pos) + 1), tv == null ? null : tv.getStringValue());
                                ps.setObject((argcount + (3 * pos) + 2), tv == null ? null : new Short(tv.getType()));
                            }
                            // System predicates follow all 3 * size slot columns, read from
                            // sysPredMap under SYSPRED_0, SYSPRED_1 and so on; with argcount 5 and
                            // size 2, the first goes to parameter 11.
                            for (int i1 = 0; i1 < systemPreds; i1++) {
                                ps.setObject(argcount + (3 * size) + i1, sysPredMap.get("SYSPRED_" + i1));
                            }
                            ps.addBatch();

                        positions = null;
                        
                        
                    }
                }
            }
            // On failure the SQLException propagates to write, which inspects its chained
            // exceptions.
            ps.executeBatch();
        } finally {
            DB2CloseObjects.close(ps);
        }
        
    }

    /**
     * Same scheme as doWriteDPH for the reverse primary table, with three differences. There is no
     * version-dependent index column. The object is bound as string, numeric, timestamp and type
     * columns. Each slot takes two columns instead of three.
     */
    private void doWriteRPH(String table, String tableRS, int size, 
                            Map<String, Map<TypedValue, PrimaryGroupHashtable<String>>> mrph, 
                            int systemPreds, Map<String, String> sysPredMap) throws SQLException {
        Object[] graphIDs = getReverseGraphIDs(mrph);
        TypedValue[] object = null;
        Object[][] positions = null;
        int spill = 0;
        
        PrimaryGroupHashtable<String> ht = null;
        
        String insertSQLStatement = InsertAndUpdateStatements.getReversePrimaryInsertStatementBulk(table, size, systemPreds, store.getVersion());
        
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(insertSQLStatement);
            for(int i = 0; i < graphIDs.length; i++) {                
                object = getReverseEntries(mrph, graphIDs[i]);                               
                
                for (int k = 0; k < object.length; k++) {                    
                
                    ht = ((PrimaryGroupHashtable<String>)((Map)mrph.get(graphIDs[i])).get(object[k]));
                    Iterator itr = ht.getGroupHash();
                    spill = ht.isSpill();
                    if (!isSpill) {
                      isSpill = spill == 1;
                    }
                    
                    while (itr.hasNext()) {                        
                        // The header fills parameters 1 to 6, so slots start at 7.
                        int pos = 1;
                        ps.setObject(pos++, graphIDs[i]);
                        ps.setObject(pos++, object[k].getStringValue());
                        ps.setInt(pos++, spill);
                        ps.setObject(pos++, object[k].getNumericValue());
                        ps.setObject(pos++, object[k].getTimeStampValue());
                        ps.setShort(pos++, object[k].getType());
                        
                        positions = ((SimpleHashtable)itr.next()).getprimaryHash();
                        
                            for (int primary = 0; primary < positions[0].length; primary++) {
                                
                                String value = (String) positions[1][primary];
                                // Slot primary binds the predicate at pos + 2*primary and the
                                // subject at the next parameter; with pos 7, slot 0 is 7 and 8 and
                                // slot 1 is 9 and 10.
                                ps.setObject((pos + 2 * primary), positions[0][primary]);
                                ps.setObject((pos + 2 * primary + 1), value);                                
                            }
                            
                            for (int i1 = 0; i1 < systemPreds; i1++) {
                                // With pos 7 and size 3, system predicates start at parameter 13.
                                ps.setObject((pos + size * 2 + i1 ), sysPredMap.get("SYSPRED_" + i1));
                            }
                            
                            ps.addBatch();
                                               
                    }
                }
            }
            ps.executeBatch();
        } finally {
            DB2CloseObjects.close(ps);
        }
        
        
    }
    
    /**
     * Flushes everything buffered: direct primary rows, then reverse primary rows, then the
     * secondary, long-string and spill batches. An exception from doWriteDPH means doWriteRPH does
     * not run. Both secondary statements are closed when the first stage throws, and in the final
     * finally block.
     */
    public void write(int sysPredCount,  Map<String,String> sysPredMap) {
    
        try {
            doWriteDPH(store.getDirectPrimary(), store.getDirectSecondary(), 
                    store.getDPrimarySize(), _mapDPH, sysPredCount, sysPredMap);
            doWriteRPH(store.getReversePrimary(), store.getReverseSecondary(), 
                    store.getRPrimarySize(), _mapRPH, sysPredCount, sysPredMap);
          
        } catch (SQLException e) {
            // The chained exceptions are examined, or the exception itself when none is chained.
            // Strings that are too long (22001) are logged and skipped, and a duplicate key on a
            // primary table aborts with INSERT_FAILURE.
            SQLException ex = e.getNextException() != null ? e.getNextException() : e;
            // Only a too-long string (22001) lets this loop advance. The first other state ends it
            // with an exception, so later chained errors are not examined. When every chained
            // error is 22001, write goes on to the second stage.
            while (ex != null) {
                if (ex.getSQLState().equals("22001")) {
                    log.error("Graph insert is failed. Cause -> Input string is too long");
                    ex = ex.getNextException();
                } else if (ex.getSQLState().equals("23505")) {
                    DB2CloseObjects.close(_psDS);
                    DB2CloseObjects.close(_psRS);
                    throw new RdfStoreException("INSERT_FAILURE");
                } else {
                    log.error("Graph insert is failed. Cause " + ex.getMessage());
                    DB2CloseObjects.close(_psDS);
                    DB2CloseObjects.close(_psRS);
                    throw new RdfStoreException(Messages.getMessage("DB255006E", ex.getLocalizedMessage(), ex.getSQLState()), ex);
                }
            }
        } 
        
         
        try {
            executeBatch(_psDS);
            executeBatch(_psRS);
            executeLongString();
            // The spill step receives true only when isSpill is set and the store's spill setting
            // reads 0 at this point; with the setting 1 it is always false.
            executeSpills((isSpill) && (   ((StoreImpl)store).getSpills() == 0));
          
        } catch (SQLException e) {
            // Unlike the first stage, both too-long strings and duplicate keys are passed over
            // here, and the loop walks the whole chain; the first other state throws.
            SQLException ex = e.getNextException() != null ? e.getNextException() : e;
            while (ex != null) {
                if (ex.getSQLState().equals("22001")) {
                    log.error("Graph insert is failed. Cause -> Input string is too long");                    
                } else if (!ex.getSQLState().equals("23505")) {
                    // duplicate keys (23505) are skipped silently
                    log.error("Graph insert is failed. Cause " + ex.getMessage());
                    throw new RdfStoreException(Messages.getMessage("DB255006E", ex.getLocalizedMessage(), ex.getSQLState()), ex);
                }
                ex = ex.getNextException();
            }
        } finally {
             // The statements prepared in the constructor are released here whether or not the
             // second stage failed.
             DB2CloseObjects.close(_psDS);
             DB2CloseObjects.close(_psRS); 
        }
    }
    
}
