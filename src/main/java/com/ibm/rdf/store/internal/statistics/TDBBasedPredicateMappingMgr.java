package com.ibm.rdf.store.internal.statistics;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.DatasetGraph;
import com.hp.hpl.jena.sparql.core.Quad;
import com.hp.hpl.jena.tdb.TDBFactory;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.ibm.rdf.store.internal.hashing.PredicateMappingsDataSet;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Predicate mappings computed from the data of a Jena TDB store, for a new store that takes that
 * data.
 */
public class TDBBasedPredicateMappingMgr {

	private final List<String> graphs;

	/**
	 * graphs: what the TDB store is read from.
	 */
	public TDBBasedPredicateMappingMgr(List<String> graphs) {
		this.graphs = graphs;
	}

	/**
	 * Writes the predicate mappings of both sides to the stream, as DbBasedPredicateMappingMgr
	 * does for a store: predicates of one subject (direct) or one object (reverse) in one graph,
	 * over all the TDB folders (they go into one store), get different colours. The stream stays
	 * open.
	 */
	public void createPredicateMappings(OutputStream out) {
		Map<List<Node>, Set<String>> bySubject = new HashMap<List<Node>, Set<String>>();
		Map<List<Node>, Set<String>> byObject = new HashMap<List<Node>, Set<String>>();
		for (String location : graphs) {
			DatasetGraph dataset = TDBFactory.createDatasetGraph(location);
			Map<Node, Graph> all = new HashMap<Node, Graph>();
			all.put(Quad.defaultGraphIRI, dataset.getDefaultGraph());
			for (Iterator<Node> names = dataset.listGraphNodes(); names.hasNext();) {
				Node name = names.next();
				all.put(name, dataset.getGraph(name));
			}
			for (Map.Entry<Node, Graph> g : all.entrySet()) {
				ExtendedIterator<Triple> it = g.getValue().find(Node.ANY, Node.ANY, Node.ANY);
				while (it.hasNext()) {
					Triple t = it.next();
					group(bySubject, Arrays.asList(g.getKey(), t.getSubject()), t.getPredicate().getURI());
					group(byObject, Arrays.asList(g.getKey(), t.getObject()), t.getPredicate().getURI());
				}
			}
		}
		Map<String, Set<String>> direct = new LinkedHashMap<String, Set<String>>();
		Map<String, Set<String>> reverse = new LinkedHashMap<String, Set<String>>();
		for (Set<String> group : bySubject.values()) {
			DbBasedPredicateMappingMgr.link(direct, group);
		}
		for (Set<String> group : byObject.values()) {
			DbBasedPredicateMappingMgr.link(reverse, group);
		}
		PredicateMappingsDataSet ds = new PredicateMappingsDataSet(1, 2);
		ds.writeColoringFunctionToDataset(true, DbBasedPredicateMappingMgr.color(direct));
		ds.writeColoringFunctionToDataset(false, DbBasedPredicateMappingMgr.color(reverse));
		ds.exportToFile(new PrintStream(out));
	}

	private static void group(Map<List<Node>, Set<String>> groups, List<Node> entry, String predicate) {
		Set<String> group = groups.get(entry);
		if (group == null) {
			group = new HashSet<String>();
			groups.put(entry, group);
		}
		group.add(predicate);
	}
}
