package com.ibm.rdf.store.internal.sparql11.sqlwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.DefaultTemplateLexer;

/**
 * The group of SQL templates the SQL writer fills in, read once from the class path. Templates
 * use $attribute$, as SQL text holds angle brackets.
 */
public class STWrapper {
	private static final String GROUP_FILE = "com/ibm/rdf/store/internal/sparql11/sqlwriter/sql.stg";
	private static STWrapper instance;

	private StringTemplateGroup group;

	private STWrapper() {
		InputStream in = STWrapper.class.getClassLoader().getResourceAsStream(GROUP_FILE);
		if (in == null) {
			throw new IllegalStateException("missing " + GROUP_FILE);
		}
		try {
			Reader reader = new InputStreamReader(in, "UTF-8");
			group = new StringTemplateGroup(reader, DefaultTemplateLexer.class);
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException(GROUP_FILE, e);
		}
	}

	public static synchronized STWrapper getInstance() {
		if (instance == null) {
			instance = new STWrapper();
		}
		return instance;
	}

	/**
	 * A new instance of the named template, ready for its attributes.
	 */
	public StringTemplate get(String name) {
		return group.getInstanceOf(name);
	}
}
