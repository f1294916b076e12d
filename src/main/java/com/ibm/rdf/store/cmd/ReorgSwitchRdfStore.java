/*
 * Switches an RDF store over to its reorganized tables, or rolls the switch back when "-rollback"
 * is present. A ReorgManagerImpl does the work and reports through a callback: startSwitch returns
 * true, a failure prints the reason, and the list passed to dropReorganizedTables is printed while
 * false is returned. Exceptions are printed, not rethrown.
 */
package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.schema.ReorgManagerImpl;
import com.ibm.rdf.store.internal.schema.ReorgSwitch;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.sql.Connection;
import java.util.List;

public class ReorgSwitchRdfStore extends AbstractRdfCommand {

	public ReorgSwitchRdfStore() {
		super();
		this.validParams.add("-rollback");
	}

	@Override
	protected void doWork(Connection connection) {
		try {
			boolean rollbackFlag = false;
			// Only the option's presence counts; any value given with "-rollback" is ignored.
			if (params.containsKey("-rollback")) {
				rollbackFlag = true;
			}
			ReorgManagerImpl reorgManager = new ReorgManagerImpl(connection, params.get("-schema"), this.storeName);
			reorgManager.switchStore(rollbackFlag, new ReorgSwitch() {

				@Override
				public void switchSuccess() {

				}

				@Override
				public void switchFailed(String reason, boolean rollbackPossible) {
					printFailureMessage(reason, rollbackPossible);
				}

				@Override
				public void endSwitch() {

				}

				@Override
				public boolean startSwitch() {
					return true;
				}

				@Override
				public boolean dropReorganizedTables(List<String> reorganedTables) {
					printSuccessMessage(reorganedTables);
					return false;
				}
			});
		} catch (RdfStoreException e) {
			System.out.println(e.getLocalizedMessage());
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
	}

	/**
	 * Joins the names with commas and no trailing separator, so ["A", "B"] becomes "A,B" and an
	 * empty list gives an empty string.
	 */
	protected void printSuccessMessage(List<String> droppedTables) {
		StringBuffer droppedTablesStringBuffer = new StringBuffer();
		for (String table : droppedTables) {
			if (droppedTablesStringBuffer.length() > 0) {
				droppedTablesStringBuffer.append(",");
			}
			droppedTablesStringBuffer.append(table);
		}

		System.out.println(Messages.getMriString("RDF_REORG_SWITCH_DONE",
				droppedTablesStringBuffer.toString()));

	}

	protected void printFailureMessage(String reason, boolean rollbackPossible) {
		System.out.println("reorgswitchrdfstore command failed because of " + reason);
		// The advice to keep using the old store is shown only when the manager reports that
		// rollback is possible.
		if (rollbackPossible) {
			System.out.println("Please continue using the old RDF store.");
		}
	}

	public static void main(String[] args) {
		ReorgSwitchRdfStore reorgSwitch = new ReorgSwitchRdfStore();
		reorgSwitch.runCmd(args, "reorgswitchrdfstore", null);
	}

}
