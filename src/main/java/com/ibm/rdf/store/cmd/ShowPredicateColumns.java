package com.ibm.rdf.store.cmd;

/**
 * Base of the commands that work on a store's data through the query engine (load, query,
 * update). They take the same arguments as every command, the trailing one (finalArg) included.
 */
public abstract class ShowPredicateColumns extends AbstractRdfCommand {
}
