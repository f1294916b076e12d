/*
 * Builds an RDF store from an N-Triples or N-Quads file, then writes a schema script and a load
 * script for it. doWork reads the options and, on non-Windows systems, checks the gawk version. It
 * writes a temporary shell config file, and an object-names file when -objectnames is given, next
 * to the data file, then runs build-load-files.sh. The script's outputs (predicate_mappings.load,
 * datatypes.load, languages.load and the .db2_cmds file) are then read to create the store and to
 * fill the load script. This order is required, because those files only exist after the script
 * has exited with status zero.
 */
package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.TableMapper;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.rdf.store.internal.hashing.GraphColoringHashingFamily;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.StoreHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * This command can be used to create a knowledge base and generate a load script for it based on the data provided. To
 * create the RDF store this command uses the predicate mappings generated while processing input file name specified
 * with -rdfdata option. It uses build-load-files.sh to preprocess data and check for any errors. Build-load-files.sh is
 * a sh script which is used to preprocess data and generate the predicate mappings file. Before running it, it makes
 * sure that the right version of the GAWK utility is installed.
 * 
 */
public class CreateRdfStoreAndLoader extends CreateRdfStore {

  /**
   * Directory holding build-load-files.sh, set in doWork to loadScripts under the current working
   * directory.
   */
  private String dataPath = null;
  private String fileType = null;
  private File predicateMappingsFile = null;
  private String loadFileName = null;
  private String schemaFileName = null;
  private String dataFile = null;
  /**
   * Directory of the data file; the config, object-names and generated .load files are all written
   * to or read from here.
   */
  private String loadDir = null;
  private Store store = null;
  private String schemaName = null;
  /**
   * Name of the temporary shell config file in loadDir; doWork deletes it in a finally block after
   * the script runs.
   */
  private String configFileName = "rdfdbconfig.env".intern();
  private String objectFileName = "objectNames".intern();
  /**
   * Accumulates the load-script text in order: setSchema, then getLoadCommand, then
   * StoreHelper.getStatsCommand. The builders named stringBuilder inside doWork's first try block
   * are local variables that shadow this field.
   */
  private StringBuilder stringBuilder = new StringBuilder();

  /**
   * This is the main method for this command which is used to invoke this command from command prompt.
   * 
   * @param args is an array of command line arguments. The command line arguments are as follows.<br/>
   *          <b>-storename </b> A mandatory parameter to provide the knowledge base name.<br/>
   *          <b>-objectnames</b> An optional parameter to provide the mappings for object names to physical tables.
   *          <br/>
   *          <b>-rdfdata</b> A mandatory parameter to provide the input file name. The file must have the .nq or .nt
   *          extension and needs to be accessible from where the command is being run. If it does not exist then the
   *          command will fail. <br>
   *          <b>-storeloadfile</b> An optional parameter to provide the store load file name. If it is not specified
   *          then the command will create a file named loadFile.sql. <br>
   *          <b>-storeschemafile</b> An optional parameter to provide the store schema file name. If it is not
   *          specified then the command will create a file named schemaFile.sql. <br>
   *          <b>-systempredicates</b> An optional parameter to provide the system predicates.
   */
  public static void main(String[] args) {

    CreateRdfStoreAndLoader css = new CreateRdfStoreAndLoader();
    css.runCmd(args, "createrdfstoreandloader".intern(),
        "CREATEANDLOADRDFSTORE".intern());
  }

  /**
   * Registers this command's extra options before the parent validation runs; only -rdfdata is
   * added as required.
   */
  @Override
  protected boolean validateParameters() {
    validParams.add("-objectnames".intern());
    validParams.add("-rdfdata".intern());
    validParams.add("-storeloadfile".intern());
    validParams.add("-storeschemafile".intern());
    validParams.add("-systempredicates".intern());

    reqParams.add("-rdfdata".intern());

    return super.validateParameters();
  }

