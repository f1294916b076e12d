package com.ibm.rdf.common.mapping;

import com.ibm.rdf.authentication.Authentication;
import com.ibm.rdf.common.exception.BaseException;
import com.ibm.rdf.common.exception.ExceptionType;
import com.ibm.rdf.common.utils.HttpUtils;
import com.ibm.rdf.formatter.Formatter;
import com.ibm.rdf.logger.Logger;
import com.ibm.rdf.logger.PropertyLocator;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Hands each request to the action named by its path (/formatter, /authentication, /logger) and
 * writes back the text that the action returns. Its init parameter "settings" names the settings
 * file (logfile.path) that PropertyLocator loads.
 */
public class MappingServlet extends HttpServlet {
	private final Map<String, IMappingAction> _actions = new HashMap<String, IMappingAction>();

	public void init() throws ServletException {
		_actions.put("/formatter", new Formatter());
		_actions.put("/authentication", new Authentication());
		_actions.put("/logger", new Logger());
		String settings = getInitParameter("settings");
		try {
			PropertyLocator.getInstance().load(new File(settings));
		} catch (IOException e) {
			throw new ServletException(new BaseException("settings", e, new Object[] { settings }, ExceptionType.TECHNICAL_CAUSE_OF_ERROR));
		}
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		IMappingAction action = _actions.get(request.getPathInfo());
		if (action == null) {
			BaseException e = new BaseException("noAction", null, new Object[] { request.getPathInfo() }, ExceptionType.DESCRIPTIVE_CAUSE_OF_ERROR);
			response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getLocalizedMessage(request.getLocale()));
			return;
		}
		HttpUtils.HTTP_REQUEST.set(request);
		try {
			String text = action.execute(request.getParameterMap(), getServletConfig());
			response.setContentType("text/plain; charset=UTF-8");
			if (text != null) {
				response.getWriter().write(text);
			}
		} finally {
			HttpUtils.HTTP_REQUEST.remove();
		}
	}

	/**
	 * Starts Jetty on 127.0.0.1 at the given port (0: any free port) with this servlet at the root.
	 */
	public static Server start(int port, String settings) throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = new ServletHolder(new MappingServlet());
		holder.setInitParameter("settings", settings);
		holder.setInitOrder(0);
		context.addServlet(holder, "/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	/**
	 * Settings: system properties rdf.port (default 8080) and rdf.settings (default rdf.properties).
	 */
	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("rdf.port", 8080), System.getProperty("rdf.settings", "rdf.properties")).join();
	}
}
