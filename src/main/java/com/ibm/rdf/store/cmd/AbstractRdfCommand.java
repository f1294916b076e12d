package com.ibm.rdf.store.cmd;

import com.ibm.rdf.store.exception.RdfStoreException;
import com.ibm.rdf.store.internal.service.nls.Messages;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Base of the command-line tools. Arguments: the store name as the first bare argument, options
 * as "-name value" (a value is the next argument unless that starts with '-'), and a trailing bare
 * argument (finalArg: a query, an update or a file). The common options -db -host -port -user
 * -password -schema say which database to connect to; -db is required, the host defaults to
 * localhost and the port to 50000.
 */
public abstract class AbstractRdfCommand {

	protected Map<String, String> params = new HashMap<String, String>();
	protected String storeName;
	protected String finalArg;
	protected Collection<String> validParams = new LinkedHashSet<String>();
	protected Collection<String> reqParams = new LinkedHashSet<String>();

	private String cmdName;
	private String usageMriKey;

	/**
	 * Parses the arguments, checks them (printing the usage when they do not pass), then runs
	 * doWork on a new connection and closes it.
	 */
	public void runCmd(String[] args, String cmdName, String usageMriKey) {
		this.cmdName = cmdName;
		this.usageMriKey = usageMriKey;
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				String name = args[i];
				String value = null;
				if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
					value = args[++i];
				}
				params.put(name, value);
			} else if (storeName == null) {
				storeName = args[i];
			} else {
				finalArg = args[i];
			}
		}
		if (!validateParameters()) {
			printUsage();
			return;
		}
		Connection connection = null;
		try {
			connection = getConnection();
			doWork(connection);
		} catch (RdfStoreException e) {
			System.out.println(e.getLocalizedMessage());
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					// the command's work is done
				}
			}
		}
	}

	/**
	 * Subclasses add their options to validParams and reqParams, then call this, which adds the
	 * common options and checks that every option given is known, every required one is given and
	 * a store name is given.
	 */
	protected boolean validateParameters() {
		validParams.add("-db");
		validParams.add("-host");
		validParams.add("-port");
		validParams.add("-user");
		validParams.add("-password");
		validParams.add("-schema");
		reqParams.add("-db");
		for (String param : params.keySet()) {
			if (!validParams.contains(param)) {
				System.out.println(Messages.getMessage(Messages.INVALID_PARM_CMDLINE, param));
				return false;
			}
		}
		for (String param : reqParams) {
			if (params.get(param) == null) {
				System.out.println(Messages.getMessage(Messages.MANDATORY_PARM_MISSED, param));
				return false;
			}
		}
		if (storeName == null) {
			System.out.println(Messages.getMessage(Messages.MANDATORY_PARM_MISSED, "storename"));
			return false;
		}
		return true;
	}

	/**
	 * Prints the command's usage text, or, for a command without one, its options.
	 */
	protected void printUsage() {
		if (usageMriKey != null) {
			System.out.println(Messages.getMriString(usageMriKey));
			return;
		}
		StringBuilder usage = new StringBuilder("Usage: " + cmdName + " <storename>");
		for (String param : validParams) {
			usage.append(reqParams.contains(param) ? " " : " [").append(param).append(" <value>")
					.append(reqParams.contains(param) ? "" : "]");
		}
		System.out.println(usage);
	}

	/**
	 * A new connection to the database the options name.
	 */
	public Connection getConnection() {
		String host = params.get("-host") == null ? "localhost" : params.get("-host");
		String port = params.get("-port") == null ? "50000" : params.get("-port");
		try {
			Class.forName("com.ibm.db2.jcc.DB2Driver");
			return DriverManager.getConnection("jdbc:db2://" + host + ":" + port + "/" + params.get("-db"),
					params.get("-user"), params.get("-password"));
		} catch (ClassNotFoundException e) {
			throw new RdfStoreException(e.getLocalizedMessage(), e);
		} catch (SQLException e) {
			throw new RdfStoreException(e.getLocalizedMessage(), e);
		}
	}

	protected abstract void doWork(Connection connection);
}
