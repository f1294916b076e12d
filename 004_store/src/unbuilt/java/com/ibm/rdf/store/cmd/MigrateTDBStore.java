package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.TableMapper;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Executable class used for migrating a TDB store into an RDF store
 * 
 *
 */
public class MigrateTDBStore extends CreateRdfStore {

	private static final Log log = LogFactory.getLog(MigrateTDBStore.class);
	
	public static void main(String args[]) {
		MigrateTDBStore migrateTDBStore = new MigrateTDBStore();
		migrateTDBStore.runCmd(args, "migratetdbstore", null);
	}

	/**
	 * Validate the parameters passed in to the command
	 * 
	 * @return Flag for parameter validation
	 */
	protected boolean validateParameters() {
		// These options are registered before super.validateParameters() runs, so the parent check
		// accepts them; -tdbdirs is the only one required here.
		validParams.add("-tdbdirs");
		validParams.add("-load");
		validParams.add("-createloadfiles");
		validParams.add("-loaddir");
		
		reqParams.add("-tdbdirs");
		
		return super.validateParameters();
	}

	/**
	 * Code to perform the migration work and print the result
	 */
	protected void doWork(Connection conn) {

		// Get a list of the mappings for the names used in the original RDBMS store table names
		TableMapper myMapper = null;
		// Whether to load the data or not
		boolean load = true;
		// Whether to create the load files or not
		boolean create = false;
		
		// A mapper is built only when -objectnames is given; if building it returns null, the
		// command stops without migrating.
		if (params.get("-objectnames") != null) {
			myMapper = createMapper(params.get("-objectnames"));
			if (myMapper == null) {
				return;
			}
		}

		// Determine the lookup table system predicates
		FilterPredicate[] lookupPredicates = null;
		if (params.get("-systempredicates") != null) {
			lookupPredicates = createSystemPredicates(params.get("-systempredicates"));
		} else {
			// Without -systempredicates, an empty array is passed on rather than null.
			lookupPredicates = new FilterPredicate[0];
		}
		
		// Check if we are loading the data.
		String temp = params.get("-load");
		// Loading is on by default; only "false" (any case) turns it off, and any other value
		// leaves it on.
		if ((temp != null) && (temp.equalsIgnoreCase("false"))) {
			load = false;
		}
		
		// Check if we are creating output files.
		temp = params.get("-createloadfiles");
		// File creation is off by default; only "true" (any case) turns it on.
		if ((temp != null) && (temp.equalsIgnoreCase("true"))) {
			create = true;
		}
		
		String schema = params.get("-schema");
		
		try {
			
			// Convert pipe-separated list of directories to list
			List<String> tdbDirList = new ArrayList<String>();
			// split takes a regex, so the pipe is escaped; "a|b" gives [a, b], while "a||b" keeps
			// an empty middle entry.
			String [] dirs = params.get("-tdbdirs").split("\\|");
			for (String dir : dirs) {
				tdbDirList.add(dir);
			}
			
			StoreManager.migrateTDBStore(conn, schema, storeName, myMapper, lookupPredicates, tdbDirList, params.get("-loaddir"), load, create);
			
			System.out.println(Messages.getMriString("RDF_CMD_COMPLETE", "migraterdfstore"));		
	
		} catch (RdfStoreException e) {
			e.printStackTrace();
			log.error(e);
			System.out.println(e.getLocalizedMessage());
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
			System.out.println(e.getLocalizedMessage());
		}
	}
	
	
}
