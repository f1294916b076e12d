/*
 * Builds a query graph from SPARQL triple patterns and walks it to fill query plan elements.
 * addTriple and addPropertyPathTriple reuse one GraphNode per distinct term and one GraphEdge per
 * distinct predicate term, and record each edge in the AdjacencyList of both its subject and its
 * object. Once setVariableScope has fixed scopes, the planner calls traverseOut or traverseIn from
 * a start node. Each walk marks edges as traversed, drops fully traversed nodes from nodesToVisit,
 * and uses addNodeEdgePlanDetails to write column names, where clauses, projected columns, joins
 * and property-path CTEs into the given PlanElement. isTraversed reports true once nodesToVisit is
 * empty and the traversed flag is set.
 */
package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.service.sql.StoreImpl;
import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.BlankNode;
import com.ibm.rdf.store.internal.sparql11.model.Constant;
import com.ibm.rdf.store.internal.sparql11.model.Expression;
import com.ibm.rdf.store.internal.sparql11.model.IRI;
import com.ibm.rdf.store.internal.sparql11.model.ProjectedVariable;
import com.ibm.rdf.store.internal.sparql11.model.PropertyPath;
import com.ibm.rdf.store.internal.sparql11.model.PropertyPathElement;
import com.ibm.rdf.store.internal.sparql11.model.PropertyPathElement.PathModifier;
import com.ibm.rdf.store.internal.sparql11.model.PropertyPathList;
import com.ibm.rdf.store.internal.sparql11.model.QueryTriple;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
import com.ibm.rdf.store.internal.sparql11.model.StringLiteral;
import com.ibm.rdf.store.internal.sparql11.model.Variable;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement.ColumnNames;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement.ConstantFilter;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement.ProjectedColumn;
import com.ibm.rdf.store.internal.sparql11.planner.PlanElement.PropertyPathCTE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a graph of node-edge relationship. 
 * This is a composite of multiple graph of 
 * connected nodes.   
 *  
 */
public class Graph extends BaseGraph {
    /**
     * Node-to-adjacency map; it is insertion-ordered, so the traversal and formatted-output order
     * follows the order in which triples first introduced each node.
     */
    private Map<GraphNode, AdjacencyList> graph;
    private List<Expression> filters = null;

    /**
     * Every triple added, including the sub-triples produced when a property path is split;
     * isEmpty is based only on this list.
     */
    private List<QueryTriple> queryTriples;
    /**
     * Shared counters handed to each new GraphNode or GraphEdge, so ids are numbered across every
     * graph built with the same counters.
     */
    private GraphElementCounter nodesCounter;
    private GraphElementCounter edgesCounter;

    Map<QueryTripleTerm, GraphNode> termNodeMap; //To remove duplicate nodes and reuse the classes 
    /**
     * Edge cache keyed by predicate term, so two triples with the same predicate share one
     * GraphEdge and its terminal node pairs.
     */
    Map<QueryTripleTerm, GraphEdge> termEdgeMap;
    Map<Variable, GraphNode> varNodeMap;
    Map<Variable, GraphEdge> varEdgeMap;
    Map<Variable, GraphNode> varGraphMap;
    Map<Constant, GraphNode> constNodeMap;
    /**
     * Nodes whose adjacency list still has untraversed edges; a node is added when getGraphNode
     * creates it and removed once AdjacencyList.isEdgesTraversed reports true.
     */
    Set<GraphNode> nodesToVisit;
 
    /**
     * Combined with an empty nodesToVisit by isTraversed(); the NORMAL constructor starts it as
     * true.
     */
    private boolean isGraphTraversed;
    private Type type;
    
    /**
     * NORMAL is set by the counter-based constructor and UNIFIED by the GroupGraphPattern
     * constructor.
     */
    public enum Type{
    	NORMAL, UNIFIED;
    }
    
    /**
     * Creates an empty NORMAL graph; the two counters are shared with whoever else numbers nodes
     * and edges.
     */
    public Graph(GraphElementCounter nodesCounter, GraphElementCounter edgesCounter) {
    	this.graph = new LinkedHashMap<GraphNode, AdjacencyList>();
    	this.filters = new ArrayList<Expression>();
    	this.termNodeMap = new LinkedHashMap<QueryTripleTerm, GraphNode>();
    	this.termEdgeMap = new LinkedHashMap<QueryTripleTerm, GraphEdge>();
    	this.varNodeMap = new LinkedHashMap<Variable, GraphNode>();
    	this.varEdgeMap = new LinkedHashMap<Variable, GraphEdge>();
    	this.varGraphMap = new LinkedHashMap<Variable, GraphNode>();
    	this.constNodeMap = new LinkedHashMap<Constant, GraphNode>(); 
    	
    	this.nodesToVisit = new HashSet<GraphNode>();
    	this.queryTriples = new ArrayList<QueryTriple>();
    
    	this.nodesCounter = nodesCounter;
    	this.edgesCounter = edgesCounter;
    	
    	this.type = Type.NORMAL;
        this.isGraphTraversed = true;
    }
    
    /**
     * Builds a UNIFIED graph that only has a parent, a type and an empty nodesToVisit; the node,
     * edge and filter collections are not created here.
     */
    public Graph(GroupGraphPattern ggp) {
    	this.setParent(ggp);
    	this.type = Type.UNIFIED;
    	this.nodesToVisit = new HashSet<GraphNode>();
    }
    
    /**
     * Lets callers hold isTraversed() at false even when every node has been visited.
     */
    public void setGraphTraversed(boolean traversed){
	this.isGraphTraversed = traversed;
    }

    private boolean isOptionalChild = false;
    public boolean isOptionalChild() {
        return isOptionalChild;
    }
    
    public void setOptionalChild(boolean isOptionalChild) {
        this.isOptionalChild = isOptionalChild;
    }

    @Override
    public String toString() {
        return "Graph {graph: " + graph + ", filters: " + filters + "}";
    }
    
    public Map<Variable, GraphNode> getVarNodeMap() {
        return this.varNodeMap;
    }
    
    /**
     * Pushes each single-variable filter down to the graph nodes it constrains; filters that
     * mention two or more variables stay only in the filters list.
     */
    public void pushFiltersToGraphNode() {
        for (Expression f : filters) {
            if (f.gatherVariables().size() == 1) { // single variable in this filter
                Set<Variable> filterVars = f.gatherVariables();
                Set<String> filterVarNames = QueryPlanner.findVarName(filterVars);

                // One filter can land on several nodes. For FILTER(?p != :x) with triples ?a ?p ?b
                // and ?c ?p ?d, both ?a and ?c receive it through their outgoing ?p edge.
                for (GraphNode n : this.graph.keySet()) {
                    if (n.getType() == GraphNode.Type.VARIABLE && filterVars.contains(n.getVariable())) {
                        n.addFilter(f);
                        continue;
                    }

                    // the filter variable may be the predicate of one of the node's edges
                    for (GraphEdge e : this.graph.get(n).getEdgeObjectsMap().keySet()) {
                        // Edge variables are matched by name, while node variables are matched
                        // with Variable equality through contains.
                        if (e.getType() == GraphEdge.Type.VARIABLE && filterVarNames.contains(e.getVariable().getName())) {
                            n.addFilter(f);
                        }
                    }
                }
            }
        }
    } 
    
