/*
 * Writes the predicate mappings of an existing store to the path given by the required -file
 * option, using StoreManager. It prints a confirmation on success, or the error message on
 * failure.
 */
package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.exception.RdfStoreException;

import java.io.File;
import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This command is used to export the predicate mapping for an RDF store to a file.
 * 
 */
public class ExportPredicateMappings extends AbstractRdfCommand {

  private static final Log log = LogFactory.getLog(ExportPredicateMappings.class);

  /**
   * Both handlers return, so the confirmation prints only after a successful export.
   */
  @Override
  protected void doWork(Connection connection) {
    String file = null;
    try {
      file = params.get("-file".intern());
      StoreManager.exportPredicateMappings(connection, params.get("-schema".intern()), storeName, new File(file));
    } catch (RdfStoreException e) {
      e.printStackTrace();
      log.error(e);
      System.out.println(e.getLocalizedMessage());
      return;
    } catch (Exception e) {
      e.printStackTrace();
      log.error(e);
      System.out.println(e.getLocalizedMessage());
      return;
    }
    // Reached only on success, since the handlers above return.
    System.out.println("Predicate mappings exported to ".intern() + file);
  }

  public static void main(String[] args) {
    new ExportPredicateMappings().runCmd(args, "exportpredicatemapping".intern(), null);
  }

  @Override
  protected boolean validateParameters() {
    // -file is both accepted and required before the parent validation runs.
    validParams.add("-file".intern());
    reqParams.add("-file".intern());
    return super.validateParameters();
  }

}
