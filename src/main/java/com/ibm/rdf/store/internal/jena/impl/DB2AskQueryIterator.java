/*
 * Yields exactly one empty binding and then stops, the form of a true ASK answer; the done flag is
 * its only state, set by the first moveToNextBinding so hasNextBinding turns false.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.engine.binding.BindingFactory;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIteratorBase;
import com.hp.hpl.jena.sparql.serializer.SerializationContext;

import org.openjena.atlas.io.IndentedWriter;

/**
 * The answer "true" to an ASK query: a single, empty binding.
 */
public class DB2AskQueryIterator extends QueryIteratorBase {

    private boolean done = false;

    @Override
    protected boolean hasNextBinding() {
        return !done;
    }

    @Override
    protected Binding moveToNextBinding() {
        done = true;
        // An empty binding binds no variables; the single row only signals that a match exists.
        return BindingFactory.binding();
    }

    /**
     * No resources are held, so close and cancel have nothing to release.
     */
    @Override
    protected void closeIterator() {
    }

    @Override
    protected void requestCancel() {
    }

    public void output(IndentedWriter out, SerializationContext sCxt) {
        out.print(getClass().getSimpleName());
    }
}
