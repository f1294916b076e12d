/*
 * Command-line tool that collects predicate names and creates predicate indexes for them in a
 * store. Names come from the comma-separated -predicates switch and from planning each query,
 * taken either from the final argument or from the file named by -file. Each query is parsed,
 * planned with a QueryPlanner against the connected store, and passed to SparqlExplainManager to
 * work out which predicates it needs indexed. All names then go to StoreManager in one call, and
 * the created list is printed.
 */
package com.ibm.rdf.store.cmd;

import com.hp.hpl.jena.query.Query;
import com.ibm.rdf.store.Store;
import com.ibm.rdf.store.StoreManager;
import com.ibm.rdf.store.Symbols;
import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.service.nls.Messages;
import com.ibm.rdf.store.internal.sparql11.explain.SparqlExplainManager;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.planner.QueryPlanner;
import com.ibm.rdf.store.internal.statistics.Statistics;
import com.ibm.rdf.store.jena.RdfStoreQueryFactory;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command that creates predicate indexes for a store
 */
public class CreatePredicateIndices extends QueryRdfStore
{
    private static final Log log = LogFactory.getLog(CreatePredicateIndices.class);

    /**
     * Creates the predicate indexes needed by the query given as the last argument or by the queries
     * read from the file given with the -file switch. Predicates listed with the -predicates switch
     * are indexed as well.
     */
    public static void main(String[] args)
    {
        CreatePredicateIndices runner = new CreatePredicateIndices();
        runner.runCmd(args, "createpredicateindices", "CREATEPREDICATEINDEXES");
    }

    @Override
    protected boolean validateParameters()
    {
        // These switches are added before the inherited validation runs, so that it sees the full
        // set of accepted names.
        validParams.add("-predicates");
        validParams.add("-file");
        validParams.add("-usequeryorder");
        return super.validateParameters();
    }

    @Override
    protected void doWork(Connection conn)
    {
        List<String> predicateIndex = new ArrayList<String>();
        if (params.get("-predicates") != null)
        {
            // StringTokenizer skips empty tokens, so "a,,b" adds only "a" and "b", and an empty
            // switch value adds nothing.
            StringTokenizer st = new StringTokenizer(params.get("-predicates"), ",");
            while (st.hasMoreTokens())
            {
                predicateIndex.add(st.nextToken());
            }
        }
        String fname = params.get("-file");
        // Without an inline query or a file there is nothing to plan, so the command stops before
        // connecting to the store.
        if (finalArg == null && fname == null)
        {
            // No query specified to gather predicate indexes
            System.out.println(Messages.getMessage("DB255044E"));
            printUsage();
            return;
        }
        List<String[]> entries = null;
        if (fname != null)
        {
            try
            {
                // Each entry from readFiles is an array whose element 1 holds the query text used
                // below.
                entries = readFiles(fname);
            }
            catch (IOException ioe)
            {
                System.out.println(ioe.getLocalizedMessage());
                printUsage();
                return;
            }
        }
        else
        {
            entries = new ArrayList<String[]>();
            // The inline query is wrapped in the same two-element shape as file entries, so the
            // loop can always read entry[1]; element 0 is left empty.
            String[] content = { "", finalArg };
            entries.add(content);
        }
        String schemaName = params.get("-schema");
        try
        {
            Store store = StoreManager.connectStore(conn, params.get("-schema"), storeName);
            String queryOrder = params.get("-usequeryorder");
            // The flag is set on the store context before any query is planned, so every planner
            // built below reads it; any value other than a case-insensitive "true" leaves the
            // context unchanged.
            if (queryOrder != null && queryOrder.equalsIgnoreCase("true"))
                store.getContext().set(Symbols.useQueryOrder, true);
            for (String[] entry : entries)
            {
                Query query = RdfStoreQueryFactory.create(entry[1]);  
                com.ibm.rdf.store.internal.sparql11.model.Query parsedQuery = null; 
                // The store's own Query subclass already carries a parsed model; any other Jena
                // Query is converted by the model constructor.
                if (query instanceof com.ibm.rdf.store.jena.Query)
                	parsedQuery = ((com.ibm.rdf.store.jena.Query) query).getDB2Query();
                else
                    parsedQuery = new com.ibm.rdf.store.internal.sparql11.model.Query(query); // for external Jena Query object
                QueryInfo queryInfo = new QueryInfo(parsedQuery);
                QueryPlanner qp = new QueryPlanner(parsedQuery, new Statistics(), store, store.getContext(), queryInfo);
                // The returned plan is not kept; the planner itself is then handed to
                // computeRequiredPredicateIndexes.
                qp.getAccessPlan();
                predicateIndex.addAll(SparqlExplainManager.computeRequiredPredicateIndexes(store, qp, conn, store
                        .getContext()));

            }
            // This is called even when the list is empty; only the printed summary depends on the
            // list having entries.
            StoreManager.createPredicateIndexes(conn, schemaName, storeName, predicateIndex);
            if (predicateIndex.size() > 0)
            {
                // For predicates p1 and p2, the printed text is this header followed by "\n p1"
                // and "\n p2", one indented name per line.
                String indexes = " Indexes for the following predicates are created :";
                for (String predicate : predicateIndex)
                {
                    indexes = indexes + "\n " + predicate;
                }
                System.out.println(indexes);
            }
            System.out.println(Messages.getMriString("RDF_CMD_COMPLETE", "createpredicateindices"));
        }
        catch (RdfStoreException e)
        {
            // Both catch blocks do the same thing: log the exception, print the failure message,
            // then print the exception's localized text.
            log.error(e);
            System.out.println(Messages.getMriString("RDF_CMD_FAILED", "createpredicateindices"));
            System.out.println(e.getLocalizedMessage());
        }
        catch (Exception e)
        {
            log.error(e);
            System.out.println(Messages.getMriString("RDF_CMD_FAILED", "createpredicateindices"));
            System.out.println(e.getLocalizedMessage());
        }
    }
}