    /**
     * Records the triple as the edge s -p-> o; a repeated subject, predicate or object term reuses
     * the cached node or edge instead of creating a new one.
     */
    public void addTriple(QueryTriple t) { 
    	
    	
    	GraphNode s = getGraphNode(t.getSubject()); 
    	GraphEdge p = getEdgeType(t.getPredicate()); 
    	GraphNode o = getGraphNode(t.getObject()); 
    	queryTriples.add(t); 
    		
    	AdjacencyList adjList; 
    	// The subject side records p -> o as an outgoing edge, and the object side below records p
    	// <- s as an incoming edge, so either end can start a traversal.
    	if (!graph.containsKey(s)){ 
    		adjList = new AdjacencyList(); 
    		graph.put(s, adjList); 
    	}else{ 
    		adjList = graph.get(s); 
    	} 
    	adjList.addObject(p, o); 
    		
    	if (!graph.containsKey(o)){ 
    		adjList = new AdjacencyList(); 
    		graph.put(o, adjList); 
    	} 
    	else{ 
    		adjList = graph.get(o); 
    	} 
    	adjList.addSubject(p, s);
    	
    	// The edge also keeps every (subject, object) pair it joins, since one predicate edge can
    	// appear in several triples.
    	p.addTerminalNodes(s, o);  
    } 
    
    /**
     * Returns true if the property path has at least two elements and at least one
     * of them carries no path modifier.
     */
    public boolean isSeperatablePropertyPath(PropertyPath pp){
	if(pp.size() >= 2){
	    for(PropertyPathElement ppe : pp){
		if(ppe.getPathModifier() == PathModifier.ONE){
		    return true;
		}
	    }
	}else{
	    return false;
	}
	return false;
    }

    /**
     * Splits a separable sequence path into one graph edge per element, chained through fresh
     * blank nodes. For example, with count 0, ?x :a/:b* ?y becomes ?x :a _:ppty_node0
     * (SIMPLE_PROPERTY_PATH edge) and _:ppty_node0 :b* ?y (edge on a one-element path list). count
     * is a local copy, so increments here are not seen by the caller.
     */
    public void addPropertyPathTriple(QueryTriple t, Integer count, QueryInfo qInfo) { 
    	GraphNode s = getGraphNode(t.getSubject());
    	GraphNode o = getGraphNode(t.getObject());
    	// Nodes s and o are created up front, so the subject and object are cached even when the
    	// whole triple falls back to addTriple.
    	if(t.getPredicate().isPropertyPathList()){
		QueryTripleTerm qttSource = t.getSubject();
		QueryTripleTerm qttTarget = null;
	    GraphNode finalSource = s;	
	    for(PropertyPath pp : t.getPredicate().getPropertyPathList()){
		// An alternative that cannot be split sends the whole original triple to addTriple and
		// returns, so no later alternatives of this list are visited.
		if(isSeperatablePropertyPath(pp)){
			
			int index = 0;
		    for(PropertyPathElement ppe : pp){
			GraphNode target;
			// The last element ends at the real object; every earlier element ends at a new blank
			// node.
			if(index == pp.size() -1){
			    target = o; 
			    qttTarget = t.getObject();
			}else{
			    // intermediate blank node between consecutive path elements
			    BlankNode bn = new BlankNode("ppty_node"+count);
			    // Bumps count until the name "ppty_node"+count is not yet a node term, so
			    // intermediate nodes from different paths never merge.
			    while(termNodeMap.containsKey(new QueryTripleTerm(bn))){
				count++;
				bn = new BlankNode("ppty_node"+count);
			    }
			    qttTarget = new QueryTripleTerm(bn);
			    target = getGraphNode(qttTarget);
			}
			GraphEdge p = null;
			QueryTriple subQT = null;
			// A plain IRI step becomes a SIMPLE_PROPERTY_PATH edge. A nested list with modifier
			// ONE is handed to a recursive call that adds its own edges, and then the source moves
			// forward and the loop continues.
			if(ppe.getPathModifier() == PathModifier.ONE){
			    QueryTripleTerm qtt = null;
			    if(ppe.getElement() instanceof IRI){
				IRI predicate = (IRI)ppe.getElement();
				qtt = new QueryTripleTerm(predicate);
				p = getEdgeType(qtt);
				p.setType(GraphEdge.Type.SIMPLE_PROPERTY_PATH);
				subQT = new QueryTriple(qttSource,qtt,qttTarget);
			    }else {
				PropertyPathList newList = (PropertyPathList)(ppe.getElement());
				qtt = new QueryTripleTerm(newList);
				p = getEdgeType(qtt);
				addPropertyPathTriple(new QueryTriple(qttSource,qtt,qttTarget), count,qInfo);
				qttSource = qttTarget;
	
				// Intermediate variable nodes are registered as IRI bound, so later CTE code skips
				// projecting a type column for them.
				if(qttSource.isVariable() && index < pp.size()-1){
				   qInfo.getIriBoundVariables().add(qttSource.getVariable());
				}
				finalSource = target;
				count++;
				index++;
				continue;
			    }
			}else{
			    QueryTripleTerm qtt;
			    // A modified IRI such as :b* is wrapped in a one-element path list, so the edge
			    // term is a PropertyPathList just like a nested modified list.
			    if(ppe.getElement() instanceof IRI){
				PropertyPath pp2 = new PropertyPath();
				pp2.add(ppe);
				PropertyPathList newList = new PropertyPathList();
				newList.add(pp2);
				       
				qtt = new QueryTripleTerm(newList);
				p = getEdgeType(qtt);
				
			    }else {
				PropertyPathList newList = (PropertyPathList)(ppe.getElement());
				qtt = new QueryTripleTerm(newList);
				p = getEdgeType(qtt);
			    }
			    subQT = new QueryTriple(qttSource,qtt,qttTarget);
			}
			// Each split step is kept as its own QueryTriple, next to the original triple that
			// addTriple would otherwise have stored.
			queryTriples.add(subQT);
			 
			AdjacencyList adjList; 
			// Same two-sided adjacency bookkeeping as addTriple, with finalSource as the current
			// chain position instead of the original subject.
			if (!graph.containsKey(finalSource)){
			    adjList = new AdjacencyList(); 
			    graph.put(s, adjList); 
			}else{ 
			    adjList = graph.get(finalSource); 
			} 
			adjList.addObject(p, target); 
				
			if (!graph.containsKey(target)){ 
			    adjList = new AdjacencyList(); 
			    graph.put(target, adjList); 
			} 
			else{ 
			    adjList = graph.get(target); 
			} 
			adjList.addSubject(p, finalSource);
		
			p.addTerminalNodes(finalSource, target);
			// After each non-final step, the next step starts from the node just reached, and a
			// variable there is marked as IRI bound.
			if((index < pp.size() - 1)){
			    finalSource = target;
			    qttSource = qttTarget;
			    if(qttSource.isVariable()){
				qInfo.getIriBoundVariables().add(qttSource.getVariable());
			    }
			}
			
			count++;
			index++;
		    }	    
		}else{
		    addTriple(t);
		    return;
		}
	    }
	}else{
	    addTriple(t);
	}
    }

