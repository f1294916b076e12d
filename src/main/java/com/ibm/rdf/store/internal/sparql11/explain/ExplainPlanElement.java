/*
 * Holds one row of an explain plan: the step's table name, an operation label, lists of known
 * bindings and produced variables, distinct and index flags, and an optional execution time and
 * row count. It renders itself for ExplainPlan either as fixed-width text, where the two lists
 * spill onto extra lines, or as a single HTML table row.
 */
package com.ibm.rdf.store.internal.sparql11.explain;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

class ExplainPlanElement {

	String							tableName;
	String							type;
	List<String>					knownValues, producedValues;
	boolean							distinct;
	String							tablesUsed, indexUsed;
	/**
	 * When false, toString shows "-" for time and rows instead of the stored values. toHTMLString
	 * prints execTime and cardinality in both cases.
	 */
	boolean							showExecutionDetails	= false;
	/**
	 * SparqlExplainManager sets this to milliseconds, to -1 on a query timeout, or to -2 on
	 * another SQL error; cardinality uses the same codes.
	 */
	long							execTime;
	int								cardinality;

	public ExplainPlanElement(String type, String tableName, boolean showExecutionDetails) {
		super();
		knownValues = new ArrayList<String>();
		producedValues = new ArrayList<String>();
		this.tableName = tableName;
		this.type = type;
		this.showExecutionDetails = showExecutionDetails;

	}

	public void addKnowValue(String knownValue) {
		knownValues.add(knownValue);
	}

	public void addProducedValue(String producedValue) {
		producedValues.add(producedValue);
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public void setTablesUsed(String tableUsed) {
		this.tablesUsed = tableUsed;
	}

	public void setIndexUsed(String indexUsed) {
		this.indexUsed = indexUsed;
	}

	public void setExecTime(long execTime) {
		this.execTime = execTime;
	}

	public void setCardinality(int cardinality) {
		this.cardinality = cardinality;
	}

	public List<String> getKnownVariables() {
		return knownValues;
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();
		String formatString = "%s \t %-30s %-60s %-20s %-10s %-10s %-20s %-10s";
		// This is the number of text lines needed, the longer of the two lists. For example, 3
		// known values and 1 produced value give the first line plus two continuation lines whose
		// produced column is blank.
		int maxLen = Math.max(knownValues.size(), producedValues.size());
		Formatter formatter = new Formatter();

		// The first line carries the table name, type, index flag and distinct flag, together with
		// the first entry of each list, or blank if that list is empty.
		if (showExecutionDetails) {
			sb.append(formatter.format(formatString, tableName, type, (0 < knownValues.size() ? knownValues.get(0) : ""),
					(0 < producedValues.size() ? producedValues.get(0) : ""), indexUsed, distinct ? "Y" : "N", execTime, cardinality));
		} else {
			sb.append(formatter.format(formatString, tableName, type, (0 < knownValues.size() ? knownValues.get(0) : ""),
					(0 < producedValues.size() ? producedValues.get(0) : ""), indexUsed, distinct ? "Y" : "N", "-", "-"));

		}
		sb.append("\n");
		// Continuation lines start at index 1 because index 0 went on the first line. A new
		// Formatter is made each time because a Formatter keeps everything already formatted into
		// it.
		for (int j = 1; j < maxLen; j++) {

			formatter = new Formatter();
			sb.append(formatter.format(formatString, "", "", (j < knownValues.size() ? knownValues.get(j) : ""),
					(j < producedValues.size() ? producedValues.get(j) : ""), "", "", "", ""));
			sb.append("\n");
		}

		return sb.toString();

	}

	public String toHTMLString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<tr>");
		sb.append("<td>" + tableName + "</td>");
		sb.append("<td>" + type + "</td>");
		sb.append("<td>");
		// In HTML every value goes in the same cell, each wrapped in its own ul element instead of
		// being split across lines.
		for (int i = 0; i < knownValues.size(); i++) {
			sb.append("<ul>" + knownValues.get(i) + "</ul>");
		}
		sb.append("</td>");
		sb.append("<td>");
		for (int i = 0; i < producedValues.size(); i++) {
			sb.append("<ul>" + producedValues.get(i) + "</ul>");
		}
		sb.append("</td>");
		sb.append("<td>" + indexUsed + "</td>");
		sb.append("<td>" + (distinct ? "Y" : "N") + "</td>");
		sb.append("<td>" + execTime + "</td>");
		sb.append("<td>" + cardinality + "</td>");
		sb.append("</tr>");
		return sb.toString();

	}
}
