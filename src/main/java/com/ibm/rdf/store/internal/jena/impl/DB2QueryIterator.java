package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIteratorBase;
import com.hp.hpl.jena.sparql.serializer.SerializationContext;

import org.openjena.atlas.io.IndentedWriter;

/**
 * The bindings of a store result set as a Jena query iterator. The JDBC objects behind the result
 * set are closed by the plan that made it (DB2Plan.close).
 */
public class DB2QueryIterator extends QueryIteratorBase {

    private final DB2ResultSetImpl resultSet;

    public DB2QueryIterator(DB2ResultSetImpl resultSet) {
        this.resultSet = resultSet;
    }

    @Override
    protected boolean hasNextBinding() {
        return resultSet.hasNext();
    }

    @Override
    protected Binding moveToNextBinding() {
        return resultSet.nextBinding();
    }

    @Override
    protected void closeIterator() {
    }

    @Override
    protected void requestCancel() {
        resultSet.cancel();
    }

    public void output(IndentedWriter out, SerializationContext sCxt) {
        out.print(getClass().getSimpleName());
    }
}
