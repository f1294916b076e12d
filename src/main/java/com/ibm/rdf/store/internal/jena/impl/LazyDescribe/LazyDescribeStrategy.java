/*
 * Walks the graphs chosen by LazyDescribe and adds the closure of the described resource from each
 * named graph to the accumulator, stopping between graphs once abort has been called.
 */
package com.ibm.rdf.store.internal.jena.impl.LazyDescribe;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.ibm.rdf.store.internal.jena.impl.DB2Closure;

import java.util.List;
import java.util.Set;

public class LazyDescribeStrategy {

    private boolean abort = false;

    public void describe(Resource resource, List<String> graphsToSearch, Model acc, Dataset dataset, Set<String> resources) {
        for (String graph : graphsToSearch) {
            Model namedGraph = dataset.getNamedModel(graph);
            if (namedGraph != null) {
                Resource initialResource = copy(resource, namedGraph);
                DB2Closure.closure(initialResource, false, acc, resources);
            }
            // Checked after each graph, so an abort lets the current closure finish first.
            if (abort) {
                return;
            }
        }
    }

    /**
     * Rebinds the resource into the target model by URI or by blank-node id; any other resource is
     * returned unchanged.
     */
    private Resource copy(Resource resource, Model model) {
        if (resource.isURIResource()) {
            return model.createResource(resource.getURI());
        }

        if (resource.isAnon()) {
            return model.createResource(resource.getId());
        }

        return resource;
    }

    public void abort() {
        abort = true;
    }
}
