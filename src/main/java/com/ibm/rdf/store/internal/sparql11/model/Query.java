package com.ibm.rdf.store.internal.sparql11.model;

import com.ibm.rdf.store.Store;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * A parsed SPARQL query as the planner reads it, built from the query Jena has parsed. It keeps
 * that Jena query and its text.
 */
public class Query implements com.ibm.rdf.store.internal.query.Query {

	private final com.hp.hpl.jena.query.Query jenaQuery;
	private final String origQueryString;
	private final BaseQuery form;
	private final IRI baseIRI;

	public Query(com.hp.hpl.jena.query.Query jenaQuery) {
		this.jenaQuery = jenaQuery;
		this.origQueryString = jenaQuery.toString();
		this.form = new JenaQueryConverter(jenaQuery).convertForm();
		this.baseIRI = jenaQuery.getBaseURI() == null ? null : new IRI(jenaQuery.getBaseURI());
	}

	public com.hp.hpl.jena.query.Query getJenaQuery() {
		return jenaQuery;
	}

	public String getOrigQueryString() {
		return origQueryString;
	}

	/** The form of this query, whichever it is. */
	public BaseQuery getQueryForm() {
		return form;
	}

	/** The SELECT form, or null when this is another form. */
	public SelectQuery getSelectQuery() {
		return form instanceof SelectQuery ? (SelectQuery) form : null;
	}

	public AskQuery getAskQuery() {
		return form instanceof AskQuery ? (AskQuery) form : null;
	}

	public ConstructQuery getConstructQuery() {
		return form instanceof ConstructQuery ? (ConstructQuery) form : null;
	}

	public DescribeQuery getDescribeQuery() {
		return form instanceof DescribeQuery ? (DescribeQuery) form : null;
	}

	/** The WHERE group; an empty group when the query has no WHERE clause. */
	public Pattern getMainPattern() {
		return form.getPattern() == null ? new PatternSet(PatternSet.EPatternSetType.AND) : form.getPattern();
	}

	public IRI getBaseIRI() {
		return baseIRI;
	}

	/**
	 * The query text with the constant subjects and objects of its triple patterns replaced by $1,
	 * $2, ...; their values go to varsInSparql in that order and the distinct ones to safeVars. Two
	 * queries with the same text differ only in those values, which the SQL takes as parameters.
	 */
	public String toParameterizedString(ArrayList<String> varsInSparql, LinkedHashSet<String> safeVars, Store store) {
		StringBuilder sb = new StringBuilder(form.header());
		if (form.getPattern() != null) {
			sb.append(" WHERE ");
			parameterize(form.getPattern(), sb, varsInSparql);
		}
		sb.append(form.modifiersToString());
		safeVars.addAll(varsInSparql);
		return sb.toString();
	}

	private static void parameterize(Pattern p, StringBuilder sb, ArrayList<String> vars) {
		if (p instanceof SimplePattern) {
			for (QueryTriple t : ((SimplePattern) p).getQueryTriples()) {
				parameterize(t.getSubject(), sb, vars);
				sb.append(' ').append(t.getPredicate()).append(' ');
				parameterize(t.getObject(), sb, vars);
				sb.append(" . ");
			}
		}
		else if (p instanceof PatternSet) {
			PatternSet ps = (PatternSet) p;
			if (ps.getGraphRestriction() != null)
				sb.append("GRAPH ").append(ps.getGraphRestriction()).append(' ');
			sb.append(ps.getType()).append(" { ");
			for (Pattern child : ps.getPatterns())
				parameterize(child, sb, vars);
			for (Expression f : ps.getFilters())
				sb.append("FILTER ").append(f).append(' ');
			if (ps.getValues() != null)
				sb.append(ps.getValues()).append(' ');
			sb.append("} ");
		}
		else {
			sb.append(p);
		}
	}

	private static void parameterize(QueryTripleTerm t, StringBuilder sb, ArrayList<String> vars) {
		if (t.isIRI() || t.isConstant()) {
			vars.add(t.isIRI() ? t.getIRI().getValue() : t.getConstant().toDataString());
			// the kind of term stays in the text, as IRIs and literals are planned apart
			sb.append(t.isIRI() ? "<$" : "\"$").append(vars.size()).append(t.isIRI() ? ">" : "\"");
			if (t.isConstant() && t.getConstant().getLiteral() != null) {
				StringLiteral l = t.getConstant().getLiteral();
				if (l.getLanguage() != null)
					sb.append('@').append(l.getLanguage());
				else if (l.getType() != null)
					sb.append("^^<").append(l.getType()).append('>');
			}
		}
		else {
			sb.append(t);
		}
	}

	public String toString() {
		return form.toString();
	}
}
