/*
 * doWork ignores both the connection and the parameters and only prints the completion message,
 * while main hands the arguments and command names to the inherited runCmd.
 */
package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.internal.service.nls.Messages;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UpdateFTSIndex extends AbstractRdfCommand {
	private static final Log log = LogFactory.getLog(UpdateFTSIndex.class);

	public static void main(String[] args) {
		new UpdateFTSIndex().runCmd(args, "updateftsindex", "UPDATEFTSINDEX");
	}

	@Override
	protected void doWork(Connection con) {

		System.out.println(Messages.getMriString("RDF_CMD_COMPLETE",
				"updateftsindex"));
	}

}
