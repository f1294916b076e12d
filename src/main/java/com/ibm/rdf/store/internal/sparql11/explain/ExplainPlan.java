/*
 * Collects the rows of one query's explain report and renders them either as a fixed-width text
 * table or as an HTML table. Plan-step rows come first and solution-modifier rows follow, each in
 * the order it was added. Each element supplies its own row text, so every row must be added
 * before toString or toHTMLString is called.
 */
package com.ibm.rdf.store.internal.sparql11.explain;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class ExplainPlan {

	/**
	 * Plan-step rows are always rendered before every solution modifier, whichever was added
	 * first.
	 */
	List<ExplainPlanElement> planElements = new ArrayList<ExplainPlanElement>();
	List<ExplainSolutionModifier> solutionModifiers = new ArrayList<ExplainSolutionModifier>();

	public void addExplainPlanElement(ExplainPlanElement element) {
		planElements.add(element);
	}

	public void addSolutionModifers(ExplainSolutionModifier explainSolutionModifier) {
		solutionModifiers.add(explainSolutionModifier);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The widths match the format string in ExplainPlanElement, so this header lines up with
		// the step rows. The first column is followed by a tab rather than padded.
		String formatString = "%s \t %-30s %-60s %-20s %-10s %-10s %-20s %-10s ";
		Formatter formatter = new Formatter();
		Object[] argsList = new Object[] { "Step", "Operation", "Known Bindings", "Produced Variables", "Index Available", "Distinct",
				"Elapsed/Exec Time", "Result Rows" };
		sb.append(formatter.format(formatString, argsList));

		formatter = new Formatter();
		sb.append("\n-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
		sb.append("\n");
		// Each step starts on a new line and is followed by a dashed separator. A step with
		// several known or produced values already spans several lines of its own.
		for (ExplainPlanElement planElement : planElements) {
			sb.append("\n" + planElement.toString());
			sb.append("\n-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
		}

		for (ExplainSolutionModifier solutionModifer : solutionModifiers) {
			sb.append("\n" + solutionModifer.toString());
			sb.append("\n-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
		}

		return sb.toString();

	}

	public String toHTMLString() {
		StringBuffer sb = new StringBuffer();
		// The header has the same eight columns as the text form, and each element appends its own
		// complete tr row.
		sb.append("<table border=\"1\">");
		sb.append("<tr>");
		sb.append("<th>Step</th>");
		sb.append("<th>Operation</th>");
		sb.append("<th>Known Bindings</th>");
		sb.append("<th>Produced Variables</th>");
		sb.append("<th>Index Available</th>");
		sb.append("<th>Distinct</th>");
		sb.append("<th>Elapsed/Exec Time</th>");
		sb.append("<th>Result Rows</th>");
		sb.append("</tr>");
		for (ExplainPlanElement planElement : planElements) {
			sb.append(planElement.toHTMLString());
		}

		for (ExplainSolutionModifier solutionModifer : solutionModifiers) {
			sb.append(solutionModifer.toHTMLString());
		}

		sb.append("</table>");
		return sb.toString();
	}

}
