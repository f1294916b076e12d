package com.ibm.rdf.common.localization;

import com.ibm.rdf.common.utils.HttpUtils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class LocaleService {
	private static final LocaleService INSTANCE = new LocaleService();

	private LocaleService() {
	}

	public static LocaleService getInstance() {
		return INSTANCE;
	}

	/**
	 * The locale of the client whose request the current thread serves, or null outside a request.
	 */
	public Locale getClientLocale() {
		HttpServletRequest request = HttpUtils.HTTP_REQUEST.get();
		return request == null ? null : request.getLocale();
	}

	/**
	 * Nothing on this server collates by locale: strings compare by their characters.
	 */
	public boolean doCollateByLocale() {
		return false;
	}
}
