/*
 * Runs a reorganization of an RDF store's primary hash tables into new tables named with a given
 * prefix. The pipe-separated "-table" value is checked so that only direct_primary_hash and
 * reverse_primary_hash, in any letter case, get through; any other name stops the command. The
 * accepted names and an optional load file go to a ReorgManager from StoreManager, and its reorg
 * call gets a callback whose void methods do nothing and whose boolean methods return false.
 * Failures are printed as localized messages, not rethrown.
 */
package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.schema.ReorgManager;
import com.ibm.rdf.store.internal.schema.ReorgSwitch;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class ReorgRdfStore extends AbstractRdfCommand {

	/**
	 * "-table" and "-newtablenamesprefix" are both required, while "-tablesloadfile" is only
	 * accepted.
	 */
	public ReorgRdfStore() {
		super();
		this.validParams.add("-table");
		this.validParams.add("-newtablenamesprefix");
		this.validParams.add("-tablesloadfile");
		this.reqParams.add("-table");
		this.reqParams.add("-newtablenamesprefix");
	}

	@Override
	protected void doWork(Connection connection) {
		try {
			String table = params.get("-table");

			// The pipe is escaped because split takes a regex, so
			// "direct_primary_hash|reverse_primary_hash" gives two entries; a value of only pipes
			// gives zero entries and falls through to printUsage.
			String[] tables = table.split("\\|");
			if (tables.length > 0 && tables.length <= 2) {
				List<String> tableList = new ArrayList<String>();
				for (String currentTable : tables) {
					// Names are kept in the user's letter case, and a repeated name passes twice;
					// one bad name prints DB255038E with the whole "-table" value and returns
					// before any reorganization.
					if ("direct_primary_hash".equalsIgnoreCase(currentTable)
							|| "reverse_primary_hash".equalsIgnoreCase(currentTable)) {
						tableList.add(currentTable);
					} else {
						System.out.println(Messages.getMessage("DB255038E", table));
						return;
					}
				}

				// Stays null when "-tablesloadfile" is absent, and that null is passed on to
				// reorg.
				File tablesLoadFile = null;
				if (params.get("-tablesloadfile") != null) {
					tablesLoadFile = new File(params.get("-tablesloadfile"));
				}
				ReorgManager reorgManager = StoreManager.getReorgManager(connection, params.get("-schema"), storeName);
				reorgManager.setTablesForReorg(tableList);
				// Every callback here is empty or returns false, so no step of the switch is taken
				// through this command.
				reorgManager.reorg(params.get("-newtablenamesprefix"), new ReorgSwitch() {

					@Override
					public void switchSuccess() {

					}

					@Override
					public void switchFailed(String reason, boolean rollbackPossible) {

					}

					@Override
					public void endSwitch() {

					}

					@Override
					public boolean startSwitch() {
						return false;
					}

					@Override
					public boolean dropReorganizedTables(List<String> reorganedTables) {
						return false;
					}
				}, tablesLoadFile);

				// Printed only when reorg returns without throwing.
				System.out.println(Messages.getMessage("DB255036I"));
			} else {
				printUsage();
			}
		} catch (RdfStoreException e) {
			System.out.println(e.getLocalizedMessage());
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
	}

	private boolean isRemoteInvocation() {
		boolean isRemote = false;
		try {
			InetAddress ip = InetAddress.getLocalHost();
			String localIp = ip.getHostAddress();
			String localhostName = ip.getHostName();
			String host = params.get("-host");
			if (host != null
					&& !"localhost".equalsIgnoreCase(host) && !"127.0.0.1".equalsIgnoreCase(host)
							&& !host.equals(localIp) && !host.equals(localhostName)) {
				isRemote = true;
			}
		} catch (UnknownHostException e) {
			System.out.println(e.getLocalizedMessage());
			return isRemote;
		}
		return isRemote;
	}

	public static void main(String[] args) {
		ReorgRdfStore reorg = new ReorgRdfStore();
		reorg.runCmd(args, "reorgrdfstore", "REORGRDFSTORE");
	}
}
