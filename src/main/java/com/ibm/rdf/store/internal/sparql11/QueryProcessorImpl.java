/*
 * Runs a SPARQL query against a DB2-backed store by turning it into SQL, executing it and
 * returning the rows together with literal-binding information. Each constructor obtains a Query
 * model (from a Jena query, SPARQL text, a file or a prebuilt model) and assigns return types to
 * its constant expressions using the store's type map. The exec methods that reach the database go
 * through getResultSet. getResultSet first looks for SQL in the query cache under the
 * parameterised query string, otherwise plans the query, writes the SQL and caches it, and then
 * prepares, binds and runs the statement. The statement lives in a volatile field so that abort,
 * called from another thread, can cancel it, and timings, SQL and parameters are kept for the
 * getters afterwards.
 */
package com.ibm.rdf.store.internal.sparql11;

import com.ibm.db2.jcc.DB2PreparedStatement;
import com.ibm.rdf.store.Context;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.exception.RdfStoreQueryCancelledException;
import com.ibm.rdf.store.internal.jena.impl.DB2CloseObjects;
import com.ibm.rdf.store.internal.query.QueryProcessor;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.LiteralInfoResultSet;
import com.ibm.rdf.store.internal.sparql11.explain.SparqlExplainManager;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.ConstantExpression;
import com.ibm.rdf.store.internal.sparql11.model.PatternSet;
import com.ibm.rdf.store.internal.sparql11.model.Query;
import com.ibm.rdf.store.internal.sparql11.model.ValuesExpression;
import com.ibm.rdf.store.internal.sparql11.optimizer.SPARQLOptimizerStatistics;
import com.ibm.rdf.store.internal.sparql11.planner.AccessPlan;
import com.ibm.rdf.store.internal.sparql11.planner.QueryPlanner;
import com.ibm.rdf.store.internal.sparql11.sqlwriter.AccessPlanToSQL;
import com.ibm.rdf.store.internal.sparql11.sqlwriter.PlanToSQL;
import com.ibm.rdf.store.internal.statistics.Statistics;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class has part of the logic to execute a query. The steps like
 * optimization, SQL generation, query execution etc are initiated from the API
 * calls. This class encapsulates those steps. A Connection object is passed
 * into this class as some of these steps need to execute a DB2 statement which
 * needs a Connection to DB2 to be opened.
 */
public class QueryProcessorImpl implements QueryProcessor {

  private String sparql;
  private File sparql_file = null;
  private Connection connection;
  private Store store;
  private Context ctx;
  Query query = null;
  /**
   * During getResultSet these three hold absolute millisecond stamps. They become durations only
   * at the end, so the getters give meaningful values only after execution finishes.
   */
  long optimizerTime = 0;
  long translatorTime = 0;
  long dbTime = 0;
  String sql = null;
  List<String> sqlparamsLog = null;
  /**
   * Volatile because abort reads it from a thread other than the one running getResultSet.
   */
  volatile PreparedStatement st = null;
  private int queryTimeout = 0;
  /** Set by abort; a statement prepared or run after it is cancelled too. */
  private volatile boolean aborted = false;

  /**
   * True when the SQL came from the query cache rather than from planning.
   */
  public boolean cacheHit = false;

  private final static Log log = LogFactory
      .getLog(QueryProcessorImpl.class);

  public QueryProcessorImpl(com.hp.hpl.jena.query.Query sparql, Connection conn,
      Store db2store, Context c) {
    this.connection = conn;
    this.store = db2store;
    this.ctx = c;

    // A query that is already the store's own Jena subclass reuses its internal model instead of
    // being converted again.
    if (sparql instanceof com.ibm.rdf.store.jena.Query)
      this.query = ((com.ibm.rdf.store.jena.Query) sparql).getDB2Query();
    else
      this.query = new Query(sparql);
    this.sparql = this.query.getOrigQueryString();

    SparqlParserUtilities.setReturnTypesForConstantExpressions(this.query,
        this.store.getTypemap());

  }

  public QueryProcessorImpl(String sparql, Connection conn, Store db2store,
      Context c) {
    this.sparql = sparql;
    this.connection = conn;
    this.store = db2store;
    this.ctx = c;

    query = SparqlParserUtilities.parseSparql(this.sparql,
        Collections.EMPTY_MAP);

    SparqlParserUtilities.setReturnTypesForConstantExpressions(query,
        this.store.getTypemap());
  }

