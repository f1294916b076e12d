/*
 * Migrates one or more TDB directories into a store from the command line. doWork turns the
 * options into the arguments of StoreManager.migrateTDBStore: an optional table mapper, the system
 * predicates, the load flag, and the load-file settings. It then reports completion, or prints any
 * failure.
 */
package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.TableMapper;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MigrateTDBStore extends CreateRdfStore {
	private static final Log log = LogFactory.getLog(MigrateTDBStore.class);

	public static void main(String[] args) {
		new MigrateTDBStore().runCmd(args, "migratetdbstore", null);
	}

	@Override
	protected boolean validateParameters() {
		validParams.add("-tdbdirs");
		validParams.add("-load");

		validParams.add("-createloadfiles");
		validParams.add("-loaddir");

		// -tdbdirs is the only option made required here.
		reqParams.add("-tdbdirs");
		return super.validateParameters();
	}

	@Override
	protected void doWork(Connection con) {
		List<String> tdbDirs;
		TableMapper objNames = null;
		FilterPredicate[] sysPreds = null;

		boolean load = true;
		boolean createLoadFiles = false;
		String loadDir = null;

		if (params.get("-objectnames") != null) {
			// When createMapper yields null, the command stops without migrating.
			objNames = this.createMapper(params.get("-objectnames"));
			if (objNames == null) {
				return;
			}
		}
		if (params.get("-systempredicates") != null) {
			sysPreds = createSystemPredicates(params
					.get("-systempredicates"));
		} else {
			// With no -systempredicates, an empty array is passed instead of null.
			sysPreds = new FilterPredicate[0];
		}
		String tmp = params.get("-load");
		// Loading stays on unless -load is exactly "false", ignoring case.
		if (tmp != null && tmp.equalsIgnoreCase("false")) {
			load = false;
		}
		tmp = params.get("-createloadfiles");
		// Load files are written only when -createloadfiles is "true". In that case -loaddir
		// becomes mandatory, and the directory and its parents are created if missing.
		if (tmp != null && tmp.equalsIgnoreCase("true")) {
			createLoadFiles = true;
			tmp = params.get("-loaddir");
			if (tmp == null) {
				System.out
						.println("createloadFiles is set to true , but loadDir is not specified. ");
				return;
			}
			File f = new File(tmp);
			if (!f.exists()) {
				f.mkdirs();
			}
			loadDir = tmp;
		}
		String schema = params.get("-schema");
		try {
			tdbDirs = new ArrayList<String>();
			// split takes a regex, so the pipe is escaped; for example, "d1|d2" yields the two
			// directories d1 and d2.
			String[] dirs = params.get("-tdbdirs").split("\\|");
			for (String str : dirs) {
				tdbDirs.add(str);
			}

			StoreManager.migrateTDBStore(con, schema, storeName, objNames,
					sysPreds, tdbDirs, loadDir, load, createLoadFiles);

			System.out.println(Messages.getMriString("RDF_CMD_COMPLETE",
					"migraterdfstore"));
		} catch (RdfStoreException re) {
			re.printStackTrace();
			log.error(re);
			System.out.println(re.getLocalizedMessage());
		} catch (Exception e) {
			log.error(e);
			e.printStackTrace();
			System.out.println(e.getLocalizedMessage());
		}

	}

}
