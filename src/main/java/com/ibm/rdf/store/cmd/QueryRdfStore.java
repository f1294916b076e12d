/*
 * Runs SPARQL queries against a store from the command line. doWork registers a describe handler
 * and copies several options into system properties. It then gathers the queries, either from the
 * comma-separated files in -file or from the final argument, and can load filter predicates from a
 * properties file. After that it connects the store, sets its context symbols, opens the dataset
 * (optionally restricted by baseline graphs), and runs every query -numruns times, printing
 * results or counts plus the time taken. MySystemPredicatesFilterProvider supplies per-predicate
 * equality or membership filters from that properties file.
 */
package com.ibm.rdf.store.cmd;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandler;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandlerFactory;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandlerRegistry;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.jena.impl.DB2DescribeHandler;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.jena.RdfStoreFactory;
import com.ibm.rdf.store.jena.RdfStoreQueryExecutionFactory;
import com.ibm.rdf.store.jena.RdfStoreQueryFactory;
import com.ibm.rdf.store.query.filter.QueryFilterPredicate;
import com.ibm.rdf.store.query.filter.QueryFilterPredicateEquals;
import com.ibm.rdf.store.query.filter.QueryFilterPredicateMember;
import com.ibm.rdf.store.query.filter.QueryFilterPredicateProvider;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueryRdfStore extends ShowPredicateColumns {
	private static final Log log = LogFactory.getLog(QueryRdfStore.class);

	public static void main(String[] args) {

		new QueryRdfStore().runCmd(args, "queryrdfstore", "QUERYRDFSTORE");
	}

	@Override
	protected boolean validateParameters() {
		validParams.add("-uniondefaultgraph");
		validParams.add("-systempredicates");
		validParams.add("-querylog");
		validParams.add("-file");
		validParams.add("-printresult");
		validParams.add("-baselinegraphs");
		validParams.add("-baselineprop");
		validParams.add("-numruns");
		validParams.add("-timeout");
		validParams.add("-cache");
		validParams.add("-mergeCTEs");
		validParams.add("-maxrecursionlevel");
		validParams.add("-logbeforeexecution");
		validParams.add("-usequeryorder");

		return super.validateParameters();
	}

	@Override
	protected void doWork(Connection con) {
		// The factory is added to the global describe handler registry before any query is
		// created, so DESCRIBE execution can find it.
		DescribeHandlerRegistry.get().add(new DescribeHandlerFactory() {
			   public DescribeHandler create() { return new DB2DescribeHandler() ; }
		});
		String str = params.get("-mergeCTEs");
		if (str != null && str.equalsIgnoreCase("true")) {

			System.setProperty("mergeCTEs", "true");
		}
		// An unparsable -maxrecursionlevel falls back to 10, so "abc" sets the property to 10. The
		// property is set only when the option is present.
		int maxLevel = 10;
		str = params.get("-maxrecursionlevel");
		if (str != null) {
			try {
				maxLevel = Integer.parseInt(str);
			} catch (NumberFormatException nfe) {
				maxLevel = 10;
			}
			System.setProperty("vellevo.MaxRecursionLevel",
					String.valueOf(maxLevel));
		}
		str = params.get("-logbeforeexecution");

		if (str != null && str.equalsIgnoreCase("true")) {

			System.setProperty("vellevo.logBeforeQueryExecution", "true");
		}
		String qset = null;
		qset = params.get("-file");

		// At least one query source is required; when both are given, -file wins and the final
		// argument is ignored.
		if (finalArg == null && qset == null) {
			System.out.println(Messages.getMessage("DB255044E"));
			printUsage();
			return;
		}
		List<String[]> fnames = null;
		if (qset != null) {
			try {
				fnames = readFiles(qset);
			} catch (IOException ie) {
				System.out.println(ie.getLocalizedMessage());
				printUsage();
				return;
			}
		} else {
			fnames = new ArrayList<String[]>();
			// The inline query gets an empty label; labels appear in the output only when there is
			// more than one query.
			fnames.add(new String[] { "", finalArg });
		}

		QueryFilterPredicateProvider sysPreds = null;
		if (params.get("-systempredicates") != null) {
			try {
				sysPreds = new MySystemPredicatesFilterProvider(
						params.get("-systempredicates"));
			} catch (FileNotFoundException fe) {

				System.out.println(fe.getLocalizedMessage());
				return;
			} catch (IOException ie) {
				System.out.println(ie.getLocalizedMessage());
				return;
			}

		}
		try {

			Store store = StoreManager.connectStore(con,
					params.get("-schema"), storeName);

			String str1 = params.get("-uniondefaultgraph");
			// Only "true" sets the union default graph; any other value leaves the store context
			// unchanged.
			if (str1 != null && str1.equalsIgnoreCase("true")) {
				store.getContext().set(Symbols.unionDefaultGraph,
						str1.equalsIgnoreCase("true"));
			}
			str1 = params.get("-cache");
			if (str1 != null && str1.equalsIgnoreCase("true")) {
				System.setProperty("vellevo.QueryCache", "true");
			}
			if (sysPreds != null) {
				store.getContext().set(Symbols.queryFilterPredicates, sysPreds);
			}
			str = params.get("-querylog");
			if (str != null) {
				store.setQueryLogFile(str, -1);
			}
			str = params.get("-usequeryorder");
			// "true" and "false" set the symbol, and absence sets false; any other value leaves
			// whatever the context already held.
			if (str != null) {
				if (str.equalsIgnoreCase("true")) {
					store.getContext().set(Symbols.useQueryOrder, true);
				} else if (str.equalsIgnoreCase("false")) {
					store.getContext().set(Symbols.useQueryOrder, false);
				}
			} else {
				store.getContext().set(Symbols.useQueryOrder, false);
			}
			String baseLineGraphs = params.get("-baselinegraphs");
			String baseGraphProp = params.get("-baselineprop");

			Dataset db;
			// The baseline graphs file holds one graph name per line and is only usable together
			// with -baselineprop, which names the linking property.
			if (baseLineGraphs != null) {
				if (baseGraphProp == null) {
					System.out
							.println("-baslinegraphs specified but -baselineprop not specified");
					printUsage();
					return;
				}
				try {
					db = RdfStoreFactory.connectDataset(store, con,
							readFileAsArray(baseLineGraphs),
							ResourceFactory.createProperty(baseGraphProp));
				} catch (IOException ie) {
					System.out.println(ie.getLocalizedMessage());
					printUsage();
					return;
				}
			} else {
				db = RdfStoreFactory.connectDataset(store, con);
			}

			int numRuns = 1;
			if (params.get("-numruns") != null) {
				// A non-numeric -numruns throws here, and the outer catch prints the message.
				numRuns = Integer.parseInt(params.get("-numruns"));
			}

			// The try wraps the whole inner loop, so a failing query aborts the remaining queries
			// of that run. The next run still starts from the first query.
			for (int i = 0; i < numRuns; i++) {
				try {
					for (String[] entry : fnames) {
						Query q = RdfStoreQueryFactory.create(entry[1]);
						QueryExecution qe = RdfStoreQueryExecutionFactory
								.create(q, db);
						try {
						if (params.get("-timeout") != null) {
							qe.setTimeout(Long.parseLong(params.get("-timeout")));
						}
						ResultSet rs = null;
						long size = 0;

						Model m = null;
						// For SELECT, rows are counted instead of printed only when the value is
						// "false". DESCRIBE and CONSTRUCT print only when the option is absent or
						// "true". So a value such as "no" prints SELECT rows but neither prints
						// nor counts the model.
						str = params.get("-printresult");

						long start = System.currentTimeMillis();
						if (q.isSelectType()) {
							rs = qe.execSelect();

							if (str != null && str.equalsIgnoreCase("false")) {
								while (rs.hasNext()) {
									rs.next();

									size++;

								}
								System.out
										.println((fnames.size() == 1 ? ""
												: entry[0])
												+ ""
												+ Messages
														.getMriString(
																"QUERY_EXECUTION_MESSAGE_RECORDS_SELECTED",
																String.valueOf(size)));
							} else {
								ResultSetFormatter.out(System.out, rs);
							}
						} else if (q.isDescribeType()) {
							m = qe.execDescribe();
							if (str == null || str.equalsIgnoreCase("true")) {
								m.write(System.out, "N-TRIPLE");
							}
						} else if (q.isAskType()) {
							System.out.println(qe.execAsk());
						} else if (q.isConstructType()) {
							m = qe.execConstruct();
							if (str == null || str.equalsIgnoreCase("true")) {
								m.write(System.out, "N-TRIPLE");
							}

						}
						// The elapsed time covers execution plus printing or counting the results,
						// but not closing the execution.
						long time = System.currentTimeMillis();
						qe.close();
						// Nulling qe after closing stops the finally from closing it twice; the
						// finally closes it only when an exception skipped this point.
						qe = null;

						// The model size is reported, and the model closed, only when -printresult
						// is "false".
						if (m != null && str != null
								&& str.equalsIgnoreCase("false")) {
							System.out
									.println((fnames.size() == 1 ? "" : entry[0])
											+ ""
											+ Messages
													.getMriString(
															"QUERY_EXECUTION_MESSAGE_RECORDS_SELECTED",
															String.valueOf(m.size())));
							m.close();
						}

						System.out
								.println(Messages
										.getMriString(
												"QUERY_EXECUTION_MESSAGE_TIME_TAKEN",
												String.valueOf(time - start)));
						} finally {
							if (qe != null) {
								qe.close();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		} catch (RdfStoreException e) {
			// When a store error wraps an SQL error whose code and message match the case below, a
			// package-binding hint is printed before the general message.
			if (e.getCause() instanceof SQLException) {
				SQLException se = ((SQLException) e.getCause());

				if (se.getErrorCode() == -805 &&
				// reopt turned ON with reoptOnly collection id is NULLIDR
						se.getMessage().indexOf("SQLERRMC=NULLIDR") != -1) {
					System.out
							.println("reopt turned ON but reoptPackage package not bound. Please bind NULLIDR1/NULLIDRA package and retry. ");

				}

			}
			log.error(e);
			System.out.println(e.getLocalizedMessage());

		} catch (Exception e) {
			log.error(e);
			System.out.println(e.getLocalizedMessage());
		}

	}

	/**
	 * Each comma-separated name becomes a {name, contents} pair; StringTokenizer drops empty
	 * tokens, so "a.rq,,b.rq" reads two files.
	 */
	protected List<String[]> readFiles(String qset) throws IOException {
		StringTokenizer files = new StringTokenizer(qset, ",");
		List<String[]> sarray = new ArrayList<String[]>();
		while (files.hasMoreTokens()) {
			String str = files.nextToken();
			sarray.add(new String[] { str, readFile(str) });
		}
		return sarray;

	}

	/**
	 * Every line, including the last, gets a CRLF appended, so the returned text always ends with
	 * a line break when the file is non-empty.
	 */
	private String readFile(String fname) throws IOException {
		StringBuilder str = new StringBuilder();
		BufferedReader bf = new BufferedReader(new FileReader(fname));
		String line = null;
		while ((line = bf.readLine()) != null) {
			str.append(line + "\r\n");
		}
		bf.close();
		return str.toString();
	}

	/**
	 * Each line, blank ones included, becomes one array element.
	 */
	private String[] readFileAsArray(String fname) throws IOException {
		List<String> str = new ArrayList<String>();
		BufferedReader bf = new BufferedReader(new FileReader(fname));
		String line = null;
		int size = 0;
		while ((line = bf.readLine()) != null) {
			str.add(line);
			size++;
		}
		bf.close();
		return str.toArray(new String[size]);
	}

	class MySystemPredicatesFilterProvider implements
			QueryFilterPredicateProvider {
		private Map<Property, List<Literal>> preds = new HashMap<Property, List<Literal>>();

		/**
		 * Each property key becomes a Property, and its comma-separated value becomes a list of
		 * plain literals. Keys whose value has no non-empty tokens are left out of the map.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		protected MySystemPredicatesFilterProvider(String fname)
				throws FileNotFoundException, IOException {
			Properties prop = new Properties();
			BufferedReader br = new BufferedReader(new FileReader(fname));
			try {
				prop.load(br);
			} finally {
				br.close();
			}
			Enumeration<String> en = (Enumeration<String>) prop
					.propertyNames();
			while (en.hasMoreElements()) {
				String key = en.nextElement();
				String val = prop.getProperty(key);
				StringTokenizer tokens = new StringTokenizer(val, ",");
				List<String> tmp = new ArrayList<String>();
				while (tokens.hasMoreTokens()) {
					tmp.add(tokens.nextToken());
				}
				if (tmp.size() > 0) {
					List<Literal> vals = new ArrayList<Literal>();
					for (int i = 0; i < tmp.size(); i++) {
						vals.add(ModelFactory.createDefaultModel().createLiteral(
								tmp.get(i)));

					}
					preds.put(ModelFactory.createDefaultModel().createProperty(key), vals);

				}
			}

		}

		/**
		 * Unconfigured predicates get null. A single value gives an equality filter and several
		 * give a membership filter: "p=a" matches a, while "p=a,b" matches a or b. The lookup
		 * relies on Property equality in the map.
		 */
		@Override
		public QueryFilterPredicate getQueryFilterPredicate(Property p) {
			final List<Literal> vals = preds.get(p);
			if (vals == null) {
				return null;
			}
			if (vals.size() == 1) {
				return new QueryFilterPredicateEquals() {
					@Override
					public Literal getValue() {
						return vals.get(0);
					}
				};
			} else {
				return new QueryFilterPredicateMember() {
					@Override
					public List<Literal> getValues() {
						return vals;
					}
				};
			}
		}

	}

}