  /**
   * Starts a thread that copies each line from processStream to printStream until end of stream,
   * then closes the reader. Callers must join the returned thread so that all output is copied.
   * Draining stdout and stderr on separate threads keeps the child from stalling on a full pipe.
   */
  public static Thread monitorProcessStream(InputStream processStream, final PrintStream printStream) {
    final InputStreamReader streamReader = new InputStreamReader(processStream);

    Thread monitor = new Thread(new Runnable() {

      @Override
      public void run() {
        BufferedReader buffReader = new BufferedReader(streamReader);
        try {
          String line = null;
          while ((line = buffReader.readLine()) != null) {
            printStream.println(line);
          }
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          try {
            buffReader.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    });
    monitor.start();
    return monitor;
  }

  /**
   * Every byte goes to both console and copy, so the script's stdout is shown live and can also be
   * replayed into an error message. Only the single-byte write is overridden, so array writes pass
   * through it one byte at a time; autoflush is on.
   */
  private static PrintStream teeStream(final PrintStream console, final OutputStream copy) {
    return new PrintStream(new OutputStream() {
      @Override
      public void write(int b) throws IOException {
        console.write(b);
        copy.write(b);
      }
    }, true);
  }

  /**
   * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
   * quote, reopen). For example, it's becomes 'it'\''s'. A null value yields the bare word null.
   */
  private static String shellQuote(String value) {
    if (value == null) {
      return "null";
    }
    return "'" + value.replace("'", "'\\''") + "'";
  }

  /**
   * Accepts null and only prints an IOException, so a finally block can close several streams even
   * if one close fails.
   */
  private static void closeStream(Closeable stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs in two phases. IO or interrupt failures in the script phase are rethrown as
   * RdfStoreException. In the store-creation phase, failures are printed and the method returns
   * normally.
   */
  @Override
  protected void doWork(Connection connection) {

    TableMapper tm = null;
    FilterPredicate[] systemPredicates;

    String objectNameMapping = params.get("-objectnames".intern());

    if (objectNameMapping != null) {
      // Build the table mapper from the object names provided by the user.
      tm = createMapper(objectNameMapping);

      // Quit processing if the table mapper is not appropriately created.
      if (tm == null) {
        return;
      }
    }

    String hiddenPredicates = params.get("-systempredicates".intern());

    // Without -systempredicates an empty array is passed, so no system predicates are registered.
    if (hiddenPredicates != null) {
      systemPredicates = createSystemPredicates(hiddenPredicates);
    } else {
      systemPredicates = new FilterPredicate[0];
    }

    loadFileName = params.get("-storeloadfile".intern());

    // Both default output files are relative to the working directory, not to loadDir.
    if (loadFileName == null) {
      loadFileName = "loadFile.sql";
    }

    schemaFileName = params.get("-storeschemafile".intern());

    if (schemaFileName == null) {
      schemaFileName = "schemaFile.sql";
    }

    dataFile = params.get("-rdfdata".intern());

    if (dataFile == null) {
      dataFile = params.get("-rdfdata".intern());
    }

    // The extension selects the format argument passed to the script: .nt becomes nt and .nq
    // becomes quad. Any other name aborts before any file is written.
    if (dataFile.endsWith(".nt".intern())) {
      fileType = "nt";
    } else if (dataFile.endsWith(".nq".intern())) {
      fileType = "quad";
    } else {
      throw new RdfStoreException(
          "File type should be either quad format or triple format");
    }

    String os = System.getProperty("os.name");
    // The gawk check is skipped when os.name is absent or contains Windows.
    if (os != null && !os.contains("Windows") && !checkGawkAndSortVersions()) {
      throw new RdfStoreException("Command failed becuase GAWK and SORT utilities are not proper");
    }    

    File inputFile = new File(dataFile);

    if (!inputFile.exists()) {
      throw new RdfStoreException("File specifed in -rdfdata does not exist");
    }

    dataPath = new File("loadScripts").getAbsolutePath();
    loadDir = inputFile.getAbsoluteFile().getParent();

    // Passed as the script's --parallel value.
    final int availableProcessors = Runtime.getRuntime().availableProcessors();
    final String db = params.get("-db".intern());
    final String port = params.get("-port".intern());
    final String host = params.get("-host".intern());
    String buffDBuser = params.get("-user".intern());
    String buffDBpassword = params.get("-password".intern());
    schemaName = params.get("-schema".intern());

    if (schemaName == null) {
      // When -schema is absent, StoreHelper.getSchema resolves the schema from the connection; the
      // result goes into the config file and the set schema line.
      schemaName = StoreHelper.getSchema(connection, schemaName);
    }

    FileOutputStream objectNameTablesStream = null;

    String buffHost = host;
    String buffPort = port;

    // These defaults are used only in the generated config file.
    if (buffHost == null) {
      buffHost = "localhost";
    }

    if (buffPort == null) {
      buffPort = "50000";
    }

    File configFile = null;
    File objectNamesFile = null;
    try {

      configFile = new File(loadDir + File.separator + configFileName);

      // Any existing config file is deleted and recreated, so no stale settings survive.
      if (configFile.exists()) {
        configFile.delete();
      }

      configFile.createNewFile();

      FileOutputStream configFileStream = new FileOutputStream(configFile);
      StringBuilder stringBuilder = new StringBuilder();

      // User and password are shell-quoted because the script sources these export lines.
      // Database, host, port and schema are written as they are, and an absent -db is written as
      // the text null.
      stringBuilder.append("export DB2_DB=".intern() + db + "\n".intern()
          + "export DB2_HOST=".intern() + buffHost + "\n".intern()
          + "export DB2_PORT=".intern() + buffPort + "\n".intern()
          + "export DB2_USER=".intern() + shellQuote(buffDBuser) + "\n".intern()
          + "export DB2_PASSWORD=".intern() + shellQuote(buffDBpassword) + "\n".intern()
          + "export DB2_SCHEMA=".intern() + schemaName);

      if (configFileStream != null) {
        configFileStream.write(stringBuilder.toString().getBytes());
      }

      configFileStream.close();

      objectNamesFile = new File(loadDir + File.separator + objectFileName);

      // A leftover object-names file is always removed. A new one is written only when a table
      // mapper exists, but the script receives the path either way.
      if (objectNamesFile.exists()) {
        objectNamesFile.delete();
      }

      if (tm != null) {
        objectNamesFile.createNewFile();

        objectNameTablesStream = new FileOutputStream(objectNamesFile);
        stringBuilder = new StringBuilder();
        // One name=physicalTable line per logical table, taken from the user-supplied mapper.
        stringBuilder.append(
            "direct_primary_hash=" + tm.getPhysicalTableName("direct_primary_hash")).append("\n".intern());
        stringBuilder.append(
            "reverse_primary_hash=" + tm.getPhysicalTableName("reverse_primary_hash")).append("\n".intern());
        stringBuilder.append(
            "direct_secondary=" + tm.getPhysicalTableName("direct_secondary")).append("\n".intern());
        stringBuilder.append(
            "reverse_secondary=" + tm.getPhysicalTableName("reverse_secondary")).append("\n".intern());
        stringBuilder.append(
            "long_strings=" + tm.getPhysicalTableName("long_strings")).append("\n".intern());
        stringBuilder.append("data_type=" + tm.getPhysicalTableName("data_type"));

        if (objectNameTablesStream != null) {
          objectNameTablesStream.write(stringBuilder.toString().getBytes());
        }

        objectNameTablesStream.close();
      }
      // The script is run with sh. The format and data file go last as positional arguments after
      // the named options, and the store name is passed as --knowledge-base.
      ProcessBuilder pb = new ProcessBuilder("sh",
          dataPath + File.separator + "build-load-files.sh", "--parallel",
          Integer.toString(availableProcessors), "--db2-config", loadDir + File.separator + configFileName,
          "--knowledge-base", storeName, // Use the store name as the knowledge base
          "--from-wrapper", "1", "--object-names", loadDir + File.separator + objectFileName, fileType, dataFile);

      Process process = pb.start();
      InputStream stdoutStream = process.getInputStream();
      ByteArrayOutputStream stdoutCopy = new ByteArrayOutputStream();
      // Only stdout is teed into a buffer; stderr goes straight to the console.
      Thread stdoutMonitor = monitorProcessStream(stdoutStream, teeStream(System.out, stdoutCopy));
      InputStream stderrStream = process.getErrorStream();
      Thread stderrMonitor = monitorProcessStream(stderrStream, System.err);

      // Both monitor threads are joined after waitFor, so all output is printed and stdoutCopy is
      // complete before the exit code is checked.
      int exitValue = process.waitFor();
      stdoutMonitor.join();
      stderrMonitor.join();

      if (exitValue == 0) {       
        stderrStream.close();        
      } else {
        // On a non-zero exit, the captured stdout, line by line, becomes the exception message.
        stringBuilder = new StringBuilder();
        BufferedReader buffReader = new BufferedReader(new InputStreamReader(
            new ByteArrayInputStream(stdoutCopy.toByteArray())));
        String curLine;
        while ((curLine = buffReader.readLine()) != null) {
          stringBuilder = stringBuilder.append(curLine).append("\n".intern());
        }
        
        stdoutStream.close();        

        throw new RdfStoreException(stringBuilder.toString());
      }

    } catch (InterruptedException e) {
      e.printStackTrace();
      throw new RdfStoreException(e.getLocalizedMessage());
    } catch (IOException e) {
      e.printStackTrace();
      throw new RdfStoreException(e.getLocalizedMessage());
    } finally {
      // The config file holds the password, and both temporary files are removed whether the
      // script succeeded or failed.
      if (configFile != null && configFile.exists()) {
        configFile.delete();
      }

      if (objectNamesFile != null && objectNamesFile.exists()) {
        objectNamesFile.delete();
      }
    }

    // predicate_mappings.load is produced by the script in loadDir. checkPredicateMappings throws
    // if the file is empty or has no predicates, so the store is never created from it in that
    // case.
    predicateMappingsFile = new File(loadDir + File.separator + "predicate_mappings.load");
    
    // check if the predicate mappings are created or not.
    checkPredicateMappings(predicateMappingsFile);

    FileOutputStream storeSchemaStream = null;
    FileOutputStream storeLoadStream = null;
    FileInputStream predicateInputStream = null;

    try {
      storeSchemaStream = null;
      // After the defaults above, schemaFileName is never null here, so a schema file is always
      // created.
      if (schemaFileName != null) {
        File file = new File(schemaFileName);

        if (file.exists()) {
          file.delete();
        }
        file.createNewFile();
        storeSchemaStream = new FileOutputStream(file);
      }
      predicateInputStream = new FileInputStream(predicateMappingsFile);
      System.setProperty("com.ibm.rdf.createIndex","true");
      // The sequence starts are one past the highest id found. If datatypes.load has a largest
      // leading value of 1720, the start is 1721; without the file it is 1501. Likewise the
      // language start is 10601 without languages.load.
      store = StoreHelper.createStoreWithPredicateMappings(connection, params.get("-schema".intern()),
          storeName, tm, predicateInputStream, systemPredicates, storeSchemaStream,
          getDataTypeSequenceValue() + 1, getLangSequenceValue() + 1);
      predicateInputStream.close();

      if (loadFileName != null) {
        File file = new File(loadFileName);

        if (file.exists()) {
          file.delete();
        }

        file.createNewFile();
        storeLoadStream = new FileOutputStream(file);
        // These three calls must run in this order to build the script: set schema, then the LOAD
        // FROM and UPDATE lines, then statistics commands.
        setSchema();
        getLoadCommand();
        StoreHelper.getStatsCommand(stringBuilder, store, schemaName);

        if (storeLoadStream != null) {
          try {
            storeLoadStream.write(stringBuilder.toString().getBytes());
          } catch (IOException e) {
            System.out.println(e.getLocalizedMessage());
            throw e;
          }
        }
      }

      System.out.println(Messages.getMriString(
          "RDF_CMD_COMPLETE".intern(), "createrdfstoreandloader".intern()));
    } catch (RdfStoreException e) {
      e.printStackTrace();
      System.out.println(e.getLocalizedMessage());
    } catch (IOException e) {
      e.printStackTrace();
      System.out.println(Messages.getMessage("DB255023E".intern()));
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e.getLocalizedMessage());
    } finally {
      closeStream(predicateInputStream);
      closeStream(storeSchemaStream);
      closeStream(storeLoadStream);
    }
  }

  /**
   * Makes the load script run against the resolved schema; the blank line separates it from the
   * load commands.
   */
  private void setSchema() {
    stringBuilder.append("set schema " + schemaName + "\n\n");
  }

  /**
   * Reads <dataFile>.db2_cmds, which the script writes, and keeps only lines starting with LOAD
   * FROM or UPDATE, followed by one blank line. A missing file becomes an RdfStoreException.
   */
  private void getLoadCommand() {
    InputStream stream = null;
    DataInputStream instream = null;
    BufferedReader buffReader = null;

    try {
      stream = new FileInputStream(dataFile + ".db2_cmds");
      instream = new DataInputStream(stream);
      buffReader = new BufferedReader(new InputStreamReader(instream));
      String curLine;

      while ((curLine = buffReader.readLine()) != null) {
        if (curLine.startsWith("LOAD FROM".intern())
            || curLine.startsWith("UPDATE".intern())) {
          stringBuilder.append(curLine + "\n");
        }
      }
      stringBuilder.append("\n");
      instream.close();
    } catch (IOException e) {
      throw new RdfStoreException(e.getLocalizedMessage());
    }
  }

  /**
   * Reads the schema file back and appends its CREATE INDEX and CREATE UNIQUE INDEX lines to
   * stringBuilder, ending with a blank line.
   */
  private void getIndexCommands() {
    InputStream izstream = null;
    DataInputStream indstream = null;
    BufferedReader indbuffReader = null;

    try {
      izstream = new FileInputStream(schemaFileName);
      indstream = new DataInputStream(izstream);
      indbuffReader = new BufferedReader(new InputStreamReader(indstream));
      String curLine;

      while ((curLine = indbuffReader.readLine()) != null) {
        if (curLine.startsWith("CREATE INDEX".intern())
            || curLine.startsWith("CREATE UNIQUE INDEX".intern())) {
          stringBuilder.append(curLine + "\n");
        }
      }
      stringBuilder.append("\n");
      indstream.close();
    } catch (IOException e) {
      throw new RdfStoreException(e.getLocalizedMessage());
    }
  }

  /**
   * Returns the larger of 1500 and the largest leading number in loadDir/datatypes.load.
   */
  private int getDataTypeSequenceValue() {
    int maxSuffix = 1500;
    File dataTypesFile = new File(loadDir + File.separator + "datatypes.load");

    if (dataTypesFile.exists()) {
      maxSuffix = getMaxSequenceValue(dataTypesFile, maxSuffix);
    }

    return maxSuffix;
  }

  /**
   * Returns the larger of 10600 and the largest leading number in loadDir/languages.load.
   */
  private int getLangSequenceValue() {
    int maxSuffix = 10600;
    File languageFile = new File(loadDir + File.separator + "languages.load");

    if (languageFile.exists()) {
      maxSuffix = getMaxSequenceValue(languageFile, maxSuffix);
    }

    return maxSuffix;
  }

  private int getMaxSequenceValue(File language, int maxSuffix) {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(language));
      String line = null;
      int value = 0;
      line = reader.readLine();

      while (line != null) {
        String[] lineFields = line.split("\\t");

        if (lineFields[0] != null && !lineFields[0].isEmpty()) {
          value = Integer.parseInt(lineFields[0]);
        }

        if (value > maxSuffix) {
          maxSuffix = value;
        }

        line = reader.readLine();
      }

      return maxSuffix;

    } catch (IOException e) {
      throw new RdfStoreException(e.getLocalizedMessage());
    } finally {
      closeStream(reader);
    }
  }

  /**
   * Returns the result of the gawk check only.
   */
  private boolean checkGawkAndSortVersions() {
    if (isGAWKUtilityLatest()) {
      return true;
    }

    return false;
  }

  /**
   * Runs sort --parallel with stderr merged into stdout. A non-zero exit returns false. Otherwise
   * the last space-separated token of the first line is taken as the version, and a major number
   * below 4 returns false.
   */
  private boolean isSortUtilityLatest() {
    Process process;
    ProcessBuilder pb;

    try {
      List<String> commands = new ArrayList<String>();

      commands.add("sort".intern());
      commands.add("--parallel".intern());

      pb = new ProcessBuilder(commands);
      pb.redirectErrorStream(true);

      process = pb.start();
      int status = process.waitFor();

      if (status != 0) {
        return false;
      }

      InputStream versionStream = process.getInputStream();
      BufferedReader buffReader = new BufferedReader(new InputStreamReader(versionStream));
      String str = buffReader.readLine();
      buffReader.close();
      versionStream.close();

      String[] fields = str.split("[ ]+");

      String version = fields[fields.length - 1];

      String[] versionFields = version.split("\\.");

      if (Integer.parseInt(versionFields[0]) < 4) {
        return false;
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
      throw new RdfStoreException(e.getLocalizedMessage());
    } catch (IOException e) {
      e.printStackTrace();
      throw new RdfStoreException(e.getLocalizedMessage());
    }

    return true;
  }

  /**
   * Runs gawk --version and reads the third space-separated token of the first line. For example,
   * GNU Awk 5.1.0, ... gives 5.1.0, with major 5, so the check passes; GNU Awk 3.1.7 gives 3 and
   * fails. A non-zero exit fails the check. Missing or unparsable output passes, and failing to
   * start gawk throws.
   */
  private boolean isGAWKUtilityLatest() {
    Process process;
    ProcessBuilder pb;

    try {
      pb = new ProcessBuilder("gawk".intern(), "--version");
      pb.redirectErrorStream(true);

      process = pb.start();
      int status = process.waitFor();

      if (status != 0) {
        return false;
      }

      InputStream versionStream = process.getInputStream();
      BufferedReader buffReader = new BufferedReader(new InputStreamReader(versionStream));
      String str = buffReader.readLine();
      buffReader.close();
      versionStream.close();

      if (str == null) {
        return true;
      }

      String[] fields = str.split("[ ]+");

      if (fields.length <= 2) {
        return true;
      }

      String version = fields[2];

      if (version == null) {
        return true;
      }

      String[] versionFields = version.split("\\.");

      if (versionFields.length <= 0) {
        return true;
      }

      try {
        if (Integer.parseInt(versionFields[0]) < 4) {
          return false;
        }
      } catch (NumberFormatException e) {
        // if the version fields are in some other format then consider it latest.
        return true;
      }

    } catch (InterruptedException e) {
      e.printStackTrace();
      throw new RdfStoreException(e.getLocalizedMessage());
    } catch (IOException e) {
      e.printStackTrace();
      throw new RdfStoreException(e.getLocalizedMessage());
    }

    return true;
  }

  /**
   * Either returns true or throws; a missing file has length 0 and takes the second error.
   */
  private boolean checkPredicateMappings(File predicateMappingsFile) {
    if (predicateMappingsFile != null
        && predicateMappingsFile.length() > 0) {

      GraphColoringHashingFamily hashingFamily = new GraphColoringHashingFamily(predicateMappingsFile, true, 3);

      if (hashingFamily.getNumberOfPredicates() > 0) {
        return true;
      } else {
        throw new RdfStoreException("Command failed because no predicates were found");
      }
    } else {
      throw new RdfStoreException("Command failed because predicate mappings could not be created");
    }
  }
}