    /**
     * Returns the cached node for a term, or creates one and indexes it by variable or constant as
     * well; every newly created node starts out in nodesToVisit.
     */
    public GraphNode getGraphNode(QueryTripleTerm qtt) {
    	GraphNode n;
    	if (termNodeMap.containsKey(qtt)) {
    	    return this.termNodeMap.get(qtt);
    	} else {
    	    n = new GraphNode(qtt, this, nodesCounter);
    	    termNodeMap.put(qtt, n);
    	
    	    if (qtt.isVariable()) {
    	    	varNodeMap.put(qtt.getVariable(), n);
    	    } else if (qtt.isConstant()) {
    	    	constNodeMap.put(qtt.getConstant(), n);
    	    }
    	    
    	    this.nodesToVisit.add(n);	    	    
    	}
    	
    	return n;
    }
    
    /**
     * Returns the cached edge for a predicate term, or creates it; only variable predicates are
     * also indexed in varEdgeMap.
     */
    public GraphEdge getEdgeType(QueryTripleTerm qtt) {
	GraphEdge e;
	if (this.termEdgeMap.containsKey(qtt)) {
	    return this.termEdgeMap.get(qtt);
	} else {
	    e = new GraphEdge(qtt, edgesCounter, this);
	    this.termEdgeMap.put(qtt, e);
	    if (qtt.isVariable()) {
	    	varEdgeMap.put(qtt.getVariable(), e);
	    }
	}
	
	return e;
    }

    public Map<Variable, GraphEdge> getVarEdgeMap() {
        return this.varEdgeMap;
    }
    
    public AdjacencyList getAdjacencyList(GraphNode n) {
        return graph.get(n);
    }

    public List<Expression> getFilters() {
        return filters;
    }

    public void addFilter(Expression q) {
        this.filters.add(q);
    }

    public void addFilters(List<Expression> filters) {
        this.filters.addAll(filters);
    }

    /**
     * Sets each node and edge variable's declared scope from greatestDescendentScopeMap, which
     * must hold an entry for every variable name here or scope.equals throws NullPointerException.
     * Variables whose scope equals the parent pattern's scope are added to its declared variables.
     * The variable maps and the node map are rebuilt, with each adjacency list copied through its
     * copy constructor.
     */
    @Override
    public void setVariableScope(Set<Variable> parentDeclaredVariables, Map<String, String> greatestDescendentScopeMap) {
        addToExternallyDeclared(parentDeclaredVariables);

        Set<Variable> declaredHere = new HashSet<Variable>();
        GroupGraphPattern ggp = this.getParent();

	Map<Variable, GraphNode> newVarNodeMap = new LinkedHashMap<Variable, GraphNode>(); 
	Variable var = null;

        for (Map.Entry<Variable, GraphNode> entry : varNodeMap.entrySet()) {
    		var = entry.getKey(); 
		String scope = greatestDescendentScopeMap.get(var.getName()); 
        	var.setDeclaredScope(scope);
        	// mark variable as declared at the level of current graph
        	if (scope.equals(ggp.getScope())) { 
        	    declaredHere.add(var);
        	}            	
        	newVarNodeMap.put(var, entry.getValue());
        }           
       
        varNodeMap = newVarNodeMap; 
	
	Map<Variable, GraphEdge> newVarEdgeMap = new LinkedHashMap<Variable, GraphEdge>(); 
	var = null; 

	for (Map.Entry<Variable, GraphEdge> entry : varEdgeMap.entrySet()) {
		var = entry.getKey(); 
		String scope = greatestDescendentScopeMap.get(var.getName()); 
		var.setDeclaredScope(scope);
		if (scope.equals(ggp.getScope())) { 
		    declaredHere.add(var); 
		}
		newVarEdgeMap.put(var, entry.getValue()); 
	} 

	varEdgeMap = newVarEdgeMap; 

        ggp.getDeclaredVariables().addAll(declaredHere);
        
        Map<GraphNode, AdjacencyList> newGraph = new LinkedHashMap<GraphNode, AdjacencyList>();
        for (Map.Entry<GraphNode, AdjacencyList> entry : graph.entrySet()) {
            AdjacencyList al = new AdjacencyList(entry.getValue());
            newGraph.put(entry.getKey(), al);
        }            
        graph = newGraph;
        
        // copy the nodes to visit into an insertion-ordered set
        Set<GraphNode> newNodesToVisit = new LinkedHashSet<GraphNode>();
        // From here on, nodesToVisit iterates in a fixed order, taken from the iteration order of
        // the former HashSet.
        for (GraphNode gn : nodesToVisit) {
            newNodesToVisit.add(gn);
        }
        nodesToVisit = newNodesToVisit;
    }

    /**
     * Every node and edge variable is projected, plus the parent's GRAPH variable when the graph
     * name is a variable.
     */
    @Override
    public void setProjectedVariables() {
        addToProjectedVariables(varNodeMap.keySet());
        addToProjectedVariables(varEdgeMap.keySet());

        GraphNode graphId = getParent().getGraphId();
        if (graphId != null && graphId.getType() == GraphNode.Type.VARIABLE) {
            // this is a graph node with a named graph
            addToProjectedVariables(graphId.getVariable());
        }
    }

    /**
     * At most one PROPERTY_PATH edge is traversed, and only as the first edge of a walk (count 0).
     * Otherwise a greedy prioritizer accepts every edge and any other prioritizer decides per
     * edge.
     */
    private boolean toTraverseEdge(GraphEdge p, GraphNode source, GraphNode target,  GraphNodePrioritizer prioritizer, boolean toMatchScope, int count) {

		// a property path edge is only traversed as the first edge
		if (p.getType() == GraphEdge.Type.PROPERTY_PATH && count > 0)
			return false;
		if (prioritizer.traverseGreedy()) return true;	// no need to do analysis to find order
		
		if (prioritizer.toTraverseEdge(p,source,target)) {	
			return true;
		}

	
	
		return false;
    } 
    
    /**
     * A variable predicate ends the walk once at least one edge has been traversed, so a
     * row-transpose element never mixes a variable edge with other edges.
     */
    private boolean isStarPatternOnVariableEdge(GraphEdge p, int count) {
	if(count > 0 && p.getType() == GraphEdge.Type.VARIABLE)
	    return true;
		else
			return false;
    }
    
