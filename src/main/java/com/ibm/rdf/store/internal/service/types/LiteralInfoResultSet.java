package com.ibm.rdf.store.internal.service.types;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Set;

/**
 * The SQL result of a query together with its statement (closed with it) and the variables
 * bound to literals, whose type columns come with their values.
 */
public class LiteralInfoResultSet {

	private final ResultSet resultSet;
	private final Statement statement;
	private final Set<?> literalBoundVariables;

	public LiteralInfoResultSet(ResultSet resultSet, Statement statement, Set<?> literalBoundVariables) {
		this.resultSet = resultSet;
		this.statement = statement;
		this.literalBoundVariables = literalBoundVariables;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public Statement getStatement() {
		return statement;
	}

	public Set<?> getLiteralBoundVariables() {
		return literalBoundVariables;
	}
}
