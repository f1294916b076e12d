package com.ibm.rdf.common.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A resource bundle whose strings are MessageFormat patterns, formatted in the bundle's locale.
 * A locale without its own file takes the base file's strings, not the VM default locale's.
 * A missing bundle or key throws MissingResourceException, a bad pattern IllegalArgumentException.
 */
public class CoreResourceBundle {
	private final ResourceBundle _bundle;
	private final Locale _locale;

	private CoreResourceBundle(ResourceBundle bundle, Locale locale) {
		_bundle = bundle;
		_locale = locale;
	}

	public static CoreResourceBundle getBundle(String baseName, Locale locale) {
		return new CoreResourceBundle(ResourceBundle.getBundle(baseName, locale, ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT)), locale);
	}

	public String getString(String key, Object[] params) {
		return new MessageFormat(_bundle.getString(key), _locale).format(params);
	}
}