    /**
     * Walks outgoing edges of s in adjacency order and adds each accepted (edge, object) pair to
     * pe. It stops on a star pattern over a variable edge, after the first pair when spills is 1,
     * after a property-path edge, or after reaching an object that is a constant, a known variable
     * or a filtered variable. It returns the visited objects followed by s. For example, with ?s
     * :p ?a and ?s :q ?b, a greedy prioritizer and unknown variables, both pairs are taken, count
     * reaches 2 and pe is flagged as a star pattern.
     */
    public List<GraphNode> traverseOut(GraphNode s,PlanElement pe, boolean toMatchScope,GraphNodePrioritizer prioritizer, QueryPlanner planner){
	int count =0;
	List<GraphNode> traversedNodes = new ArrayList<GraphNode>();
	Set<GraphNode> seenNodes = new HashSet<GraphNode>();
	AdjacencyList al = graph.get(s);
	Map<GraphEdge, List<GraphNode>> map = al.getEdgeObjectsMap();
	Map<GraphEdge, List<GraphNode>> traversedMap = new HashMap<GraphEdge, List<GraphNode>>();
	boolean containsPropertyPath = false;
	boolean toFinish = false;
	for(Map.Entry<GraphEdge, List<GraphNode>> edgeNodes : map.entrySet())
	{
	    GraphEdge p = edgeNodes.getKey();
	    List<GraphNode> combinationOfMatchingNodes = edgeNodes.getValue();      
	    List<GraphNode> traversedVals = new ArrayList<GraphNode>();
	    for (GraphNode o : combinationOfMatchingNodes) {
			// stop after the first node when spills is set to 1
			if(((StoreImpl) planner.getStore()).getSpills()==1&&count==1){
				toFinish =true;
				break;
			}
			//break if star pattern 
	    	if(isStarPatternOnVariableEdge(p,count)){
	    	    toFinish = true;
	    	    break;
	    	}   
	    	if (toTraverseEdge(p, s, o, prioritizer, toMatchScope, count)) {
	    	    if(p.getType() == GraphEdge.Type.VARIABLE){
	    		pe.setPEType(PlanElement.Type.GRAPH_NODE_DPH_ROW_TRANSPOSE);
	    	    }else if(p.getType() == GraphEdge.Type.PROPERTY_PATH || 
	    	    		p.getType() == GraphEdge.Type.SIMPLE_PROPERTY_PATH){
	    		containsPropertyPath = true;
	    		if(p.getType() == GraphEdge.Type.PROPERTY_PATH){
	    		    pe.setPEType(PlanElement.Type.PROPERTY_PATH_EDGE);
	    		    //Project entry only if the subject is bound
	    		    if(!s.isVariable()){
		    		    // When the start node is bound, the path CTE's "entry" column is projected
		    		    // and "entry" is registered as IRI bound, because no start variable can
		    		    // carry the value.
		    		    ProjectedColumn pc = pe.new ProjectedColumn();
		    		    pc.column = "entry";
		    		    pc.table = "tab_alias";
		    		    pc.name = new ProjectedVariable("entry");
		    		    pe.getQueryInfo().getIriBoundVariables().add(new Variable("entry"));
		    		    pe.addProjectedColumn(pc);
	    		    }
	    		    
	    		    // A fully known start variable brings its source table into its graph's FROM
	    		    // list.
	    		    if(s.isVariableValueKnown()  && !s.isVariableValueKnownPartially()){
	    			s.getGraph().addFromTable(s.getTableName());
	    		    }
	    		}
	    	    }
	    	    // Reaching an object that is already constrained ends the walk after this pair,
	    	    // because that node can anchor the rest of the query.
	    	    if(o.isIRI() || o.isLiteral() || (o.isVariable() && (o.isVariableValueKnown() || o.isVariableValueKnownPartially() || o.hasFilter()))){
	    		toFinish = true;
	    	    }
	    	    // Marks the reverse side on o's adjacency list and writes the plan details, with o
	    	    // as the node being added and s as the start.
	    	    traverseIn(o, p,s, pe, seenNodes, planner);
	    	    traversedNodes.add(o);
	    	    seenNodes.add(o);
	    	    traversedVals.add(o);
	    	    
	    	    count++;
	    	    if(containsPropertyPath){
	    	    	toFinish = true;
	    	    	break;
	    	    }
	    	    if(toFinish)	
	    	    	break;
	    	}
	    }
	    traversedMap.put(p, traversedVals);
	    // A variable edge stops the walk after its first edge group, even if other edges remain
	    // untraversed.
	    if(toFinish || p.getType() == GraphEdge.Type.VARIABLE){
		break;
	    }
	}
	// mark the traversed edges on the adjacency list
	for(GraphEdge p : traversedMap.keySet()){
	    for(GraphNode o : traversedMap.get(p)){
		al.traverseOut(p,o);
	    }
	}
	// Outgoing marks are applied only after the loop, so the entry iteration over this adjacency
	// list is not disturbed.
	if(count >1)
	    pe.setHasStarPattern();
	if(al.isEdgesTraversed()){
	    nodesToVisit.remove(s);
	}    
	traversedNodes.add(s);
	return traversedNodes;
    }
    /**
     * Marks p <- o as traversed on node s, removes s from nodesToVisit once all its edges are
     * done, and adds s to the plan as an outgoing-side object.
     */
    private void traverseIn(GraphNode s, GraphEdge p, GraphNode o,PlanElement pe, Set<GraphNode> seenNodes, QueryPlanner planner){
	AdjacencyList al = graph.get(s);
	al.traverseIn(p,o);
	if(al.isEdgesTraversed()){
	    nodesToVisit.remove(s);
	}
	addNodeEdgePlanDetails(false,s, o, p, pe, seenNodes,planner);
    }
    
