package com.ibm.rdf.store.internal.sparql11.merger;

import com.ibm.rdf.store.internal.sparql11.model.BaseQuery;
import com.ibm.rdf.store.internal.sparql11.model.BindPattern;
import com.ibm.rdf.store.internal.sparql11.model.GroupCondition;
import com.ibm.rdf.store.internal.sparql11.model.IRI;
import com.ibm.rdf.store.internal.sparql11.model.OrderCondition;
import com.ibm.rdf.store.internal.sparql11.model.Pattern;
import com.ibm.rdf.store.internal.sparql11.model.PatternSet;
import com.ibm.rdf.store.internal.sparql11.model.Query;
import com.ibm.rdf.store.internal.sparql11.model.QueryTriple;
import com.ibm.rdf.store.internal.sparql11.model.QueryTripleTerm;
import com.ibm.rdf.store.internal.sparql11.model.SimplePattern;
import com.ibm.rdf.store.internal.sparql11.model.SubSelectPattern;
import com.ibm.rdf.store.internal.sparql11.model.Variable;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Facts about one query that the planner and the SQL writer share: the solution modifiers, the
 * base IRI, and which variables are bound to IRIs only (subjects, predicates, graphs; the planner
 * adds more) and which may be bound to literals.
 */
public class QueryInfo {

	private final Query query;
	private final Set<Variable> iriBoundVariables = new LinkedHashSet<Variable>();
	/** Variables bound in an object position, by VALUES or by BIND. */
	private final Set<Variable> valueBoundVariables = new LinkedHashSet<Variable>();

	public QueryInfo(Query query) {
		this.query = query;
		if (query.getQueryForm().getPattern() != null)
			collect(query.getQueryForm().getPattern());
	}

	private void collect(Pattern p) {
		if (p instanceof SimplePattern) {
			for (QueryTriple t : ((SimplePattern) p).getQueryTriples()) {
				addVar(iriBoundVariables, t.getSubject());
				addVar(iriBoundVariables, t.getPredicate());
				addVar(valueBoundVariables, t.getObject());
			}
		}
		else if (p instanceof PatternSet) {
			PatternSet ps = (PatternSet) p;
			addVar(iriBoundVariables, ps.getGraphRestriction());
			if (ps.getValues() != null)
				for (String name : ps.getValues().getVariableNames())
					valueBoundVariables.add(new Variable(name));
			for (Pattern child : ps.getPatterns())
				collect(child);
		}
		else if (p instanceof BindPattern) {
			valueBoundVariables.add(new Variable(((BindPattern) p).getBinding().getVariable()));
		}
		else if (p instanceof SubSelectPattern && ((SubSelectPattern) p).getSelectQuery().getPattern() != null) {
			collect(((SubSelectPattern) p).getSelectQuery().getPattern());
		}
	}

	private static void addVar(Set<Variable> set, QueryTripleTerm t) {
		if (t != null && t.isVariable())
			set.add(t.getVariable());
	}

	private BaseQuery form() {
		return query.getQueryForm();
	}

	public IRI getBaseIRI() {
		return query.getBaseIRI();
	}

	public GroupCondition getGroupByClause() {
		return form().getGroupBy();
	}

	public List<OrderCondition> getOrderClause() {
		return form().getOrderBy();
	}

	/** 0 when the query has no LIMIT. */
	public int getLimit() {
		return form().getLimit();
	}

	/** 0 when the query has no OFFSET. */
	public int getOffset() {
		return form().getOffset();
	}

	/** Variables bound to IRIs only; the planner adds to it. */
	public Set<Variable> getIriBoundVariables() {
		return iriBoundVariables;
	}

	public Collection<String> getIriBoundVariableNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (Variable v : iriBoundVariables)
			names.add(v.getName());
		return names;
	}

	/** Variables that may be bound to literals: those bound as values and never as IRIs. */
	public Set<Variable> getLiteralBoundVariables() {
		Set<Variable> vars = new LinkedHashSet<Variable>(valueBoundVariables);
		vars.removeAll(iriBoundVariables);
		return vars;
	}
}
