package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.TableMapper;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.StoreHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Properties;

/**
 * The createrdfstore command: creates an empty store. -objectnames names a properties file
 * giving each of the store's tables its physical name, as "table" or "table,tablespace";
 * -systempredicates names a properties file giving each system predicate its column type
 * (varchar(n), numeric or datetime).
 */
public class CreateRdfStore extends AbstractRdfCommand {

	private static final String[] OBJECT_NAMES = { "direct_primary_hash", "direct_secondary",
			"reverse_primary_hash", "reverse_secondary", "long_strings", "basic_stats", "topk_stats",
			"system_predicate", "data_type", "predicate_indices" };

	public static void main(String[] args) {
		new CreateRdfStore().runCmd(args, "createrdfstore", "CREATERDFSTORE");
	}

	@Override
	protected boolean validateParameters() {
		validParams.add("-objectnames");
		validParams.add("-systempredicates");
		return super.validateParameters();
	}

	@Override
	protected void doWork(Connection connection) {
		TableMapper mapper = null;
		if (params.get("-objectnames") != null) {
			mapper = createMapper(params.get("-objectnames"));
			if (mapper == null) {
				return;
			}
		}
		FilterPredicate[] systemPredicates = new FilterPredicate[0];
		if (params.get("-systempredicates") != null) {
			systemPredicates = createSystemPredicates(params.get("-systempredicates"));
		}
		StoreManager.createStore(connection, params.get("-schema"), storeName, mapper, systemPredicates);
		System.out.println(Messages.getMriString("RDF_CMD_COMPLETE", "createrdfstore"));
	}

	/**
	 * The table mapper of an object names file, or null (with the message printed) when the file
	 * cannot be read or lacks one of the store's tables.
	 */
	protected TableMapper createMapper(String objectNamesFile) {
		Properties names;
		try {
			names = load(objectNamesFile);
		} catch (IOException e) {
			System.out.println(e.getLocalizedMessage());
			return null;
		}
		for (String name : OBJECT_NAMES) {
			if (names.getProperty(name) == null) {
				System.out.println(Messages.getMessage(Messages.OBJECTNAMES_TABLE_MISSED, name));
				return null;
			}
		}
		return new StoreHelper.DefaultTableMapper(names);
	}

	protected FilterPredicate[] createSystemPredicates(String systemPredicatesFile) {
		try {
			return StoreHelper.createSystemPredicates(load(systemPredicatesFile));
		} catch (IOException e) {
			throw new RdfStoreException(e.getLocalizedMessage(), e);
		}
	}

	private static Properties load(String file) throws IOException {
		Properties props = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}
}