    /**
     * Reverse walk from object o over its incoming edges. At most one (edge, subject) pair is ever
     * taken, because count==1 breaks both loops. Each edge group examined is marked as a known
     * edge even if nothing in it was traversed. Returns the subject reached, if any, followed by
     * o.
     */
    public List<GraphNode> traverseIn(GraphNode o,PlanElement pe, boolean toMatchScope,GraphNodePrioritizer prioritizer, QueryPlanner planner){
	int count =0;
	List<GraphNode> traversedNodes = new ArrayList<GraphNode>();
	AdjacencyList al = graph.get(o);
	Set<GraphNode> seenNodes = new HashSet<GraphNode>();
	Map<GraphEdge, List<GraphNode>> map = al.getEdgeSubjectsMap();
	Map<GraphEdge, List<GraphNode>> traversedMap = new HashMap<GraphEdge, List<GraphNode>>();
	boolean containsPropertyPath = false;
	boolean toFinish = false;
	for(Map.Entry<GraphEdge,List<GraphNode>> edgeNodes : map.entrySet())
	{
	    GraphEdge p = edgeNodes.getKey();
	    List<GraphNode> combinationOfMatchingNodes = edgeNodes.getValue();
	    List<GraphNode> traversedVals = new ArrayList<GraphNode>();
	    for (GraphNode s : combinationOfMatchingNodes) {
		if(count==1)
		    break;
		if(isStarPatternOnVariableEdge(p,count)){
		    toFinish = true;
		    break;
		}
		// stop after the first node when spills is set to 1
		if(((StoreImpl) planner.getStore()).getSpills()==1&&count==1){
			toFinish =true;
			break;
		}
		 
		if (toTraverseEdge(p, s, o, prioritizer, toMatchScope, count)) {
		    // A constrained subject ends the walk; with the single-pair limit this flag changes
		    // only the outer loop exit.
		    if(s.isIRI() || s.isLiteral() || (s.isVariable() && (s.isVariableValueKnown() || (s.isVariableValueKnownPartially() || s.hasFilter())))){
			toFinish = true;
		    }
	    	    
		    if(p.getType() == GraphEdge.Type.VARIABLE){
			pe.setPEType(PlanElement.Type.GRAPH_NODE_RPH_ROW_TRANSPOSE);
		    }else if(p.getType() == GraphEdge.Type.PROPERTY_PATH ||
			    p.getType() == GraphEdge.Type.SIMPLE_PROPERTY_PATH){
			containsPropertyPath = true;	
    	    		if(p.getType() == GraphEdge.Type.PROPERTY_PATH){
			    pe.setPEType(PlanElement.Type.PROPERTY_PATH_EDGE);
			    //Project entry only if the node is bound
			    if(!o.isVariable()){
	    		    	ProjectedColumn pc = pe.new ProjectedColumn();
	    		    	pc.column = "entry";
	    		    	pc.table = "tab_alias";
	    		    	pc.name = new ProjectedVariable("entry");
	    		     	pe.getQueryInfo().getIriBoundVariables().add(new Variable("entry"));
			    	pe.addProjectedColumn(pc);
			    } 
	    		    if(o.isVariableValueKnown()  && !o.isVariableValueKnownPartially()){
	    			o.getGraph().addFromTable(o.getTableName());
	    		    }
	    		}
	    	    	    }
    	    
	    	    
	    	    // Marks the outgoing side on s and writes the plan details with s as the subject
	    	    // being added.
	    	    traverseOut(s,p, o,pe, seenNodes,planner);
	    	    traversedNodes.add(s);
	    	    seenNodes.add(s);
	    	    traversedVals.add(s);
		
	    	    count++;
	    	    break;
		}	
	    }
	    traversedMap.put(p, traversedVals);
	    // Set before the break checks, so every edge group the loop reached is marked known.
	    p.setKnownEdge(true);
	    if(containsPropertyPath){
	    	break;
	    }
	    if(p.getType() == GraphEdge.Type.VARIABLE){
		break;
	    }
	    if(count==1){
	    	break;
	    }
	    if(toFinish)
		break;
	}
	
	// mark the traversed edges on the adjacency list
	for(GraphEdge p : traversedMap.keySet()){
	    for(GraphNode s : traversedMap.get(p)){
		al.traverseIn(p,s);
	    }
	}
	// Because at most one pair is taken here, count never exceeds 1 in this method.
	if(count>1)
	    pe.setHasStarPattern();
	if(al.isEdgesTraversed()){
	    nodesToVisit.remove(o);
	}
	traversedNodes.add(o);
	return traversedNodes;
	 
	
    } 
    
    /**
     * Marks s -p-> o as traversed on s, removes s from nodesToVisit when all its edges are done,
     * and writes plan details with isOutgoing true.
     */
    private void traverseOut(GraphNode s, GraphEdge p, GraphNode o,PlanElement pe, Set<GraphNode> seenNodes, QueryPlanner planner){
	AdjacencyList al = graph.get(s);
	al.traverseOut(p,o);
	if(al.isEdgesTraversed()){
	    nodesToVisit.remove(s);
	}
	
	addNodeEdgePlanDetails(true, s,  o, p, pe, seenNodes,planner);
    }
    
    /**
     * Case-insensitive check of whether table is either side of any join already in pe.
     */
    private boolean isTableJoined(PlanElement pe, String table){
	
	for (PlanElement.JoinCondition joinCondition : pe.getJoins()) {

	    if(joinCondition.table1.equalsIgnoreCase(table) || joinCondition.table2.equalsIgnoreCase(table)){
		return true;
	    }
	}
	return false;
    }
    
    
    /**
     * Builds an IN clause on the secondary table comparing the node's variable in "T" (for DPH or
     * RPH select elements) or "LT" against the table where its value was first known.
     */
    private void addInClause(GraphNode s, PlanElement pe) {
        PlanElement.InClause in = pe.new InClause();
        if (pe.getType() == PlanElement.Type.GRAPH_NODE_DPH_SELECT || pe.getType() == PlanElement.Type.GRAPH_NODE_RPH_SELECT) {
            in.table1 = "T";
        } else {
            in.table1 = "LT";
        }
        String varName = s.getVariable().getName();
        in.var1 = varName;
        in.table2 = s.getInitialKnownTableName();
        in.var2 = varName;
        in.onSecondary = true;
        pe.addInClause(in);
    }
    /**
     * Joins the node's variable in "T" to the same variable in the node's own table, and lets the
     * planner mark other joinable nodes as partially known externally.
     */
    private void addJoinCondition(GraphNode s, PlanElement pe, QueryPlanner planner) {
    	PlanElement.JoinCondition join = pe.new JoinCondition();
    	join.onSecondary = true;
	join.table1 = "T";
	join.var1 = s.getVariable();
	join.table2 = s.getTableName();
	join.var2 = s.getVariable();
	pe.addJoin(join);
        planner.markOtherJoinAbleNodesPartialKnownExternal(s);
    }
    
    

