/*
 * Runs a parsed SPARQL query against the DB2-backed store as a Jena Plan. iterator picks the
 * SELECT, ASK, CONSTRUCT or DESCRIBE path, and each path first calls setGraphs, which resolves
 * baseline graphs into the context and creates the query processor that the path then runs.
 * Results come back as a DB2ResultSetImpl wrapped in a DB2QueryIterator, built over a null result
 * set when setGraphs finds no graph to query. The processor and the low-level result set are kept
 * in fields so that close can log timings and release JDBC objects, and abort can cancel the
 * running statement.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.ARQConstants;
import com.hp.hpl.jena.sparql.algebra.Op;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.VarExprList;
import com.hp.hpl.jena.sparql.core.describe.DescribeBNodeClosureFactory;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandlerFactory;
import com.hp.hpl.jena.sparql.core.describe.DescribeHandlerRegistry;
import com.hp.hpl.jena.sparql.engine.Plan;
import com.hp.hpl.jena.sparql.engine.QueryIterator;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.serializer.SerializationContext;
import com.hp.hpl.jena.sparql.util.Context;
import com.hp.hpl.jena.sparql.util.Symbol;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.jena.impl.update.InsertAndUpdateStatements;
import com.ibm.rdf.store.internal.query.QueryProcessor;
import com.ibm.rdf.store.internal.query.QueryProcessorFactory;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.LiteralInfoResultSet;
import com.ibm.rdf.store.internal.sparql11.QueryProcessorImpl;
import com.ibm.rdf.store.internal.sparql11.sqlwriter.AccessPlanToSQL;
import com.ibm.rdf.store.jena.Query;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.openjena.atlas.io.IndentedWriter;

public class DB2Plan implements Plan{

    private Query query;
    private DatasetGraph dsg;
    private Binding binding;
    private Context ctx;
    /**
     * Created by setGraphs and stays null until a query path reaches setGraphs; close and abort
     * act on it only when it is set.
     */
    private QueryProcessor qp = null;
    /**
     * Assigned by the SELECT, CONSTRUCT and DESCRIBE paths; close releases its JDBC result set and
     * statements.
     */
    private LiteralInfoResultSet rs = null;
    private com.hp.hpl.jena.query.Query jenaQuery = null;
    /**
     * True until setGraphs has done its baseline lookup once; later calls skip the lookup but
     * still build a new processor.
     */
    private boolean isGraph = true;
    /**
     * Makes close idempotent.
     */
    private boolean isClosed = false;

    public DB2Plan(com.hp.hpl.jena.query.Query jenaQuery, DatasetGraph dsg, Binding binding, Context ctx){
    	this.jenaQuery = jenaQuery;
        this.dsg = dsg;
        this.binding = binding;
        this.ctx = ctx;
    }

    @Override
    public Op getOp() {
        return null;
    }

    @Override
    public QueryIterator iterator() {
    	// The dataset's default graph must be a DB2Graph, or this cast fails before any query path
    	// runs.
    	Connection conn = ((DB2Graph)dsg.getDefaultGraph()).getConnection();
    	Store store = ((DB2Graph)dsg.getDefaultGraph()).getStore();
        List<String> vars; 
        VarExprList varlist;
        if (jenaQuery != null){
        	// A store Query wraps its own Jena query, whose result variables and projection are
        	// used instead of the outer object's.
        	if (jenaQuery instanceof Query){
        		vars = ((Query)jenaQuery).getDB2Query().getJenaQuery().getResultVars();
				varlist=((Query)jenaQuery).getDB2Query().getJenaQuery().getProject();				
        	}
        	else{
        		vars = jenaQuery.getResultVars();
				varlist=jenaQuery.getProject();

        	}
        	if (jenaQuery.isSelectType()){
        		int i = 0;
				for (String var: vars){
					// Variable names starting with a dot are renamed in place, e.g. ".x" becomes
					// "v_x".
					if (var.startsWith(".")){
						vars.set(i, "v_"+var.substring(1));
					}
					i++;
				}

        		// When setGraphs reports no matching graph, the result set is built over null and
        		// no SQL is run.
        		if (!setGraphs()){
        			DB2ResultSetImpl resultSet = new DB2ResultSetImpl(null, ModelFactory.createModelForGraph(dsg.getDefaultGraph()),getStore(), getConnection() , vars, varlist);
        			DB2QueryIterator iter =  new DB2QueryIterator(resultSet);
        			return iter;

        		}
        		rs = qp.execSelect();
                DB2ResultSetImpl resultSet = new DB2ResultSetImpl(rs, ModelFactory.createModelForGraph(dsg.getDefaultGraph()),getStore(), conn, vars,varlist);
                DB2QueryIterator iter =  new DB2QueryIterator(resultSet);
                return iter;

        	}
        	else if (jenaQuery.isAskType()){
        		if (!setGraphs()){
        			DB2ResultSetImpl resultSet = new DB2ResultSetImpl(null, ModelFactory.createModelForGraph(dsg.getDefaultGraph()),getStore(), getConnection() , vars, varlist);
        			DB2QueryIterator iter = new DB2QueryIterator(resultSet);
        			return iter;
                }
        		// A true answer gets the dedicated ASK iterator; a false one falls through to a
        		// result set over the rs field, which this path does not assign.
        		if (qp.execAsk())
        			return new DB2AskQueryIterator();
        		else{
                    DB2ResultSetImpl resultSet = new DB2ResultSetImpl(rs, ModelFactory.createModelForGraph(dsg.getDefaultGraph()),getStore(), conn, vars, varlist);
        			DB2QueryIterator iter =  new DB2QueryIterator(resultSet);
                    return iter;
        		}
        	}
        	else if (jenaQuery.isConstructType()){
				// The template's variable names, in triple order with repeats kept, become the
				// result columns; fixed terms in the template add nothing.
				List<String> constants = new ArrayList<String>();
				for (Triple t: jenaQuery.getConstructTemplate().getTriples()){
					if(t.getSubject().isVariable()){
						constants.add(t.getSubject().getName());
					}
					if (t.getPredicate().isVariable()){
						constants.add(t.getPredicate().getName());
					}
					if (t.getObject().isVariable()){
						constants.add(t.getObject().getName());
					}
				}
        		if (!setGraphs()){
        			DB2ResultSetImpl resultSet = new DB2ResultSetImpl(null, ModelFactory.createModelForGraph(dsg.getDefaultGraph()),getStore(), getConnection() , constants, varlist);
        			DB2QueryIterator iter =  new DB2QueryIterator(resultSet);
        			return iter;
        		}
                rs = qp.execConstruct();
				vars = constants;
				// The projection is replaced with an empty list because the columns now come from
				// the template.
				varlist = new VarExprList();

                DB2ResultSetImpl resultSet = new DB2ResultSetImpl(rs, ModelFactory.createModelForGraph(dsg.getDefaultGraph()),getStore(), conn, vars,varlist);
    			DB2QueryIterator iter =  new DB2QueryIterator(resultSet);
                return iter;
        	}
        	else if (jenaQuery.isDescribeType()){
        		if (!setGraphs()){
        			DB2ResultSetImpl resultSet = new DB2ResultSetImpl(null, ModelFactory.createModelForGraph(dsg.getDefaultGraph()),getStore(), getConnection() , vars, varlist);
        			DB2QueryIterator iter =  new DB2QueryIterator(resultSet);
        			return iter;

        		}
				getContext().set(ARQConstants.sysCurrentDataset, dsg);
				getContext().set(Symbols.namedGraphURIs, jenaQuery.getNamedGraphURIs());
				// Takes the first DescribeBNodeClosureFactory found among the registered handlers
				// and removes it from the registry returned by DescribeHandlerRegistry.get().
				Iterator<DescribeHandlerFactory> handlers = DescribeHandlerRegistry.get().handlers();

				DescribeBNodeClosureFactory d = null;
				while (handlers.hasNext()){
					DescribeHandlerFactory f = handlers.next();
					if (f instanceof DescribeBNodeClosureFactory){
						d = (DescribeBNodeClosureFactory)f;
						break;
					}
				}

				if (d!=null) DescribeHandlerRegistry.get().remove(d);

				rs = qp.execDescribe();
                // The query's own result variables are emptied and left with the single column
                // DESCRIBED_RESOURCE, the one the describe handlers read (getResultVars gives a copy).
                jenaQuery.getProjectVars().clear();
                jenaQuery.addResultVar("DESCRIBED_RESOURCE");
                vars = jenaQuery.getResultVars();
                varlist = new VarExprList();
                DB2ResultSetImpl resultSet = new DB2ResultSetImpl(rs, ModelFactory.createModelForGraph(dsg.getDefaultGraph()),getStore(), conn, vars, varlist);
    			DB2QueryIterator iter =  new DB2QueryIterator(resultSet);
                return iter;

        	}

        }
		// A null query, or one of none of the four forms, gives no iterator.
		return null;
    }

    @Override
    public void output(IndentedWriter out, SerializationContext sCxt) {
    }

    @Override
    public String toString(PrefixMapping pmap) {
        return null;
    }

    @Override
    public void output(IndentedWriter out) {
    }

    private Store getStore(){
    	return ((DB2Graph)dsg.getDefaultGraph()).getStore();
    }

    /**
     * Repeated calls do nothing after the first. Timing is logged through the store unless
     * vellevo.explain is "true". qp must be a sparql11 QueryProcessorImpl or the cast fails.
     * SQLExceptions while closing are swallowed.
     */
    @Override
    public void close() {
        if (isClosed) return;

    	if (qp != null){
	    	com.ibm.rdf.store.internal.sparql11.QueryProcessorImpl q = (com.ibm.rdf.store.internal.sparql11.QueryProcessorImpl)qp;
	    	// The logged line carries the cache hit flag, the store Query's t value or NA, then
	    	// optimizer, translator and database times; the last argument passes their sum.
	    	String info = "Cache hit : " +q.cacheHit + " | ";
	    	if (jenaQuery instanceof Query){
	    		Query j = (Query)jenaQuery;
		    	info += " " +j.t;
	    	}
	    	else info += "NA";
    		boolean toConsole = false;

			if ((System.getProperty("vellevo.explain") != null) && Boolean.parseBoolean(System.getProperty("vellevo.explain"))) {
    			toConsole = true;
    		}
    		if (!toConsole){
				String out = q.getSparql() + " | " + info + " | " + q.getOptimizerTime() + " | " + q.getTranslatorTime()  + " | " + q.getDbTime() + " | " ;
				((StoreImpl)getStore()).logQueryInfo(out, q.getSql(), q.getSqlParams(), q.getOptimizerTime() + q.getTranslatorTime() + q.getDbTime());
	    	}
        }

    	if (rs != null){
    		// The result set's own statement is closed with it, then the statement that rs holds
    		// separately.
    		if (rs.getResultSet() != null){
        		try{
        			DB2CloseObjects.close(rs.getResultSet(), rs.getResultSet().getStatement());
        			DB2CloseObjects.close(rs.getStatement());
        		}
        		catch (SQLException e){}
    		}
    	}
        isClosed = true;
    }

    /**
     * Cancels the statement that the plan's query processor runs, while it runs.
     */
    public void abort() {
        if (qp != null) qp.abort();
    }

    public Context getContext() {
        // Built on the first call and then reused, so the values setGraphs and the DESCRIBE path
        // set all land in the same object.
        if (ctx == null){
        	if (dsg != null){
	        	ctx = new Context();
    	    	ctx.putAll(dsg.getContext());
        	}
        	else{
        		Iterator<Symbol> symbols = getStore().getContext().getSymbols().iterator();
        		ctx = new Context();
        		while (symbols.hasNext()){
        			Symbol s = symbols.next();
        			ctx.put(s, getStore().getContext().get(s));
        		}
        	}
        }
        return ctx;
    }
    private boolean setGraphs(){
    	// A DB2FusekiDataset gets its processor straight away with no baseline handling and always
    	// reports graphs present.
    	if (dsg instanceof DB2FusekiDataset){
    		qp = QueryProcessorFactory.create(jenaQuery, getConnection(), getStore(), getNativeContext(ctx));
    		return true;
    	}
    	boolean isExists = true;
    	// Any other dataset must be a DB2Dataset.
    	DB2Dataset d = (DB2Dataset)dsg;

    	// Baselines query the union default graph; explicit FROM graphs switch the union off.
    	if (d.getBaseLine() != null && d.getBaseLine().length > 0) getContext().set(Symbols.unionDefaultGraph, true);
    	else{
    		// Any FROM graph turns the union default graph off; FROM NAMED alone leaves the
    		// context as it is.
    		boolean graphUsed = !(jenaQuery.getNamedGraphURIs().isEmpty() &&
    				jenaQuery.getGraphURIs().isEmpty()) ;
    		if (graphUsed && !jenaQuery.getGraphURIs().isEmpty()){
    			getContext().set(Symbols.unionDefaultGraph, false);
    		}
    	}
    	if (isGraph)
    	{
		    // The LinkedHashSet keeps graphs in the order the rows arrive and drops repeats.
		    Set<String> graphs = new LinkedHashSet<String>();
			if (d.getBaseLine() != null && d.getBaseLine().length > 0){
				// The SQL finds graphs linked to the baseline ids through the graph-reference
				// property; its parameters are each baseline id converted by getSID, then the
				// property as the last one, so with two baselines the property is parameter 3.
				int[] cols = ((StoreImpl)getStore()).getDirectHashingFamily().getHash(d.getGraphRefProperty());
				String s  = InsertAndUpdateStatements.getBaseLineSQL(getStore().getDirectPrimary(),
																		getStore().getDirectSecondary(),
																		getStore().getDPrimarySize(),
																		d.getBaseLine(),
																		cols, getStore().getLongStrings());
		    	PreparedStatement pStmt = null;
		    	ResultSet rslt = null;

		    	try{
		    		pStmt = getConnection().prepareStatement(s);
		    		for (int i = 0;  i < d.getBaseLine().length; i++){
		    			pStmt.setObject(i+1, AccessPlanToSQL.getSID(d.getBaseLine()[i], getStore().getGidMaxStringLen()));
		    		}
		    		pStmt.setObject(d.getBaseLine().length + 1, d.getGraphRefProperty());
		    		rslt = pStmt.executeQuery();
		    		while (rslt.next()){
		    			String graph = rslt.getString("VALUE");
		    			graphs.add(graph);
		    		}
		    	}
		    	catch (Exception e){
		    		throw new RdfStoreException("Exception getting baselines", e);
		    	}
		    	finally{
		    		DB2CloseObjects.close(rslt, pStmt);
		    	}
		    	// Cleared before the rows are checked, so a later call does not repeat the query
		    	// even when it found nothing.
		    	isGraph = false;
		    	if (graphs.size() == 0){
		    		isExists = false;
		    	}
		    	else{
					// FROM NAMED narrows the baseline graphs to their intersection: baseline
					// graphs g1, g2, g3 with FROM NAMED g2, g4 leave g2, while FROM NAMED g4 alone
					// leaves nothing and the method returns false. The HashSet does not keep the
					// row order.
					List<String> namedGraphs = jenaQuery.getNamedGraphURIs();
					if (namedGraphs.size() > 0){
						Set<String> exists = new HashSet<String>();
						exists.addAll(namedGraphs);
						exists.retainAll(graphs);
						graphs.clear();
						graphs.addAll(exists);
					}
			    	getContext().set(Constants.BASELINE_GRAPHS,graphs);
			    	if (graphs.isEmpty())
				    	isExists = false;
				    else isExists = true;
		    	}
			}
			else{
				isGraph = false;
		    	// Without baselines an empty set is stored and the query goes ahead.
		    	getContext().set(Constants.BASELINE_GRAPHS,graphs);
		    	isExists = true;
			}
    	}
    	// If ctx is still null the store's own context is passed; otherwise a filtered copy is
    	// made, so later changes to ctx do not reach this processor.
    	qp = QueryProcessorFactory.create(jenaQuery, getConnection(), getStore(), getNativeContext(ctx));
		return isExists;
    }
    private Connection getConnection(){
    	return ((DB2Graph)dsg.getDefaultGraph()).getConnection();
    }

    private com.ibm.rdf.store.Context getNativeContext(Context cxt){
    	if (cxt == null) return ((DB2Graph)dsg.getDefaultGraph()).getStore().getContext();
    	com.ibm.rdf.store.Context context = new com.ibm.rdf.store.Context();
    	Set<Symbol> keys = cxt.keys();

    	for (Symbol s: keys){
    		// Symbols under the ARQ namespace are skipped; every other key and its value are
    		// copied into a store Context.
    		if (s.getSymbol().startsWith("http://jena.hpl.hp.com/ARQ")) continue;
    		context.set(s, cxt.get(s));
    	}
    	return context;
    }

}
