package com.ibm.rdf.store.internal.sparql11.model;

import com.ibm.rdf.store.internal.service.types.TypeMap;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the expressions of FILTER, BIND, projections, GROUP BY, HAVING and ORDER BY. The return
 * type is a store type id (see TypeMap); constants get theirs from
 * SparqlParserUtilities.setReturnTypesForConstantExpressions.
 */
public abstract class Expression {

	public enum EExpressionType {
		AND, OR
	}

	public enum ERelationalOp {
		EQUAL, NOT_EQUAL, LESS, LESS_EQUAL, GREATER, GREATER_EQUAL
	}

	public enum EUnaryOp {
		NOT, MINUS, PLUS
	}

	public enum EConstantType {
		IRI, LITERAL
	}

	/**
	 * The SPARQL built-in calls kept as BuiltinFunctionExpression; the writer names its template
	 * "RDF_" + the constant's name.
	 */
	public enum EBuiltinType {
		STR, LANG, LANGMATCHES, DATATYPE, BOUND, SAMETERM, ISIRI, ISURI, ISBLANK, ISLITERAL, ISNUMERIC, REGEX, IRI, URI,
		BNODE, RAND, NOW, UUID, STRUUID, MD5, SHA1, SHA224, SHA256, SHA384, SHA512, STRDT, ENCODE_FOR_URI
	}

	protected Short returnType;

	public Short getReturnType() {
		if (returnType != null)
			return returnType;
		return Short.valueOf(TypeMap.STRING_ID);
	}

	public void setReturnType(short returnType) {
		this.returnType = Short.valueOf(returnType);
	}

	/** The variables this expression reads, in order of appearance. */
	public abstract Set<Variable> gatherVariables();

	protected static Set<Variable> gather(List<? extends Expression> expressions) {
		Set<Variable> vars = new LinkedHashSet<Variable>();
		if (expressions != null)
			for (Expression e : expressions)
				vars.addAll(e.gatherVariables());
		return vars;
	}

	protected static String join(List<? extends Expression> expressions, String separator) {
		StringBuilder sb = new StringBuilder();
		if (expressions != null)
			for (Expression e : expressions) {
				if (sb.length() > 0)
					sb.append(separator);
				sb.append(e);
			}
		return sb.toString();
	}

	protected static boolean isNumeric(Short type) {
		return type != null && type.shortValue() >= TypeMap.DATATYPE_NUMERICS_IDS_START
				&& type.shortValue() <= TypeMap.DATATYPE_NUMERICS_IDS_END;
	}
}