    /**
     * Writes one traversed pair into pe. Here s is the node being added and o is the start node;
     * isOutgoing is true when s is the edge's subject. Variable predicates yield row-transpose
     * column names. IRI and path predicates yield CASE projected columns over predicate filters. A
     * table join or FROM entry for s is added at the end.
     */
    private void addNodeEdgePlanDetails(boolean isOutgoing, GraphNode s, GraphNode o, GraphEdge p, PlanElement pe, Set<GraphNode> seenNodes, QueryPlanner planner) {
	//if PP then need to deal with setting the column name 
	List<PlanElement.ConstantFilter> cfList = null;
	// Edge types other than IRI, PROPERTY_PATH, SIMPLE_PROPERTY_PATH and VARIABLE add no columns
	// here; only the table step at the end runs for them.
	if (p.getType() != GraphEdge.Type.IRI && p.getType() != GraphEdge.Type.PROPERTY_PATH 
			&& p.getType() != GraphEdge.Type.SIMPLE_PROPERTY_PATH) {
	  if (p.getType() == GraphEdge.Type.VARIABLE) {
	    String pred = p.getVariable().getName();

	    ColumnNames cn = pe.new ColumnNames();

	    cn.predicate = pred;

	    pe.addProjectedVariable(p.getVariable());
	    // in case where the edge was seen in o -> p before. this means we join only where same pred seen in object list
	    if (o.getTableName() != null) {
	        Set<Variable> projVars = planner.getTableProjectedVarsMap().get(o.getTableName());
	        boolean addcfFilter = false;
	        for (Variable var: projVars){
	            if (var.getName().equals(pred)){
	        	   addcfFilter = true;
	        	   break;
	               }
	           }
	           if (addcfFilter){
	               addConstantPrimaryFilterForKnownEdge(pe, p.getVariable().getName());
	        }
	       }
	    
	    // With a variable s on the subject side, s becomes the subject column; if o is the same
	    // variable, as in ?x ?p ?x, a VALUE filter equating the two names is added.
	    if (s.getType() == GraphNode.Type.VARIABLE) {
	        if (isOutgoing) {
	        	cn.subject = s.getVariable().getName();
	        	// s == o and s is variable
	        	if(o.getType() == GraphNode.Type.VARIABLE){
	        		Variable fv = o.getVariable();
	        		if(fv!=null&&fv.getName()==s.getVariable().getName()){
	        			PlanElement.ConstantFilter pcf = pe.new ConstantFilter();
	        			pcf.type =  PlanElement.ValueType.VALUE;
		        		pcf.var1 = s.getVariable().getName();
		        		pcf.var2 = s.getVariable().getName();
		        		pe.addWhereClause(pcf);
	        	     }
	        	}
	        } else {
	             // On the object side, s fills the value column and a variable start node fills
	             // the subject column.
	             cn.value = s.getVariable().getName();
	              if(o.getType() == GraphNode.Type.VARIABLE){
	              	Variable fv = o.getVariable();
	              	if(fv!=null){
	              	    	cn.subject = fv.getName();
	              	}
               }
	  
	        }
	        
	        pe.addProjectedVariable(s.getVariable());
	        
	        s.pushSingleFilterToPlanElement(pe);
	        pe.addRTColumnNames(cn);
	    } else {

	        if (o.getType() == GraphNode.Type.VARIABLE) {
	            Variable ov = o.getVariable();
	            if (ov != null) {
	                cn.subject = ov.getName();
	            }
	          }

		//Always have variable in case the value is not a string to get the datatype
		cn.value = "c_" + pe.getInt();
		
		// A constant s is matched by value through a generated column name "c_"+n. For a typed
		// literal, the lexical value is compared and a second filter fixes LT_TYP to the datatype
		// code from the store's type map.
		PlanElement.ConstantFilter pcf = pe.new ConstantFilter();
		pcf.type =  PlanElement.ValueType.VALUE;
		pcf.var1 = cn.value;
		pcf.value1 = s.getValue().toString();
	    if (s.getValue() instanceof Constant){
	     	    Constant co = (Constant)s.getValue();
	        StringLiteral lit = co.getLiteral();
	        if (lit.getType() != null && !lit.getType().equals("")){
	        	pcf.value1 = lit.getValue();
	        	String datatype = ((Constant) s.getValue()).toDataType(planner.getStore().getTypemap()) +"";
	        	PlanElement.ConstantFilter pcf1 = pe.new ConstantFilter();
	        	pcf1.value1 = datatype;
	        	pcf1.var1 = "LT_TYP";
	        	pcf1.type =  PlanElement.ValueType.VALUE;
	        	pe.addWhereClause(pcf1);
	        } else {
	        	pcf.value1 = s.getValue().toString();
	        }
	    } else {
	    	pcf.value1 = s.getValue().toString();
	    }
		pe.addWhereClause(pcf);
		pe.addRTColumnNames(cn);
	    }
	  }
	} else {
	    // isOutgoing is passed as getWhereClauseForEdge's toMatchScope, which later sets the
	    // direction of path CTE joins.
	    cfList = getWhereClauseForEdge(p, pe, s, o, isOutgoing);
	    PlanElement.ProjectedColumn pc = null;
	    int ppc = -1;
	    if (s.getType() == GraphNode.Type.VARIABLE) {
		
		PlanElement.ProjectedColumn primaryPc = null;
		// If s is already projected, the earlier column stops projecting from the secondary, and
		// its primary-projected form is linked to the new CASE column through projPrimary.
		if(pe.getProjectedVariables().contains(s.getVariable())){
		    for (PlanElement.ProjectedColumn pcTemp : pe.getProjectedColumns()) {
			ppc++;
			if(pcTemp.name == null || !pcTemp.name.getVariable().equals(s.getVariable())){
			    continue;
			}
							
			pcTemp.projectSec = false;
			if (pcTemp.projectPrimary) {
			    primaryPc = pcTemp;
			}
			break;
		    }
		}
		// The new column is a CASE expression over this edge's predicate filters, so one
		// projection serves every predicate in cfList.
		pc = pe.new ProjectedColumn();
		pc.projectPrimary = false;
		
		pc.isCaseExp = true;
		pc.caseWhen = cfList;
	
		pc.valueVar = s.getVariable().getName();
		
		pc.name = new ProjectedVariable(s.getVariable());
		if(ppc>-1){
		    pc.projPrimary = primaryPc; 
		}
		pe.addProjectedColumn(pc);
		
		pe.addProjectedVariable(s.getVariable());
		s.pushSingleFilterToPlanElement(pe);
	    } else {
		
		// A constant s gets a primary CASE column named "Val_"+id plus a VALUE filter; for a
		// Constant, the filter compares the literal value and adds a type filter on
		// "Val_"+id+"_typ".
		pc = pe.new ProjectedColumn();
		pc.projectPrimary = true;
		pc.isCaseExp = true;
		pc.caseWhen = cfList;
		int id = pe.getInt();
		pc.valueVar = "Val_" + id;
		pe.addProjectedColumn(pc);
		
		// add constant filter for value
		PlanElement.ConstantFilter pcf = pe.new ConstantFilter();
		pcf.type =  PlanElement.ValueType.VALUE;
		pcf.var1 = pc.valueVar;
		Constant co = null;
		if (s.getValue() instanceof Constant){
		    co = (Constant)s.getValue();
		    pcf.value1 = co.getLiteral().getValue();
		    
		    // add constant filter on type for projected column
		    addConstantFilterForType(s, pe, id,planner);
		} else {
		    pcf.value1 = s.getValue().toString();
		}
		pe.addWhereClause(pcf);
	    }
	}
	
	
	// When s and o come from the same table, a join is added and both nodes lose the
	// partially-known flag; otherwise s's table goes into its graph's FROM list. Partially known
	// nodes skip this step.
	String table = s.getTableName();
	
	if(table!=null && !s.isVariableValueKnownPartially()){
	    if(o.getTableName()!=null && o.getTableName().equals(table)){
		addJoinCondition(s, pe, planner);
		s.unSetVariableValueIsPartiallyKnown();
		o.unSetVariableValueIsPartiallyKnown();
	    }else{
		s.getGraph().addFromTable(table);
	    }
	}
    }
    
