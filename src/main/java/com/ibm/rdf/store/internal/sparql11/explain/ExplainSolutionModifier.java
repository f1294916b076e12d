package com.ibm.rdf.store.internal.sparql11.explain;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * A solution modifier row of the explain table (Group By, Order By, LIMIT_OFFSET): its label under
 * Operation and its modifiers under Known Bindings, one line each, in the same columns as
 * ExplainPlanElement.
 */
class ExplainSolutionModifier {

	String			type;
	List<String>	modifiers	= new ArrayList<String>();

	public ExplainSolutionModifier(String type) {
		this.type = type;
	}

	public void addModifier(String modifier) {
		modifiers.add(modifier);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		String formatString = "%s \t %-30s %-60s %-20s %-10s %-10s %-20s %-10s";
		int lines = Math.max(1, modifiers.size());
		for (int j = 0; j < lines; j++) {
			Formatter formatter = new Formatter();
			sb.append(formatter.format(formatString, "", j == 0 ? type : "", (j < modifiers.size() ? modifiers.get(j) : ""), "", "", "",
					"", ""));
			sb.append("\n");
		}
		return sb.toString();
	}

	public String toHTMLString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<tr>");
		sb.append("<td></td>");
		sb.append("<td>" + type + "</td>");
		sb.append("<td>");
		for (int i = 0; i < modifiers.size(); i++) {
			sb.append("<ul>" + modifiers.get(i) + "</ul>");
		}
		sb.append("</td>");
		sb.append("<td></td><td></td><td></td><td></td><td></td>");
		sb.append("</tr>");
		return sb.toString();
	}
}
