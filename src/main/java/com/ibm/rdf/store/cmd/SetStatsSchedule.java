/*
 * Sets the schedule for automatic statistics runs on an RDF store from the required "-schedule"
 * option and prints a completion message. Any exception is logged and its message printed.
 */
package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SetStatsSchedule extends AbstractRdfCommand {
    private static final Log log = LogFactory.getLog(SetStatsSchedule.class);

    public static void main(String[] args) {
        new SetStatsSchedule().runCmd(args, "SetStatsSchedule", "AUTORUNRDFSTORESTATS");
    }

    public SetStatsSchedule() {
        super();
        validParams.add("-schedule");
        this.reqParams.add("-schedule");
    }

    @Override
    protected void doWork(Connection connection) {
        try {
            // The "-schedule" text is passed on as given, with no parsing here.
            StoreManager.setStoreStatisticsSchedule(connection, params.get("-schema"), storeName,
                    params.get("-schedule"));
            System.out.println(Messages.getMriString("RDF_CMD_COMPLETE", "SetStatsSchedule"));
        } catch (RdfStoreException e) {
            log.error(e);
            System.out.println(e.getLocalizedMessage());
        } catch (Exception e) {
            log.error(e);
            System.out.println(e.getLocalizedMessage());
        }

    }
}
