/*
 * Command-line entry point that passes its arguments to the inherited runCmd driver under the
 * createftsindex name. Its doWork step only prints the localized completion message for that
 * command.
 */
package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.internal.service.nls.Messages;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CreateFTSIndex extends AbstractRdfCommand
{
    private static final Log  log = LogFactory.getLog(CreateFTSIndex.class);

    public static void main(String[] args)
    {
        CreateFTSIndex runner = new CreateFTSIndex();
        runner.runCmd(args, "createftsindex", "CREATEFTSINDEX");
    }

    @Override
    protected void doWork(Connection conn)
    {
    	System.out.println(Messages.getMriString("RDF_CMD_COMPLETE", "createftsindex"));
    }
}
