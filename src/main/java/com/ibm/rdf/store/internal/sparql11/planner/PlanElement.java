package com.ibm.rdf.store.internal.sparql11.planner;

import com.ibm.rdf.store.internal.sparql11.merger.QueryInfo;
import com.ibm.rdf.store.internal.sparql11.model.Expression;
import com.ibm.rdf.store.internal.sparql11.model.ProjectedVariable;
import com.ibm.rdf.store.internal.sparql11.model.PropertyPathElement.PathModifier;
import com.ibm.rdf.store.internal.sparql11.model.QueryTriple;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
import com.ibm.rdf.store.internal.sparql11.model.SelectQuery;
import com.ibm.rdf.store.internal.sparql11.model.Variable;
import com.ibm.rdf.store.internal.sparql11.model.VariableExpression;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One step of an access plan, written as one common table expression named by its table name:
 * the tables it reads, its joins, WHERE conditions, IN clauses, projected columns and
 * variables, filters, row-transpose column names and property path CTEs.
 */
public class PlanElement {
	public enum Type {
		TRIPLES_BLOCK_GRAPH, GROUP_GRAPH_PATTERN, GROUP_GRAPH_OPTIONAL_FINAL, GROUP_GRAPH_PATTERN_UNION_ALL,
		FINAL_SELECT, FINAL_SUB_SELECT, GRAPH_NODE_DPH_SELECT, GRAPH_NODE_RPH_SELECT, GRAPH_NODE_DPH_ROW_TRANSPOSE,
		GRAPH_NODE_RPH_ROW_TRANSPOSE, PROPERTY_PATH_EDGE, LONG_STRING_SELECT, GROUP_GRAPH_MINUS, GROUP_GRAPH_EXISTS,
		GROUP_GRAPH_NOT_EXISTS, BIND;
	}

	/**
	 * PREDICATE: value1 is a predicate IRI. VALUE: var1 equals value1, or var1 equals var2.
	 * SUBJECT: table1.var1 equals table2.var2.
	 */
	public enum ValueType {
		PREDICATE, SUBJECT, VALUE;
	}

	public class ConstantFilter {
		public ValueType type;
		public String table1;
		public String var1;
		public String table2;
		public String var2;
		public String value1;
	}

	public class JoinCondition {
		public String table1;
		public Variable var1;
		public String table2;
		public Variable var2;
		public boolean onSecondary;
	}

	public class InClause {
		public String table1;
		public String var1;
		public String table2;
		public String var2;
		public boolean onSecondary;
	}

	public class ProjectedColumn {
		public ProjectedVariable name;
		public String table;
		public String column;
		public String valueVar;
		public boolean isCaseExp;
		public List<ConstantFilter> caseWhen;
		public boolean projectPrimary;
		public boolean projectSec;
		public ProjectedColumn projPrimary;
	}

	/**
	 * Column names of a row transpose for a variable predicate.
	 */
	public class ColumnNames {
		public String predicate;
		public String subject;
		public String value;
	}

	/**
	 * A recursive CTE for a property path.
	 */
	public class PropertyPathCTE {
		public PathModifier type;
		public boolean isDPHLookUp;
		public List<String> fromTables = new ArrayList<String>();
		public List<ConstantFilter> whereClauses = new ArrayList<ConstantFilter>();
		public List<ProjectedColumn> projectedColumns = new ArrayList<ProjectedColumn>();
		public ConstantFilter cycleFilter;
	}

	private Type type;
	private String tableName;
	private QueryInfo queryInfo;
	private Set<String> fromTables = new LinkedHashSet<String>();
	private List<JoinCondition> joins = new ArrayList<JoinCondition>();
	private List<ConstantFilter> whereClause = new ArrayList<ConstantFilter>();
	private List<InClause> inClause = new ArrayList<InClause>();
	private List<ProjectedColumn> projectedColumns = new ArrayList<ProjectedColumn>();
	private Set<Variable> projectedVariables = new LinkedHashSet<Variable>();
	private List<Expression> filters = new ArrayList<Expression>();
	private List<ColumnNames> rtColumnNames = new ArrayList<ColumnNames>();
	private List<PropertyPathCTE> propertyPathCTE;
	private boolean hasStarPattern;
	private int counter = 0;

