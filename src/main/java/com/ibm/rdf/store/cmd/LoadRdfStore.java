/*
 * Loads an RDF file named by the final argument into a store over the given JDBC connection.
 * doWork first fixes the thread count and batch size, then connects the store and dataset with
 * auto-commit off. It guesses the file's language from its name and routes the file: quad formats
 * go to loadQuads after optional validation, N-Triples go to loadTriples through loadToDefault,
 * and other triple formats are parsed into an in-memory model that is added to the default model.
 * Each loader returns a two-element list holding the count and then the elapsed milliseconds,
 * which doWork prints.
 */
package com.ibm.rdf.store.cmd;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.ReificationStyle;
import com.hp.hpl.jena.util.FileManager;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.jena.impl.BulkStreamingDataset;
import com.ibm.rdf.store.internal.jena.impl.BulkStreamingDefaultGraph;
import com.ibm.rdf.store.internal.jena.impl.StreamingValidatorDataset;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.jena.RdfStoreFactory;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.openjena.riot.Lang;
import org.openjena.riot.RiotLoader;

public class LoadRdfStore extends ShowPredicateColumns {
	private static final Log log = LogFactory.getLog(LoadRdfStore.class);

	/**
	 * The initial 1 for both fields holds only until doWork calls setNumThreads and setBatchSize,
	 * which always overwrite them before any loader reads them.
	 */
	private long batchSize = 1;
	private int numThreads = 1;

	public static void main(String[] args) {

		new LoadRdfStore().runCmd(args, "loadrdfstore", "LOADRDFSTORE");
	}

	@Override
	protected boolean validateParameters() {
		// The command's own options are registered before delegating, so the inherited check
		// accepts them alongside the base options.
		validParams.add("-batchsize");
		validParams.add("-numthreads");
		validParams.add("-skipvalidate");

		return super.validateParameters();
	}

	@Override
	protected void doWork(Connection con) {
		// These run outside the try below, so a non-numeric -numthreads or -batchsize throws
		// NumberFormatException out of doWork instead of being printed.
		setNumThreads();

		setBatchSize();

		if (finalArg == null) {
			System.out.println(Messages.getMessage("DB255042E"));
			printUsage();
			return;
		}

		try {

			Store store = StoreManager.connectStore(con,
					params.get("-schema"), storeName);

			Dataset db = RdfStoreFactory.connectDataset(store, con);
			// With auto-commit off, the explicit con.commit() in the streaming loaders is what
			// ends the load transaction.
			con.setAutoCommit(false);
			store.getContext().set(Symbols.partialGraphInserts, false);
			// Set language
			Lang qlang = Lang.guess(finalArg);
			List<Long> stats = null;
			if (qlang == null) {
				System.out.println(Messages.getMessage("DB255043E"));
				return;
			}
			if (qlang.isQuads()) {
				// check file contents
				this.validateFile(finalArg,
						StreamingValidatorDataset.FileType.NQ);
				stats = loadQuads(store, con, db, finalArg, qlang);
			} else if (qlang.isTriples()) {
				stats = loadToDefault(store, con, db, finalArg, qlang);
			} else {
				System.out.println(Messages.getMessage("DB255043E"));
				return;
			}

			// Index 0 is the count and index 1 the milliseconds; integer division truncates, so
			// 2500 ms prints as 2.
			long time = stats.get(1);
			long count = stats.get(0);
			System.out.println(Messages.getMriString("LOAD_DATA_MESSAGE",
					String.valueOf(count), String.valueOf(time / 1000)));

		} catch (RuntimeException e) {
			log.error(e);
			System.out.println(e.getLocalizedMessage());
		} catch (Exception e) {
			log.error(e);
			System.out.println(e.getLocalizedMessage());
		}

	}

	/**
	 * Validation is skipped only when -skipvalidate equals "true", ignoring case; any other value,
	 * or no value, validates. The file is parsed in full into a StreamingValidatorDataset over a
	 * default graph built with a null store and connection, so parse errors surface as exceptions
	 * before loading starts. The stream is closed in finally, and a failure to close is ignored.
	 */
	private void validateFile(String file, StreamingValidatorDataset.FileType type) {
		String val = "false";
		if (params.get("-skipvalidate") != null) {
			val = params.get("-skipvalidate");
		}
		if (val.equalsIgnoreCase("true")) {
			return;
		}
		System.out.print("Validating input file....");

		InputStream fi = FileManager.get().open(file);
		if (fi == null) {
			throw new RdfStoreException("File: " + file + " not found");
		}
		BulkStreamingDefaultGraph streamingDefault = new BulkStreamingDefaultGraph(
				null, null, ReificationStyle.Standard);
		StreamingValidatorDataset ds = new StreamingValidatorDataset(
				streamingDefault, type, this.batchSize);
		try {
			RiotLoader.read(fi, ds.asDatasetGraph(), Lang.NQUADS, "");
			System.out.println("Done");
		} finally {
			if (fi != null) {
				try {
					fi.close();
				} catch (IOException ie) {
				}
			}
		}

	}

