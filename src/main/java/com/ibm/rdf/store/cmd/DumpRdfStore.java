package com.ibm.rdf.store.cmd;

import com.hp.hpl.jena.query.Dataset;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.jena.impl.JenaUtils;
import com.ibm.rdf.store.jena.RdfStoreFactory;

import java.io.BufferedOutputStream;
import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DumpRdfStore reads the data of an rdf store and writes it to standard output in N-Quads format.
 * 
 */
public class DumpRdfStore extends AbstractRdfCommand {

  private static final Log log = LogFactory.getLog(DumpRdfStore.class);

  /**
   * This is the main method for this command which is used to invoke this command from command prompt.
   * 
   * @param args is an array of command line arguments. The command line arguments are as follows.<br/>
   *          <b>-storeName</b> A mandatory parameter to provide the store name.
   */
  public static void main(String[] args) {
    new DumpRdfStore().runCmd(args, "dumprdfstore".intern(), null);
  }

  @Override
  protected void doWork(Connection connection) {
    try {
      Store store = StoreManager.connectStore(connection, params.get("-schema".intern()), storeName);
      Dataset dataset = RdfStoreFactory.connectDataset(store, connection);

      // Buffers output in 1,000,000-byte chunks. Closing it also closes System.out, so nothing
      // more reaches stdout afterwards.
      BufferedOutputStream bos = new BufferedOutputStream(System.out, 1000000);
      JenaUtils.writeDataset2Nquadfile(bos, dataset);

      bos.close();
    } catch (RdfStoreException e) {
      // Errors are logged and printed but not rethrown, so the command ends normally.
      log.error(e);
      System.out.println(e.getLocalizedMessage());
    } catch (Exception e) {
      log.error(e);
      System.out.println(e.getLocalizedMessage());
    }
  }

}
