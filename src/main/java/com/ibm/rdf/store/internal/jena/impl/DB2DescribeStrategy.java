/*
 * Describes a set of resources by running a recursive DB2 SQL query per resource and collecting
 * the returned rows as triples in a new Jena model. nDepth unwraps the connection and hands off to
 * describe. describe builds one statement from getDescribeSQL (which uses getNestedSelectOnType
 * for long strings) and the filter from processSystemPredicates. It then queues one batch entry
 * per resource and passes each full batch to executeBatch, which turns the result rows into
 * statements. The prepared statement and the abort flag are instance fields shared by describe,
 * executeBatch and abort, so another thread can cancel a running describe.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.core.VarExprList;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.util.Context;
import com.ibm.db2.jcc.DB2Connection;
import com.ibm.db2.jcc.DB2PreparedStatement;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.exception.RdfStoreQueryCancelledException;
import com.ibm.rdf.store.internal.config.Constants;
import com.ibm.rdf.store.internal.hashing.HashingException;
import com.ibm.rdf.store.internal.hashing.HashingHelper;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.service.types.LiteralInfoResultSet;
import com.ibm.rdf.store.internal.sparql11.model.Variable;
import com.ibm.rdf.store.query.filter.QueryFilterPredicateEquals;
import com.ibm.rdf.store.query.filter.QueryFilterPredicateMember;
import com.ibm.rdf.store.query.filter.QueryFilterPredicateProvider;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DB2DescribeStrategy
{
	private static final Log log = LogFactory.getLog(DB2DescribeStrategy.class);

	/**
	 * Volatile so a flag set by abort on another thread is seen by the loop in describe. It is
	 * never reset, so once set, every later describe on this instance throws
	 * RdfStoreQueryCancelledException.
	 */
	protected volatile boolean abort = false;

	/**
	 * Holds the statement describe prepares and executeBatch runs, so abort can cancel it while it
	 * executes.
	 */
	private PreparedStatement pstmt = null;

	public DB2DescribeStrategy()
	{
	}

	/**
	 * Sets the flag before cancelling, so describe still stops at its next check even if cancel
	 * fails or no statement exists yet; errors from cancel are swallowed.
	 */
	public synchronized void abort()
	{		// here is the abort method
		abort = true;
		if (pstmt != null)
			try
			{
				pstmt.cancel();
			}
			catch (Exception e)
			{
			}
	}

	/**
	 * Unwrapping is needed because executeBatch relies on the DB2-specific batch query call; a
	 * failure to unwrap is reported as an RdfStoreException with message DB255030E.
	 */
	public Model nDepth(Set<Resource> resources, int n, Connection con, Context context, Store store, List<String> gids)
	{

		DB2Connection dcon = null;
		try
		{
			
			dcon = con.unwrap(DB2Connection.class);
			
		}
		catch (SQLException e)
		{
			throw new RdfStoreException(Messages.getMessage("DB255030E", "DESCRIBE", null, e.getErrorCode() + "",
					e.getSQLState() + ""));
		}
		return describe(resources, n, dcon, context, store, gids);
	}

	/**
	 * @param resources
	 *            These are the resources to describe.
	 * @param n
	 *            This is the depth of the describe.
	 * @param con
	 *            This is the connection to the database.
	 * @return This is the model, which is the description of the resources.
	 */
	@SuppressWarnings({ "unchecked", "static-access" })
	private Model describe(Set<Resource> resources, int n, DB2Connection con, Context context, Store store, List<String> gids)
	{
		Model resultModel = ModelFactory.createDefaultModel();

		Iterator<Resource> resourceIter = resources.iterator();
		List resourceURIs = new ArrayList();
		String sql;
		Object[] params = null;
		// These values fill the recursive branch's placeholders: the two shorts go to QS2.O_TYP IN
		// (?, ?) and the integer to QS2.LEVEL < ?. For n = 3 the array is {20, 1, 3}, so rows keep
		// extending while level is below 3, giving levels 1 to 3. For n = -1 no depth limit is
		// generated or bound.
		if (n > -1)
			params = new Object[] { new Short((short) 20), new Short((short) 1),
					new Integer(n) };
		else
			params = new Object[] { new Short((short) 20),
					new Short((short) 1) };

		// Collect the URIs of the resources as strings
		while (resourceIter.hasNext())
		{

			// getURI returns null for blank nodes; those entries are skipped when parameters are
			// bound.
			resourceURIs.add((resourceIter.next().getURI()));

		}

		List<Object> filterParams = new ArrayList<Object>();
		// filterParams receives the filter values in the same order as the ? markers in the
		// returned filter text.
		String systemPredicatesFilter = processSystemPredicates(filterParams, store, context);

		// The cast means the store must be a StoreImpl, or a ClassCastException is thrown here.
		sql = getDescribeSQL(n, store.getDirectPrimary(), store.getDirectSecondary(), store.getDPrimarySize(), systemPredicatesFilter, ((StoreImpl) store).isLongString(), store.getLongStrings());
		
		// For gids [a, b] the placeholder becomes " gid in (?,?) AND ". A null or empty list
		// instead excludes the 'DEF' graph and binds no gid parameters, which matches the binding
		// loop below.
		if(gids != null && gids.size() > 0)
		{
			StringBuffer template = new StringBuffer(" gid in (");
			
			for(int i = 0; i < gids.size(); i++)
			{
				if(i > 0)
					template.append(",");
				template.append("?");
			}
			
			template.append(" ) AND ");
			sql = sql.replaceFirst("%gidfilter", template.toString());
		}
		else
		{
			sql = sql.replaceFirst("%gidfilter", " gid <> 'DEF' AND ");
		}

		// Number of entries queued since the last execution of the batch.
		int thisOneRound = 0;
		try
		{
			// One prepared statement serves all resources; each resource becomes one batch entry
			// with its own parameter values.
			pstmt = con.prepareStatement(sql);
			for (int i = 0; i < resourceURIs.size(); i++)
			{
				// Parameters are bound in the order the placeholders appear in the SQL: the gids
				// and the entry in Q1's subquery, then the system predicate values, then QS2's
				// entry, then the type and depth values.
				int x = 1;
				String resURI = (String) resourceURIs.get(i);
				if(resURI==null) continue;
				// A URI longer than the store's maximum byte length is looked up under the
				// prefixed hash form, so the key here has to be rebuilt the same way.
				if (((String)resourceURIs.get(i)).getBytes(StandardCharsets.UTF_8).length > store.getMaxStringLen())
					resURI = Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString((String)resourceURIs.get(i));

				//if they are present, add in all the gids
				if(gids != null)
				{
					Iterator<String> it = gids.iterator();
					for(int j = 0; j < gids.size(); j++)
					{
						String g = it.next();
						// Gids longer than the gid byte limit are replaced by the same prefix plus
						// hash form.
						if (g.getBytes(StandardCharsets.UTF_8).length > store.getGidMaxStringLen())
							pstmt.setObject(x++, Constants.PREFIX_SHORT_STRING + HashingHelper.hashLongString(g));
						else
							pstmt.setObject(x++, g);
					}
				}
				pstmt.setObject(x++, resURI);
				//add in all the system predicates
				for (int iter = 0; iter < filterParams.size(); iter++)
					pstmt.setObject(x++, filterParams.get(iter));

				pstmt.setObject(x++, resURI);

				// The type and depth values are bound only when n is not 1, because only then does
				// getDescribeSQL emit the recursive UNION ALL branch that holds those
				// placeholders.
				if (n != 1)
				{
					for (int j = 0; j < params.length; j++)
						pstmt.setObject(x++, params[j]);
				}
				pstmt.addBatch();

				thisOneRound++;
				//run the batch once it grows past 600 entries
				if (thisOneRound > 600)
				{
					executeBatch(con, store, resultModel);
					thisOneRound = 0;
					pstmt.clearBatch();
				}
				
				// monitor for abort
                if (abort)
                {
                    break;
                }
			}

			// Runs the remaining entries; if the list held no usable URI, the batch may be empty
			// here.
			if (!abort)
			{
				//run the last batch
				executeBatch(con, store, resultModel);
			}
		}
		catch (SQLException e)
		{
			// Error code -952 is reported as a cancelled query; every other SQL error becomes an
			// RdfStoreException.
			if (-952 == e.getErrorCode())
				throw new RdfStoreQueryCancelledException();
			else
				throw new RdfStoreException(Messages.getMessage("DB255030E", "DESCRIBE", null, e.getErrorCode() + "",
						e.getSQLState() + ""));
		}
		catch (HashingException e)
		{
			throw new RdfStoreException("Hasing exception while describing the resource");
		}
		finally
		{
			// The statement is closed on success and on every failure path alike.
			DB2CloseObjects.close(pstmt);
		}
		// An abort seen during execution throws here even if the loop finished, so partial results
		// are never returned.
		if (abort)
			throw new RdfStoreQueryCancelledException();

		return resultModel;
	}

	/**
	 * Runs the queued batch through the DB2 batch-query call, then walks each returned result set
	 * in turn. Rows are wrapped in LiteralInfoResultSet, with a set holding only variable O passed
	 * in, and then in DB2ResultSetImpl. Each binding's ENTRY, P and O values become one statement
	 * added to the shared model, so duplicate triples from different resources merge in the model.
	 */
	private void executeBatch(DB2Connection con, Store store, Model model) throws SQLException
	{
		ResultSet rs = null;
		((DB2PreparedStatement)pstmt).executeDB2QueryBatch();

		Set only_object = new HashSet();
		only_object.add(new Variable("O"));
		// These names must match the ENTRY, P and O columns of the final SELECT built by
		// getDescribeSQL.
		List<String> vnames = new ArrayList<String>();
		vnames.add("ENTRY");
		vnames.add("P");
		vnames.add("O");
		VarExprList exprlist = new VarExprList();
		Var v1 = Var.alloc("ENTRY");
		Var v2 = Var.alloc("P");
		Var v3 = Var.alloc("O");

		// Loops while another result set is available from the executed batch.
		while (pstmt.getMoreResults())
		{
			try
			{
				rs = pstmt.getResultSet();

				LiteralInfoResultSet literalRs = new LiteralInfoResultSet(rs, pstmt, only_object);
				com.hp.hpl.jena.query.ResultSet quadrs = new DB2ResultSetImpl(literalRs, null, store, con, vnames, exprlist);

				while (quadrs.hasNext())
				{
					Binding b = quadrs.nextBinding();
					model.add(model.asStatement(Triple.create(b.get(v1), b.get(v2), b.get(v3))));

				}
			}
			catch (SQLException e)
			{
				if (-952 == e.getErrorCode())
				{
					throw new RdfStoreQueryCancelledException();
				}
				else
				{
					throw new RdfStoreException(Messages.getMessage("DB255030E", "DESCRIBE", null, e.getErrorCode() + "",
							e.getSQLState() + ""));
				}
			}
			finally
			{
				// Each result set is closed before the next one is fetched, even when conversion
				// fails.
				DB2CloseObjects.close(rs);
			}
		}
		
	}

	/**
	 * Builds the recursive DESCRIBE query. A depth n greater than -1 limits the
	 * recursion level; when length is set, long strings are resolved from the
	 * long string table.
	 */
	private static String getDescribeSQL(int n, String primaryTable, String secondaryTable, int numPredLesThanFive, String systemPredicates_Filter, boolean length,
			String longTableName)
	{
		// Q1 turns each primary-table row into one row per (prop, val, typ) column group, keeping
		// non-null values in graphs that contain the described entry. For numPredLesThanFive = 2
		// the list is VALUES (prop0,val0,typ0),(prop1,val1,typ1). QS1 expands list values through
		// a left join on the secondary table, falling back to the value itself. QS2 starts at
		// level 1 from rows whose entry is the described resource. It then recursively follows
		// objects of the allowed types into their own rows in the same graph, skipping rows whose
		// entry equals the current entry.
		StringBuffer query = new StringBuffer();
		query.append("WITH Q1 AS (SELECT ");
		query.append("entry");
		query.append(" AS ");
		query.append("entry");

		query.append(", T.");
		query.append("gid");
		query.append(" AS g");
		
		query.append(",LT.");
		query.append("prop");
		query.append(" AS ");
		query.append("prop");
		query.append(", LT.");
		query.append("val");
		query.append(" AS ");
		query.append("val");
		query.append(", LT.");
		query.append("typ");
		query.append(" AS ");
		query.append("typ");
		query.append(" FROM ");
		query.append(primaryTable);
		query.append(" AS T ,TABLE(VALUES ");

		for (int i = 0; i < numPredLesThanFive; i++)
		{
			if (i > 0)
				query.append(",");
			query.append("(");
			query.append("prop" + i);
			query.append(",");
			query.append("val" + i);
			query.append(",");

			query.append("typ" + i);
			query.append(")");
		}

		query.append(") AS LT(");
		query.append("prop");
		query.append(",");
		query.append("val");
		query.append(",");
		query.append("typ");
		query.append(")");
		query.append(" WHERE ((LT.");
		query.append("val");
		query.append(" IS NOT NULL AND\n");
		query.append("T.gid IN (SELECT DISTINCT gid FROM ");
		query.append(primaryTable);
		query.append(" WHERE %gidfilter entry = ?");
		query.append(")))");
		
		// An empty filter adds no clause, so no filter parameters are expected.
		if(systemPredicates_Filter.length() > 0)
		{
			query.append(" AND (");
			query.append(systemPredicates_Filter);
			query.append(")");
		}
		query.append("),\n");

		query.append("QS1 AS ( SELECT 1 AS LEVEL, T.g AS g, T.");
		query.append("entry");
		query.append(" AS ");
		query.append("entry");
		query.append(", COALESCE(S0.");
		query.append("elem");
		query.append(",T.");
		query.append("val");
		query.append(") AS o,COALESCE(S0.");
		query.append("typ");
		query.append(",T.");
		query.append("typ");
		query.append(") AS o_typ,T.prop AS p FROM Q1 AS T LEFT OUTER JOIN ");
		query.append(secondaryTable);
		query.append(" AS S0 ON T.");
		query.append("val");
		query.append("=S0.");
		query.append("list_id");
		query.append("),\n");

		query.append("QS2(level,g,entry,o,o_typ,p) AS (select LEVEL,g,entry,o,o_typ,p from QS1 WHERE ");
		query.append("entry");
		query.append(" = ?");
		if (n != 1)
		{
			query.append(" UNION ALL SELECT (QS2.level + 1) AS LEVEL, nplus1.g AS G, nplus1.");
			query.append("entry");
			query.append(" AS ");
			query.append("entry");
			query.append(", nplus1.o AS O, nplus1.o_typ AS O_TYP, nplus1.p AS P FROM QS1 as nplus1, QS2 WHERE nplus1.entry <> QS2.entry AND QS2.g = nplus1.g AND QS2.o = nplus1.entry AND QS2.O_TYP IN (?, ?)");

			if (n > -1)
				query.append(" AND QS2.LEVEL < ?");

		}
		query.append(")");
		// With long strings, three nested selects named QS3, QS4 and QS5 resolve ENTRY, P and O in
		// turn, each reading the previous one starting from QS2, so the final select reads QS5.
		// O_TYP is never resolved because the loop stops before the last name. WITH UR asks DB2
		// for uncommitted-read isolation.
		if (length)
		{
			String[] names = new String[4];
			names[0] = "ENTRY";
			names[1] = "P";
			names[2] = "O";
			names[3] = "O_TYP";
			for (int i = 0; i < names.length - 1; i++)
			{
				query.append(getNestedSelectOnType(longTableName, names, names[i], i + 3));
			}
			query.append(" SELECT ");
			query.append("ENTRY");
			query.append(", P, O, O_TYP FROM QS5 WITH UR ");
		}
		else
		{
			query.append(" SELECT ");
			query.append("ENTRY");
			query.append(", P, O, O_TYP FROM QS2 WITH UR ");
		}
		return query.toString();
	}

	/**
	 * Builds one select named QS<qsNumber> that copies the four columns from QS<qsNumber-1>. The
	 * chosen column is replaced by long_string concatenated with overflow when a long-table row
	 * matches on short_string; otherwise the original value is kept. The right outer join keeps
	 * every row of the previous select, whether or not it has a match.
	 */
	private static String getNestedSelectOnType(String longTable, String[] names, String columnType, int qsNumber)
	{

		StringBuffer query = new StringBuffer();
		query.append(",\n ");
		query.append("QS" + qsNumber);
		query.append(" AS ( SELECT ");
		for (int i = 0; i < names.length; i++)
		{
			//if we have a string, then we need to look it up in long strings
			if (names[i].equals(columnType))
			{
				query.append("COALESCE(LS.");
				query.append("long_string");
				query.append(" CONCAT ");
				query.append("LS.");
				query.append("overflow");
				query.append(", T.");
				query.append(names[i]);
				query.append(")");
				query.append(" AS ");
				query.append(names[i]);
			}
			//else just pick all the columns out
			else
			{
				query.append("T.");
				query.append(names[i]);
				query.append(" AS ");
				query.append(names[i]);
			}
			if (i < names.length - 1)
				query.append(", ");
		}
		query.append(" FROM ");
		query.append(longTable);
		query.append(" AS LS RIGHT OUTER JOIN ");
		query.append("QS" + (qsNumber - 1));
		query.append(" AS T ON LS.");
		query.append("short_string");
		query.append(" = T.");
		query.append(columnType);
		query.append(")");

		return query.toString();
	}

    /**
     * Process system predicates.  The predicates are set via the Symbols.queryFilterPredicates.
     * 
     * Builds an SQL filter from the equality and membership predicates found in the context
     * for the store's system predicates, and adds the matching parameter values to params.
     */
    @SuppressWarnings("unused")
	private String processSystemPredicates(List params, Store store, Context context)
    {
        StringBuffer sqlFilter = new StringBuffer();
        List objs = new ArrayList();
        // Without a system predicate map there is nothing to filter on, so params is left
        // untouched.
        if (store.getSystemPredicates() == null)
            return sqlFilter.toString();
        Set predicates = store.getSystemPredicates().keySet();
        QueryFilterPredicateProvider filterProvider = (QueryFilterPredicateProvider) context.get(Symbols.queryFilterPredicates);
        Map systemPredicates = store.getSystemPredicates();
        if (filterProvider != null)
        {
            for (Iterator iter = predicates.iterator(); iter.hasNext();)
            {
                Property pred = (Property) iter.next();
                if (filterProvider.getQueryFilterPredicate(pred) instanceof QueryFilterPredicateEquals)
                {
                    QueryFilterPredicateEquals equalPredicate = (QueryFilterPredicateEquals) filterProvider.getQueryFilterPredicate(pred);
                    if (equalPredicate.getValue() != null)
                    {
                        if (sqlFilter.length() > 0)
                            sqlFilter.append(" AND ");
                        sqlFilter.append((String) systemPredicates.get(pred));
                        sqlFilter.append("= ?");
                        objs.add(equalPredicate.getValue().toString());
                    }
                }

                if (filterProvider.getQueryFilterPredicate(pred) instanceof QueryFilterPredicateMember)
                {
                    QueryFilterPredicateMember memberPredicate = (QueryFilterPredicateMember) filterProvider.getQueryFilterPredicate(pred);
                    List values = memberPredicate.getValues();

                    if (values != null && values.size() > 0)
                    {
                        Iterator valuesIter = values.iterator();

                        if (sqlFilter.length() > 0)
                            sqlFilter.append(" AND ");
                        sqlFilter.append((String) systemPredicates.get(pred));
                        sqlFilter.append(" IN (");
                        StringBuffer tempSQL = new StringBuffer();
                        List tempParams = new ArrayList();
                        while (valuesIter.hasNext())
                        {
                            if (tempSQL.length() > 0)
                                tempSQL.append(",");
                            tempSQL.append("?");
                            // Each member value is cast to Literal, so any other value type throws
                            // ClassCastException here.
                            Literal lit = (Literal) valuesIter.next();
                            tempParams.add(lit.toString());
                        }
                        sqlFilter.append(tempSQL);
                        objs.addAll(tempParams);
                        sqlFilter.append(")");
                    }
                }
            }
        }

        // Values are appended only after every clause is built, keeping their order equal to the
        // order of the ? markers in the returned text.
        params.addAll(objs);
        return sqlFilter.toString();
    }

}