	/**
	 * N-Triples take the streaming path and return early. Other formats are parsed whole into
	 * memory first, and the timer starts only after parsing, so the reported time covers just the
	 * add to the default model inside begin/commit.
	 */
	private List<Long> loadToDefault(Store storeMgr, Connection con,
			Dataset dataset, String file, Lang qlang) throws SQLException {
		InputStream fi = FileManager.get().open(file);
		if (fi == null) {
			throw new RdfStoreException("File: " + file + " not found");
		}
		Model m = null;

		long start;

		if (qlang.compareTo(Lang.NTRIPLES) == 0) {
			// validate the file

			try {
				// validateFile opens its own stream on the same file, so fi is still unread when
				// loadTriples receives it.
				this.validateFile(finalArg, StreamingValidatorDataset.FileType.NT);
				return loadTriples(storeMgr, con, dataset, fi);
			} finally {
				try {
					fi.close();
				} catch (IOException ie) {
				}
			}
		} else {
			if (qlang.compareTo(Lang.RDFXML) == 0) {
				m = ModelFactory.createDefaultModel();
				m.read(fi, "");

			} else {
				m = ModelFactory.createDefaultModel();
				m.read(fi, "", qlang.name());
			}

			Model dm = dataset.getDefaultModel();
			start = System.currentTimeMillis();
			dm.begin();
			dm.add(m);
			dm.commit();

		}
		// Only the in-memory path reaches this line, because the N-Triples branch returns from
		// inside a try whose finally already closes fi.
		if (fi != null) {
			try {
				fi.close();
			} catch (IOException ie) {
			}
		}
		List<Long> stats = new ArrayList<Long>();
		// The count is the number of statements parsed into the in-memory model.
		stats.add(m.size());
		stats.add((System.currentTimeMillis() - start));
		return stats;

	}

	/**
	 * The whole file is streamed through the RIOT parser as N-Quads into a BulkStreamingDataset
	 * built with batchSize, numThreads and this command. If parsing throws, the stream is still
	 * closed, but neither ds.close() nor the commit runs and no stats are returned.
	 */
	private List<Long> loadQuads(Store storeMgr, Connection con, Dataset dataset,
			String file, Lang qlang) throws SQLException {
		InputStream fi = FileManager.get().open(file);
		if (fi == null) {
			throw new RdfStoreException("File: " + file + " not found");
		}
		long start;
		con.setAutoCommit(false);
		BulkStreamingDefaultGraph streamingDefault = new BulkStreamingDefaultGraph(
				storeMgr, con, ReificationStyle.Standard);
		BulkStreamingDataset ds = new BulkStreamingDataset(streamingDefault,
				this.batchSize, this.numThreads, this);
		start = System.currentTimeMillis();
		try {
			RiotLoader.read(fi, ds.asDatasetGraph(), Lang.NQUADS, "");
			// ds.close() comes before con.commit(), so the commit follows whatever close still
			// writes.
			ds.close();
			con.commit();
		} finally {
			if (fi != null) {
				try {
					fi.close();
				} catch (IOException ie) {
				}
			}
		}
		List<Long> stats = new ArrayList<Long>();
		stats.add(ds.getLoaded());
		stats.add((System.currentTimeMillis() - start));
		return stats;
	}

	/**
	 * This works like loadQuads, but it takes a stream that is already open and leaves closing it
	 * to the caller.
	 */
	private List<Long> loadTriples(Store storeMgr, Connection con,
			Dataset dataset, InputStream in) throws SQLException {
		con.setAutoCommit(false);
		BulkStreamingDefaultGraph streamingDefault = new BulkStreamingDefaultGraph(
				storeMgr, con, ReificationStyle.Standard);
		long start;
		BulkStreamingDataset ds = new BulkStreamingDataset(streamingDefault,
				this.batchSize, this.numThreads, this);
		start = System.currentTimeMillis();
		RiotLoader.read(in, ds.asDatasetGraph(), Lang.NQUADS, "");
		ds.close();
		con.commit();
		List<Long> stats = new ArrayList<Long>();
		stats.add(ds.getLoaded());

		stats.add((System.currentTimeMillis() - start));
		return stats;
	}

	private void setBatchSize() {
		// The default is 500000 statements when -batchsize is absent.
		this.batchSize = 500000;
		if (params.get("-batchsize") != null) {
			this.batchSize = Long.parseLong(params.get("-batchsize"));
		}

	}

	private void setNumThreads() {
		// The default is the number of available processors, so on an 8-core machine numThreads is
		// 8 unless -numthreads overrides it.
		this.numThreads = Runtime.getRuntime().availableProcessors();
		if (params.get("-numthreads") != null) {
			this.numThreads = Integer.parseInt(params.get("-numthreads"));
		}
	}
}