    /**
     * SUBJECT-type filter equating column prop of LT with the named variable in S0.
     */
    private void addConstantPrimaryFilterForKnownEdge(PlanElement pe, String var) {
    PlanElement.ConstantFilter pcf = pe.new ConstantFilter();
    pcf.type =  PlanElement.ValueType.SUBJECT;
    pcf.table1 = "LT";
    pcf.var1 = "prop";
    pcf.table2 = "S0";
    pcf.var2 = var;
    pe.addWhereClause(pcf);
    }

    /**
     * Filters column "Val_"+id+"_typ" to the datatype code the store's type map gives for the
     * constant; s must hold a Constant value.
     */
    private void addConstantFilterForType(GraphNode s, PlanElement pe, int id, QueryPlanner planner) {
	
	String datatype = ((Constant) s.getValue()).toDataType(planner.getStore().getTypemap()) +"";
    	
    	PlanElement.ConstantFilter pcf = pe.new ConstantFilter();
    	pcf.value1 = datatype;
    	pcf.var1 = "Val_" + id + "_typ"; 
    	pcf.type =  PlanElement.ValueType.VALUE;
    	pe.addWhereClause(pcf);
    }

    /**
     * Returns the predicate filters for an edge and also adds each to pe's where clause. IRI and
     * simple-path edges give one filter. A PROPERTY_PATH edge must hold a single-alternative list,
     * creates a CTE and gives one filter per IRI in the path. Other edge types give an empty list.
     */
    public List<PlanElement.ConstantFilter> getWhereClauseForEdge(GraphEdge p, PlanElement pe, GraphNode s, GraphNode o, boolean toMatchScope) {
	List<PlanElement.ConstantFilter> cfList = new ArrayList<PlanElement.ConstantFilter>();
	PlanElement.ConstantFilter cf = null;
	
	
	if (p.getType() == GraphEdge.Type.IRI || p.getType() == GraphEdge.Type.SIMPLE_PROPERTY_PATH) {
	    cf = pe.new ConstantFilter();
	    cf.type = PlanElement.ValueType.PREDICATE;
	    cf.value1 = p.getIRI().getValue();
	    pe.addWhereClause(cf);
	    cfList.add(cf);
	} else if (p.getType() == GraphEdge.Type.PROPERTY_PATH) {
	    // A multi-alternative list or a non-list path value throws RdfStoreException instead of
	    // producing a plan.
	    if (p.getValue() instanceof PropertyPathList) {
		PropertyPathList ppl = (PropertyPathList) p.getValue();
		if(ppl.size()>1)
		    throw new RdfStoreException("Invalid Property Path Type");
		List<IRI> iris = new ArrayList<IRI>();
		
		//We add CTE here only
		pe.createPropertyPathCTE();
		extractPropertyPath(ppl, pe, iris, s, o, null, toMatchScope);
		
		for (IRI iri : iris) {
		    cf = pe.new ConstantFilter();
		    cf.type = PlanElement.ValueType.PREDICATE;
		    cf.value1 = iri.getValue();
		    pe.addWhereClause(cf);
		    cfList.add(cf);
		}
		
	    } else {
		throw new RdfStoreException("Invalid Property Path Type");
	    }
	}	

	return cfList;
    }
    
