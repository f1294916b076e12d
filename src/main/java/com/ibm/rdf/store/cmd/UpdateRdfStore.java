/*
 * Runs a SPARQL update against an RDF store, reading the update from "-file" or else from the
 * final command-line argument. The store is wrapped as a Jena Dataset, the update is parsed and
 * executed, then the dataset is closed and the connection committed. Argument parsing comes from
 * ShowPredicateColumns, with "-file" added to the valid options.
 */
package com.ibm.rdf.store.cmd;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.update.UpdateAction;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.jena.RdfStoreFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UpdateRdfStore extends ShowPredicateColumns {
	
	private static final Log log = LogFactory.getLog(UpdateRdfStore.class);
	
    public static void main(String[] args)
    {
        UpdateRdfStore shw = new UpdateRdfStore();
        shw.runCmd(args, "updaterdfstore", "UPDATERDFSTORE");
    }
    
    /**
     * "-file" must be added before the superclass validation runs, or that option would be
     * rejected.
     */
    protected boolean validateParameters() {
    	
    	this.validParams.add("-file");
    	return super.validateParameters();
    }
    
    @Override
	protected void doWork(Connection connection) {
    	
    	String updateStr;
    	String updateFileName = params.get("-file");
    	
    	// At least one source is needed; when both are given, the file wins.
    	if (this.finalArg == null && updateFileName == null) {
    		System.out.println("SPARQL update not specified");
            printUsage();
            return;
    	}
    	BufferedReader r = null;
    	StringBuffer s = null;
    	if (updateFileName != null) {
    		try {
    			s = new StringBuffer();
    			r = new BufferedReader(new FileReader(updateFileName));
    			String line = null;
    			while ((line = r.readLine() ) != null) {
    				// Each line gets a CRLF appended, so lines "a" and "b" become "a\r\nb\r\n".
    				s.append(line + "\r\n");
    			}
    			r.close();
    		} catch (IOException e) {
    			System.out.println(e.getLocalizedMessage());
    			printUsage();
            	return;
    		} finally {
    			// Closes the reader on the failure path as well; a close error is only logged.
    			if (r != null) {
    				try {
    					r.close();
    				} catch (IOException ce) {
    					log.error(ce);
    				}
    			}
    		}
    		
    		updateStr = s.toString();
    	} else {
    		updateStr = this.finalArg;
    	}
    	
    	
    	try {
    		Dataset dataset = RdfStoreFactory.connectDataset(
    				StoreManager.connectStore(connection, params.get("-schema"), this.storeName), connection);
    		
    		// A parse or execution error throws here, so close and commit are skipped and nothing
    		// is committed by this command.
    		UpdateAction.parseExecute(updateStr, dataset);
    		
    		dataset.close();
    		connection.commit();
    		
            System.out.println(Messages.getMriString("UPDATE_SUCCEEDED_MESSAGE"));
            
    	} catch (RdfStoreException e) {
    		// The generic failure line comes first, then the exception's own message.
    		System.out.println(Messages.getMriString("RDF_CMD_FAILED", "updaterdfstore"));
            log.error(e);
            System.out.println(e.getLocalizedMessage());
        } catch (Exception e) {
        	System.out.println(Messages.getMriString("RDF_CMD_FAILED", "updaterdfstore"));
            log.error(e);
            System.out.println(e.getLocalizedMessage());
        }
    	
    	
    }
}
