/*
 * Acts as a dataset while a triple or quad file streams in. Each graph lookup counts one triple
 * and returns one shared graph, validating for NT input and non-validating for NQ. Per-graph
 * positions check that the input stays grouped by graph.
 */
package com.ibm.rdf.store.internal.jena.impl;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.ibm.rdf.store.exception.RdfStoreException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StreamingValidatorDataset extends DB2Dataset {

	/**
	 * Maps each graph name to the triple number where it was last seen.
	 */
	private Map<String, UpdateableLong> graphs = new HashMap<String, UpdateableLong>();
	
	public enum FileType{NQ, NT};
	
	FileType ftype;
	
	private String prevGraph = null;
	private UpdateableLong prevGraphCount;
	private StreamingValidatorGraph nonValidating = new StreamingValidatorGraph(false);
	private StreamingValidatorGraph validating = new StreamingValidatorGraph(true);

	private StreamingValidatorGraph oneG2give;


	long tripleCount = 0;
	 long batchSize;
	
	public StreamingValidatorDataset(Graph g, FileType ftype, long batchSize){
		super(ModelFactory.createModelForGraph(g));

		this.ftype = ftype;
		this.batchSize = batchSize;
		if (this.ftype == FileType.NT) oneG2give = validating;
		else oneG2give = nonValidating;
	}	
	
	@Override
	public void close(){}	
	
	@Override
	public Graph getDefaultGraph(){
		// Every default-graph lookup uses one fixed node, so it always counts as the same graph.
		Node defNode = Node.createURI("http://DEF");

		return getGraph(defNode);
	}
	
	@Override
	public Graph getGraph(Node gnode){
		tripleCount++;
		if (prevGraph == null){
			assign(gnode.toString());
			return oneG2give;
		}
		String graph = gnode.toString();
		// Same graph as the previous triple, compared ignoring case: its recorded position
		// advances by one, tracking the run's latest triple.
		if (graph.equalsIgnoreCase(prevGraph)){
			prevGraphCount.increment(1);
			return oneG2give;
		}
		else{
			prevGraphCount = graphs.get(graph);
			if (prevGraphCount == null){
				assign(gnode.toString());
				return oneG2give;
			}
			else{
				// An NQ graph may come back only if at most batchSize triples have passed since it
				// was last seen. With batchSize 1000 and a graph last seen at triple 3, a return
				// at triple 500 gives 497, which passes and sets its position to 500; a return at
				// 1600 instead gives 1597 and throws. NT input never allows a return.
				if (ftype == FileType.NQ){
					if (tripleCount - prevGraphCount.getValue() > batchSize)
						throw new RdfStoreException("Input NQ file is not sorted by GRAPH field. Error Line # "+tripleCount + " Please sort file by graph filed (4th column)");
					prevGraph = gnode.toString();
					prevGraphCount.set(tripleCount);
				}
				else throw new RdfStoreException("Input NT file is not sorted by Subject field. Error Line # " + tripleCount + " Please sort file by subject field (1st column)");
			}
		}
		return oneG2give;
	}
	private void assign(String graph){
		prevGraphCount = new UpdateableLong(tripleCount);
		graphs.put(graph, prevGraphCount);
		prevGraph = graph;
	}
	@Override
	public Iterator<Node> listGraphNodes(){
		// No graph names are listed.
		ArrayList<Node> l = new ArrayList<Node>();

		return l.iterator();
	}
}