	// what the SQL writer reads besides the above: the node whose rows a lookup reads, the
	// element it continues, the elements a group combines and the graph it reads
	private GraphNode entryNode;
	private PlanElement previous;
	private List<PlanElement> children = new ArrayList<PlanElement>();
	private QueryTripleTerm graphRestriction;
	private boolean defaultGraph;
	private boolean distinct;
	private VariableExpression binding;
	private SelectQuery subQuery;
	private QueryTriple pathTriple;

	public PlanElement(Type type, String tableName, QueryInfo queryInfo) {
		this.type = type;
		this.tableName = tableName;
		this.queryInfo = queryInfo;
	}

	public GraphNode getEntryNode() {
		return entryNode;
	}

	public void setEntryNode(GraphNode entryNode) {
		this.entryNode = entryNode;
	}

	/**
	 * The element whose rows this one extends, or null for the first of a group.
	 */
	public PlanElement getPrevious() {
		return previous;
	}

	public void setPrevious(PlanElement previous) {
		this.previous = previous;
	}

	/**
	 * The elements a group element combines: left and right of a join or an OPTIONAL, the
	 * alternatives of a UNION.
	 */
	public List<PlanElement> getChildren() {
		return children;
	}

	/**
	 * The GRAPH term (variable or IRI) a lookup reads, or null for the default graph.
	 */
	public QueryTripleTerm getGraphRestriction() {
		return graphRestriction;
	}

	public void setGraphRestriction(QueryTripleTerm graphRestriction) {
		this.graphRestriction = graphRestriction;
	}

	/**
	 * True when a lookup outside GRAPH reads the default graph alone (not the union of all).
	 */
	public boolean isDefaultGraph() {
		return defaultGraph;
	}

	public void setDefaultGraph(boolean defaultGraph) {
		this.defaultGraph = defaultGraph;
	}

	/**
	 * The variable a BIND step adds, with its expression.
	 */
	public VariableExpression getBinding() {
		return binding;
	}

	public void setBinding(VariableExpression binding) {
		this.binding = binding;
	}

	/**
	 * The sub-select a FINAL_SUB_SELECT step projects from the rows of its previous step.
	 */
	public SelectQuery getSubQuery() {
		return subQuery;
	}

	public void setSubQuery(SelectQuery subQuery) {
		this.subQuery = subQuery;
	}

	/**
	 * The triple of a PROPERTY_PATH_EDGE step, its predicate a path.
	 */
	public QueryTriple getPathTriple() {
		return pathTriple;
	}

	public void setPathTriple(QueryTriple pathTriple) {
		this.pathTriple = pathTriple;
	}

	public List<ColumnNames> getRTColumnNames() {
		return rtColumnNames;
	}

	/**
	 * True for a final select whose rows must be distinct (DISTINCT, REDUCED, DESCRIBE).
	 */
	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public Type getType() {
		return type;
	}

	public void setPEType(Type type) {
		this.type = type;
	}

	public String getTableName() {
		return tableName;
	}

	public QueryInfo getQueryInfo() {
		return queryInfo;
	}

	/**
	 * A new number on each call, for fresh column names such as Val_0, c_1.
	 */
	public int getInt() {
		return counter++;
	}

	public Set<String> getFromTables() {
		return fromTables;
	}

	public List<JoinCondition> getJoins() {
		return joins;
	}

	public void addJoin(JoinCondition join) {
		joins.add(join);
	}

	public List<ConstantFilter> getWhereClause() {
		return whereClause;
	}

	public void addWhereClause(ConstantFilter cf) {
		whereClause.add(cf);
	}

	public List<InClause> getInClause() {
		return inClause;
	}

	public void addInClause(InClause in) {
		inClause.add(in);
	}

	public List<ProjectedColumn> getProjectedColumns() {
		return projectedColumns;
	}

	public void addProjectedColumn(ProjectedColumn pc) {
		projectedColumns.add(pc);
	}

	public Set<Variable> getProjectedVariables() {
		return projectedVariables;
	}

	public void addProjectedVariable(Variable v) {
		projectedVariables.add(v);
	}

	public List<Expression> getFilters() {
		return filters;
	}

	public void addRTColumnNames(ColumnNames cn) {
		rtColumnNames.add(cn);
	}

	/**
	 * Starts the list of property path CTEs; the CTEs are added once built.
	 */
	public void createPropertyPathCTE() {
		if (propertyPathCTE == null) {
			propertyPathCTE = new ArrayList<PropertyPathCTE>();
		}
	}

	public List<PropertyPathCTE> getPropertyPathCTE() {
		return propertyPathCTE;
	}

	public void setHasStarPattern() {
		hasStarPattern = true;
	}
}