  public QueryProcessorImpl(File sparql_file, Connection c, Store db2store, Context ct) {
    this.sparql_file = sparql_file;
    this.connection = c;
    this.store = db2store;
    this.ctx = ct;

    query = SparqlParserUtilities.parseSparql(this.sparql_file,
        Collections.EMPTY_MAP);

    SparqlParserUtilities.setReturnTypesForConstantExpressions(query,
        this.store.getTypemap());
  }

  public QueryProcessorImpl(Query q, Connection c, Store db2store, Context ct) {
    this.connection = c;
    this.store = db2store;
    this.ctx = ct;

    query = q;
    this.sparql = q.getOrigQueryString();
    SparqlParserUtilities.setReturnTypesForConstantExpressions(query,
        this.store.getTypemap());
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rdf.store.internal.query.QueryProcessor#execAsk()
   */
  public boolean execAsk() {
    boolean returnVal = false;
    // A null result (explain mode) makes ASK answer false. Otherwise the first column of the
    // single row carries the boolean, and no row also means false.
    LiteralInfoResultSet ri = getResultSet(query.getAskQuery().getPattern() != null);
    if (ri == null) {
      return returnVal;
    }
    ResultSet res = null;
    try {
      res = ri.getResultSet();
      boolean ex = res.next();
      if (!ex) {
        returnVal = false;
      }
      else {
        returnVal = res.getBoolean(1);
      }
    }
    catch (SQLException e) {
      throw new RdfStoreException(Messages.getMessage(
          "DB255001E", new Object[] { sparql , e.getLocalizedMessage(), e.getSQLState() }), e);
    }
    finally {
      if (res != null) {
        try {
          // Closes the result set and its owning statement together; close errors are ignored so
          // the answer is still returned.
          DB2CloseObjects.close(res, res.getStatement());
        }
        catch (SQLException e) {
        }
      }
    }
    return returnVal;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rdf.store.internal.query.QueryProcessor#execConstruct()
   */
  public LiteralInfoResultSet execConstruct() {
    return getResultSet(query.getConstructQuery().getPattern() != null && !query.getConstructQuery().getPattern().isEmpty());
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rdf.store.internal.query.QueryProcessor#execDescribe()
   */
  public LiteralInfoResultSet execDescribe() {
    // Returns null without touching the database when DESCRIBE has no pattern.
    if (query.getDescribeQuery().getPattern() == null || query.getDescribeQuery().getPattern().isEmpty())
      return null;
    return getResultSet(true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rdf.store.internal.query.QueryProcessor#execSelect()
   */
  public LiteralInfoResultSet execSelect() {
    return getResultSet(query.getSelectQuery().getPattern() != null
        && !query.getSelectQuery().getPattern().isEmpty());
  }

  private LiteralInfoResultSet getResultSet(boolean hasPattern) {
    ResultSet rs = null;
    QueryInfo queryInfo;
    try {
      long time_init = System.currentTimeMillis();

      // PLAN PLAN PLAN PLAN PLAN PLAN PLAN PLAN PLAN PLAN PLAN PLAN PLAN PLAN
      // PLAN PLAN PLAN PLAN

      SPARQLOptimizerStatistics statisticsObject = new SPARQLOptimizerStatistics();
      // Index 0 holds per-graph statistics and index 1 overall statistics; the planner receives
      // only the overall ones.
      Statistics[] stats = ((StoreImpl) store).getGraphAndOverallStats();
      statisticsObject.globalStatistics = stats[1];
      statisticsObject.perGraphSingleStatistic = stats[0];
      queryInfo = new QueryInfo(query);
      List<String> params = new ArrayList<String>();
      ArrayList<String> varsInSparql = new ArrayList<String>();
       
      LinkedHashSet<String> safeVars = new LinkedHashSet<String>();
      // Produces the cache key and, as a side effect, fills varsInSparql and safeVars with the
      // query's variables.
      String sqle = query.toParameterizedString(varsInSparql,safeVars,store);

      // A non-null VALUES block switches execution from a single run to a DB2 batch, one entry per
      // values row.
      ValuesExpression ve = ((PatternSet) query.getMainPattern()).getValues();

      boolean printExplain = false;
      // When this property parses as true, planning prints an explain report and returns null, and
      // the SQL is not cached.
      String explain = System.getProperty("vellevo.explain");
      if (explain != null) {
        if (Boolean.parseBoolean(explain)) {
          printExplain = true;

        }

      }

      // An empty result means a miss. params is passed to the lookup and then used as the bind
      // list, so on a hit whatever it holds afterwards is what gets bound.
      String cacheSQL = QueryCache.getInstance().get(sqle, varsInSparql, safeVars,params,ctx, store);
      // If the order of vars which need to be sql safe
      // are important then pass whole sqlSafeVars string;
      // no order means passing list of sqlSafeVars is fine as long as filter
      // is set appropriately
      String sql;
      if (!(cacheSQL.isEmpty())) {
        sql = cacheSQL;
        // Setting both stamps to now gives, after the final conversion, an optimizer time covering
        // everything up to the lookup and a translator time of zero.
        this.optimizerTime = System.currentTimeMillis();
        this.translatorTime = this.optimizerTime;
        cacheHit = true;

      }
      else {

        QueryPlanner planner = new QueryPlanner(query, stats[1], store, ctx, queryInfo);
        AccessPlan accessPlan = planner.getAccessPlan();
        this.optimizerTime = System.currentTimeMillis();
        

        PlanToSQL plantoSQL = new PlanToSQL(accessPlan, store, ctx);
        sql = plantoSQL.getSQL();
        this.translatorTime = System.currentTimeMillis();
        
        // The writer's parameters replace the list in placeholder order, and these are also what
        // gets cached.
        params = plantoSQL.getQueryParams();
        // Only at debug level: predicates the explain manager reports as needing an index are
        // written both to the store's query log and to the commons log.
        if (log.isDebugEnabled()) {
          List<String> violatingPreds = SparqlExplainManager.computeRequiredPredicateIndexes(store, planner, connection, ctx);
          if (violatingPreds.size() > 0) {
            String warning = " Warning : There are one or more predicates which require indexing for better performance. The predicates are :";
            for (String violatingPred : violatingPreds) {
              warning = warning + "\n "+violatingPred;
            }
            ((StoreImpl) store).logQueryException(warning);
            log.warn(warning);
          }
        }

        if (printExplain)// called only when Env variable is set to print
                         // to std out
        {
          SparqlExplainManager.explain(store, planner, connection, queryInfo, sparql, sql, params,ctx);
          return null;
        }
        else {
          QueryCache.getInstance().add(sqle, varsInSparql, safeVars, sql, params, ctx, store);
        }
      }

      this.sql = sql;
      this.sqlparamsLog = params;

      // Log the query and error status before query execution
      // Users will have to enable vellevo.logBeforeQueryExecution in
      // /Infosphere_RDF_SPO/properties/${environment}/${operating_system}/common/
      // sparql.properties OR add -Ddb2rdf.logBeforeQueryExecution below
      // runJavaMain.bat
      String logBeforeQueryExecutionBool = System.getProperty("vellevo.logBeforeQueryExecution");
      if (logBeforeQueryExecutionBool != null) {
        if ("true".equalsIgnoreCase(logBeforeQueryExecutionBool)) {
          ((StoreImpl) store).logQueryInfo(sparql, this.sql, sqlparamsLog.iterator(), 0);
        }
      }

      try {

        // The statement is published in the field before the aborted check. An abort that came
        // before or during prepare is caught here, and one that comes later finds st and cancels
        // it.
        st = connection.prepareStatement(sql);
        if (aborted) {
          DB2CloseObjects.close(st);
          throw new RdfStoreQueryCancelledException();
        }
        // Zero or less leaves the driver's timeout unset.
        if (queryTimeout > 0) {
          st.setQueryTimeout(queryTimeout);
        }
        if (ve == null) {
          // Plain path: JDBC positions are 1-based, so parameter i binds to i+1 as the raw string.
          for (int i = 0; i < params.size(); i++) {

            
            st.setObject(i + 1, params.get(i));

          }
          rs = st.executeQuery();

        }
        else {
          if (ve.getValuesType() == ValuesExpression.Type.SINGLE_VAR)// Contains
                                                                     // only
                                                                     // one var.
                                                                     // This is
                                                                     // now
                                                                     // optimized
                                                                     // case.
          {
            // Maps parameter positions that stand for VALUES markers to the tuple column they
            // take.
            Map<Integer, Integer> valExpresVals = getValuesMap(ve, params);
            // Single-variable case: each constant of the first tuple becomes one batch entry.
            // Marked positions get that constant, and every other position its regular parameter,
            // all passed through getSID with the store's maximum string length.
            for (ConstantExpression ce : ve.getVariableValues().get(0).constants) {
              for (int i = 0; i < params.size(); i++) {
                if (valExpresVals.containsKey(i)) {
                  st.setObject(i + 1, AccessPlanToSQL.getSID(ce.toDataString(), store.getMaxStringLen()));
                }
                else {
                  st.setObject(i + 1, AccessPlanToSQL.getSID(params.get(i), store.getMaxStringLen()));
                }
              }
              st.addBatch();

            }

            // The batch is run through DB2's driver-specific call, and the rows are read from the
            // unwrapped statement.
            DB2PreparedStatement db2pst = st.unwrap(com.ibm.db2.jcc.DB2PreparedStatement.class);
            db2pst.executeDB2QueryBatch();
            rs = db2pst.getResultSet();

          }
          else {
            // TO be improved
            Map<Integer, Integer> valExpresVals = getValuesMap(ve, params);
            // Multi-variable case: one batch entry per tuple. For params [x, "VM_1:v"] the map is
            // {1→1}, so a tuple (a, b) binds position 1 to x's SID and position 2 to b's SID.
            for (ValuesExpression.Tuple t : ve.getVariableValues()) {
              for (int i = 0; i < params.size(); i++) {
                if (valExpresVals.containsKey(i)) {
                  ConstantExpression ce = t.constants.get(valExpresVals.get(i));
                  st.setObject(i + 1, AccessPlanToSQL.getSID(ce.toDataString(), store.getMaxStringLen()));

                }
                else {
                  st.setObject(i + 1, AccessPlanToSQL.getSID(params.get(i), store.getMaxStringLen()));
                }
              }
              st.addBatch();

            }

            DB2PreparedStatement db2pst = st.unwrap(com.ibm.db2.jcc.DB2PreparedStatement.class);
            db2pst.executeDB2QueryBatch();
            rs = db2pst.getResultSet();

          }
        }

        // Second check for an abort that set the flag after the first check but that the database
        // did not act on.
        if (aborted) {
          // abort came before the statement ran, or while the database could not stop it
          DB2CloseObjects.close(rs, st);
          throw new RdfStoreQueryCancelledException();
        }
        // The order matters, because each subtraction uses a stamp before it is overwritten. With
        // stamps init 100, optimizer 130, translator 150 and end 200, this gives db 50, translator
        // 20 and optimizer 30.
        long time_end = System.currentTimeMillis();
        dbTime = time_end - translatorTime;
        translatorTime = translatorTime - optimizerTime;

        optimizerTime = optimizerTime - time_init;
      }
      catch (SQLException e) {
        // If a bind variable causes an error, the error should have the SQL
        // with string literals put into it so that it can be rerun if
        // necessary since the Explain table would not have them.

        String[] selectPort = this.sql.split("[?]");
        if (selectPort.length == params.size() + 1) {
          StringBuffer sqle2 = new StringBuffer();
          int paramIter = 0;
          for (String param : params) {

            sqle2.append(selectPort[paramIter++]);
            sqle2.append("'");
            sqle2.append(param);
            sqle2.append("'");
          }

          // add the last portion
          sqle2.append(selectPort[paramIter]);
          this.sql = sqle2.toString();
        }

        // The same stamp-to-duration conversion as on success, so the logged times follow the same
        // meaning.
        long time_end = System.currentTimeMillis();
        dbTime = time_end - translatorTime;
        translatorTime = translatorTime - optimizerTime;
        optimizerTime = optimizerTime - time_init;

        // Log line format: sparql | optimizer ms | translator ms | SQLException | sql.
        StringBuilder errorSB = new StringBuilder();
        errorSB.append(sparql);
        errorSB.append(" | ");
        errorSB.append(optimizerTime);
        errorSB.append(" | ");
        errorSB.append(translatorTime);
        errorSB.append(" | ");
        errorSB.append("SQLException | ");
        errorSB.append(this.sql);
        ((StoreImpl) store).logQueryException(errorSB.toString());

        try {
          if (st != null) {
            st.close();
          }
        }
        catch (SQLException e1) {
        }
        // -952 is DB not responded exception. Thrown if the timeout expired
        if (-952 == e.getErrorCode()) {
          throw new RdfStoreQueryCancelledException();
        }
        // Hook for detecting problems with unbounded property paths; look at
        // the message as well as the sql string
        if (-104 == e.getErrorCode() && this.sql.contains("CONNECT BY  NOCYCLE") && this.sql.contains("CONNECT_BY_ROOT") &&
                e.getMessage().contains("NOCYCLE")) {
          throw new RdfStoreException(Messages.getMessage("DB255001E", new Object[] { sparql , e.getLocalizedMessage()+":Ensure DB2_COMPATIBILITY_VECTOR is set to 8 on your DB2 server to use unbounded property paths" }));
        }
        throw new RdfStoreException(Messages.getMessage(
            "DB255001E", new Object[] { sparql , e.getLocalizedMessage() , e.getSQLState() }), e);
      }
    }
    catch (RdfStoreQueryCancelledException e) {
      // Rethrown as is, so callers can tell a cancellation apart from other failures.
      throw e;
    }
    catch (Exception e) {
      // Every other exception from the steps above, including those the inner handler throws, is
      // wrapped again here with an empty SQL state.
      throw new RdfStoreException(Messages.getMessage("DB255001E", new Object[] { sparql , e.getLocalizedMessage() , "" }), e);
    }
    // The caller receives the statement together with the rows and is responsible for closing
    // both.
    return new LiteralInfoResultSet(rs, st,
        queryInfo.getLiteralBoundVariables());
  }

  /**
   * Scans the parameter list. "VS:" entries map to column 0, and "VM_n:" entries map to column n,
   * so "VM_2:x" gives 2 because the digits run from index 3 to the first ':'. Non-numeric digits
   * fall back to 0. Entries with neither prefix are absent from the map and bind as ordinary
   * values.
   */
  private Map<Integer, Integer> getValuesMap(ValuesExpression ve,
      List<String> sqlSafeVars) {
    Map<Integer, Integer> returnMap = new HashMap<Integer, Integer>();
    for (int i = 0; i < sqlSafeVars.size(); i++) {
      String s = sqlSafeVars.get(i);
      if (s.startsWith("VS:")) {
        returnMap.put(i, 0);
      }
      else if (s.startsWith("VM_")) {
        int index = -1;
        try {
          index = Integer.parseInt(s.substring(3, s.indexOf(':')));

        }
        catch (NumberFormatException e) {
          returnMap.put(i, 0);// just in case
        }
        if (index != -1) {
          returnMap.put(i, index);
        }

      }

    }
    return returnMap;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.rdf.store.internal.query.QueryProcessor#abort()
   */
  public void abort() {
    try {
      // Cancels the statement most recently prepared by getResultSet while it is open; a
      // statement not yet run is cancelled once it has run.
      aborted = true;
      if (st != null && !st.isClosed()) {
        st.cancel();
      }
    }
    catch (SQLException e) {
      // A failure in isClosed or cancel is rethrown unchecked with the driver's message only.
      throw new RdfStoreException(e.getLocalizedMessage());
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rdf.store.internal.query.QueryProcessor#setQueryTimeout(int)
   */
  public void setQueryTimeout(int limit) {
    // Read only when getResultSet prepares its statement, so it must be set before execution to
    // take effect.
    queryTimeout = limit;

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.rdf.store.internal.query.QueryProcessor#getQuery()
   */
  public com.ibm.rdf.store.internal.query.Query getQuery() {

    return query;
  }
  
  public String getSparql() {
    return sparql;
  }
  
  public long getOptimizerTime() {
    return optimizerTime;
  }
  
  public long getTranslatorTime() {
    return translatorTime;
  }
  
  public long getDbTime() {
    return dbTime;
  }
  
  public String getSql() {
    return sql;
  }
  
  public Iterator<String> getSqlParams() {
    // Null until a getResultSet run has got as far as choosing its SQL.
    if(sqlparamsLog == null) {
      return null;
    }
    return sqlparamsLog.iterator();
  }

}