    /**
     * Builds a property-path CTE from a path list and collects its IRIs into iris. Each IRI step
     * adds a table alias TRi, projected columns and join filters to ppc. A null ppc starts a new
     * CTE that gets a cycle filter and is registered on pe. Nested lists under * or + share the
     * current CTE and switch it to ZERO_OR_MORE; other nested lists build their own CTE.
     */
    public void extractPropertyPath(PropertyPathList ppl, PlanElement pe, List<IRI> iris, GraphNode s, GraphNode o, PropertyPathCTE ppc,boolean toMatchScope){
	PropertyPath pp = null;
	
	// The FROM table suffix character is this code point plus inc. A three-step path uses offsets
	// 0, 1, 2 when toMatchScope is false and 2, 1, 0 when it is true.
	int baseDATACodePoint = 105;
	boolean toAddCycle = false;
	
	for(PropertyPath tempPP : ppl){
	    pp = tempPP;
		if(ppc == null){
			toAddCycle = true;
			ppc = pe.new PropertyPathCTE();
			ppc.type = PropertyPathElement.PathModifier.ONE;
			ppc.isDPHLookUp = !toMatchScope;
		}

		int index = 0;
		int inc =0;
		
		Variable sCTE = null;
		Variable dCTE = null;
		// Both branches choose the same names: the subject variable or "Val_0" for a bound
		// subject, and the object variable or "entry" for a bound object.
		if(!toMatchScope){
			if(s.isVariable()){
				sCTE = s.getVariable();
			}else if(!s.isVariable()){
				sCTE = new Variable("Val_0");
			}
			if(o.isVariable()){
				dCTE = o.getVariable();
			}else{
				dCTE = new Variable("entry");
			}
			
		}else {
			
        		if(s.isVariable()){
        			sCTE = s.getVariable();
        		}else if(!s.isVariable()){
        			sCTE = new Variable("Val_0");
        		}
        		if(o.isVariable()){
        			dCTE = o.getVariable();
        		}else {
        			dCTE = new Variable("entry");
        		}
		}
		inc = 0;
		if(toMatchScope)
		    inc = pp.size()-1;
		for(PropertyPathElement ppe : pp){
		    String tableAlias = "TR"+index;
		    String prevValue = "TR"+(index-1);
		
		    // The first step of a new CTE projects the destination column through "TR" linked to
		    // TR0, its "_typ" column unless the name is IRI bound, and the source name taken from
		    // TR0's "inter" column.
		    if(toAddCycle&&index==0){
		    	String newValue = dCTE.getName();
		    	ProjectedColumn pcp = pe.new ProjectedColumn();
			    pcp.name = new ProjectedVariable(newValue);
			    pcp.column = newValue;
			    pcp.table = "TR";
			    pcp.projectSec = true;
			    ProjectedColumn pcs = pe.new ProjectedColumn();
			    pcs.name = new ProjectedVariable(newValue);
			    pcs.column = newValue;
			    pcs.table = tableAlias;
			    pcp.projPrimary = pcs;
			    ppc.projectedColumns.add(pcp);
			    
			    // project the type column unless the variable is IRI bound
			    if(!pe.getQueryInfo().getIriBoundVariableNames().contains(dCTE.getName())){	
			    	ProjectedColumn pct = pe.new ProjectedColumn();
			    	pct.name = new ProjectedVariable(newValue+"_typ");
			    	pct.column = newValue+"_typ";
			    	pct.table = tableAlias;
			    	pct.projectSec = false;
			    	ppc.projectedColumns.add(pct);
			    }
			    ProjectedColumn pch = pe.new ProjectedColumn();
			    pch.name = new ProjectedVariable(sCTE.getName());
			    pch.column = "inter";
			    pch.table = tableAlias;
			    ppc.projectedColumns.add(pch);
		    }
		    
		    if(ppe.getElement() instanceof PropertyPathList){
			// Repetition modifiers fold the nested path into this CTE and mark it ZERO_OR_MORE, so
			// the recursion extends the same table chain.
			if(ppe.getPathModifier() == PathModifier.ONE_OR_MORE || ppe.getPathModifier() == PathModifier.ZERO_OR_MORE){
			    ppc.type = PathModifier.ZERO_OR_MORE;
			    extractPropertyPath((PropertyPathList)(ppe.getElement()), pe, iris, s, o, ppc,toMatchScope);
			}else{
			    extractPropertyPath((PropertyPathList)(ppe.getElement()), pe, iris, s, o, null,toMatchScope);
			}
		    }else if(ppe.getElement() instanceof IRI){
			iris.add((IRI)(ppe.getElement()));
		
			
			String newValue = sCTE.getName();
				
			// The last step projects the source-side name and its type column from the final
			// alias.
			if(index == pp.size() - 1){
			    ProjectedColumn pc = pe.new ProjectedColumn();
			    pc.name = new ProjectedVariable(newValue);
			    pc.column = newValue;
				pc.table = tableAlias;
				ppc.projectedColumns.add(pc);
				// project the type column unless the variable is IRI bound
				if(!pe.getQueryInfo().getIriBoundVariableNames().contains(sCTE.getName())){	
			    	ProjectedColumn ptc = pe.new ProjectedColumn();
				    ptc.name = new ProjectedVariable(newValue+"_typ");
				    ptc.column = newValue+"_typ";
				    ptc.table = tableAlias;
				    ppc.projectedColumns.add(ptc);
				}
		    	}
		    	
		    	// Step 0 is tied to the recursive part "TR" by a SUBJECT filter; each later step
		    	// is chained to the previous alias by a VALUE filter, with the two names swapped
		    	// when toMatchScope is true.
		    	if(index==0){
		    		ConstantFilter inSelect = pe.new ConstantFilter();
		    		inSelect.table1 = "TR";
		    		inSelect.table2 = tableAlias;
		    		inSelect.var1 = newValue;
		    		inSelect.var2 = dCTE.getName(); 
		    		inSelect.type = PlanElement.ValueType.SUBJECT;
		    		ppc.whereClauses.add(inSelect);
		    	}
			 	// add where clause except first
			 	if(index>0){
			 		ConstantFilter inSelect = pe.new ConstantFilter();
			 		inSelect.table1 = prevValue;
			 		inSelect.table2 = tableAlias;
			 		inSelect.var1 = newValue;
			 		inSelect.var2 =  dCTE.getName();
		    		if(!toMatchScope){
					inSelect.var1 = newValue;
					inSelect.var2 =  dCTE.getName();
				} else{
					inSelect.var1 = dCTE.getName();
					inSelect.var2 = newValue;
				}
		    		inSelect.type = PlanElement.ValueType.VALUE;
		    		ppc.whereClauses.add(inSelect);
				}
			 
			 	// Each IRI step adds a FROM entry of pe's table name, a suffix character and "s",
			 	// aliased TRi; index starts at 0 for every path, so nested calls reuse alias
			 	// names.
			 	ppc.fromTables.add(pe.getTableName() + (char)(baseDATACodePoint+inc) + "s" + " AS "+tableAlias);
			}else{
			    throw new RdfStoreException("Invalid Property Path Type");
			}
			index++;
			if(toMatchScope)
			    inc--;
			else
			    inc++;
		}
		// Closes a new CTE with a filter between TR0 and the last alias, counted from fromTables
		// and therefore including steps added by nested calls. Then the CTE is registered on pe.
		if(toAddCycle){
				 ConstantFilter inSelect = pe.new ConstantFilter();
			 	 inSelect.table1 = "TR"+0;
			 	 inSelect.table2 = "TR"+(ppc.fromTables.size()-1);
			 	 
			 	 
			 	 if(!toMatchScope){
					inSelect.var1 = dCTE.getName();
					inSelect.var2 =  sCTE.getName();
			 	 }else{
					inSelect.var1 = sCTE.getName();
					inSelect.var2 = dCTE.getName();
			 	 }
				 ppc.cycleFilter = inSelect;
				 pe.getPropertyPathCTE().add(ppc);
				 toAddCycle = false;
		}
	}
    }
    

    /**
     * The node must have an adjacency list in this graph, or the call throws NullPointerException.
     */
    public boolean isTraversed(GraphNode node) {
	AdjacencyList al = graph.get(node);
	if (al.isEdgesTraversed())
	    return true;
	return false;
    }
    
    /**
     * Needs both conditions, so setGraphTraversed(false) keeps the graph open even after every
     * node has been visited.
     */
    @Override
    public boolean isTraversed() {    	
    	if(nodesToVisit.size()==0 && this.isGraphTraversed){
    	    return true;
    	}
    	return false;
    }
    
    public List<QueryTriple> getQueryTriples(){
    	return queryTriples;
    }
    
    /**
     * Appends projected variables, each node with its adjacency list, and the filters with
     * newlines flattened, every line prefixed for nesting.
     */
    @Override
    public void toFormattedString(StringBuffer buff, String prefix) {
        buff.append(prefix + "Graph {\n");
        buff.append(prefix + "--projectedVariables: [\n");
        for (Variable v : this.getProjectedVariables()) {
            buff.append(prefix + "----" + v.toString() + "\n");
        }
        buff.append(prefix + "--]\n");
        buff.append(prefix + "--graph: {\n");
        for (Map.Entry<GraphNode, AdjacencyList> e : graph.entrySet()) {
            e.getKey().toFormattedString(buff, prefix + "----K-");
            e.getValue().toFormattedString(buff, prefix + "----V-");
        }
        buff.append(prefix + "--}\n");
        buff.append(prefix + "--filters: [\n");
        for (Expression f : filters) {
            buff.append(prefix + "----" + f.toString().replaceAll("\n", " ") + "\n");
        }
        buff.append(prefix + "--]\n");
        buff.append(prefix + "}\n");
    }

	/**
	 * Counts split property-path sub-triples too, so a graph built only from paths is not empty.
	 */
	@Override
	public boolean isEmpty() {
		if(queryTriples.size()==0)
			return true;
		return false;
	}
}
