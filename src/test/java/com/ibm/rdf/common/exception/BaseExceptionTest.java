/*
 * Checks localized, chained exceptions: a message key built from the class name and a short key,
 * one data entry for each cause in chain order, the SQL state, unwrapping of wrapper exceptions,
 * and Java serialization. The default locale and the English-print flag are both global, and
 * toString depends on them. For that reason @Before pins the locale to US and @After restores the
 * old locale and clears the flag. chain() builds the four-level chain that several tests share.
 */
package com.ibm.rdf.common.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ibm.rdf.common.exception.api.IExceptionData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Localized, chained exceptions from the Exceptions bundle. */
public class BaseExceptionTest {
	/**
	 * Full key: the BaseException class name, a dot, and the short key "noAction" that the
	 * constructors take.
	 */
	private static final String NO_ACTION = "com.ibm.rdf.common.exception.BaseException.noAction";
	private Locale _default;

	@Before
	public void usDefault() {
		// Saved before it is changed so that @After can put it back.
		_default = Locale.getDefault();
		Locale.setDefault(Locale.US);
	}

	@After
	public void restore() {
		Locale.setDefault(_default);
		// The flag is static; leaving it true would make later tests' toString output English.
		BaseException.setPrintEnglishMessage(false);
	}

	private static BaseException chain() {
		Throwable inner = new IllegalStateException("inner", new IOException("disk"));
		// Chain order is BaseException, BaseRuntimeException "x", IllegalStateException,
		// IOException. The iterator yields one entry for each, so four entries in all.
		return new BaseException("noAction", new BaseRuntimeException("x", inner, null), new Object[] { "/x" }, ExceptionType.DESCRIPTIVE_CAUSE_OF_ERROR);
	}

	/**
	 * The iterator is raw, so each element is cast to IExceptionData before its message key is
	 * read.
	 */
	private static List<String> keys(Iterator datas) {
		List<String> keys = new ArrayList<String>();
		while (datas.hasNext()) {
			keys.add(((IExceptionData) datas.next()).getMessageKey());
		}
		return keys;
	}

	@Test
	public void chainedExceptionKeepsTypeKeyAndEachCauseOnceInOrder() {
		BaseException e = chain();
		// getMessage gives the full key rather than the localized text.
		assertEquals(NO_ACTION, e.getMessage());
		// The first entry carries the level of DESCRIPTIVE_CAUSE_OF_ERROR, 2000.
		assertEquals(2000, ((IExceptionData) e.iterator().next()).getExceptionTypeLevel());
		// Causes that carry their own key contribute class name plus short key. Plain Java
		// exceptions contribute only their class name, and no cause appears twice.
		assertEquals(List.of(NO_ACTION, "com.ibm.rdf.common.exception.BaseRuntimeException.x", "java.lang.IllegalStateException", "java.io.IOException"),
				keys(e.iterator()));
		// An exception that is already a BaseException comes back as the same instance.
		assertSame(e, BaseException.getStructuredException(e));
	}

	@Test
	public void messagePerLocaleAndTheEnglishFlag() {
		BaseException e = new BaseException("noAction", null, new Object[] { "/x" }, ExceptionType.DESCRIPTIVE_CAUSE_OF_ERROR);
		// The argument "/x" fills the placeholder in the text for each locale.
		assertEquals("No action serves the path /x.", e.getLocalizedMessage(Locale.US));
		assertEquals("Aucune action ne sert le chemin /x.", e.getLocalizedMessage(Locale.FRANCE));
		Locale.setDefault(Locale.FRANCE);
		// toString uses the default locale and prefixes the class name.
		assertEquals(BaseException.class.getName() + ": Aucune action ne sert le chemin /x.", e.toString());
		BaseException.setPrintEnglishMessage(true);
		// With the flag set, toString gives English even though the default locale is still
		// French.
		assertEquals(BaseException.class.getName() + ": No action serves the path /x.", e.toString());
	}

	@Test
	public void sqlStateWalksUpToTheCatchAll() {
		Iterator datas = chain().iterator();
		// Both the first entry and the third (IllegalStateException) give HY000; the second entry
		// is skipped without a check.
		assertEquals("HY000", ((IExceptionData) datas.next()).getSQLState());
		datas.next();
		assertEquals("HY000", ((IExceptionData) datas.next()).getSQLState());
	}

	@Test
	public void wrappersAreUnwrapped() {
		BaseException inner = new BaseException("noAction", null, null, ExceptionType.TECHNICAL_CAUSE_OF_ERROR);
		BaseException e = new BaseException("noAction", new RemoteException("remote", new BaseIOException(inner)), null, ExceptionType.TECHNICAL_CAUSE_OF_ERROR);
		// getCause skips the RemoteException and the BaseIOException and returns the innermost
		// BaseException.
		assertSame(inner, e.getCause());
	}

	@Test
	public void serializationRoundTrip() throws Exception {
		BaseException e = chain();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(e);
		}
		BaseException back = (BaseException) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// assertSame holds because deserializing an enum gives back the same constant.
		assertSame(ExceptionType.DESCRIPTIVE_CAUSE_OF_ERROR, back.getExceptionData()._exceptionType);
		assertEquals(keys(e.iterator()), keys(back.iterator()));
		// The rebuilt exception renders the same text, so key and arguments survive the trip.
		assertEquals(e.getLocalizedMessage(Locale.US), back.getLocalizedMessage(Locale.US));
	}

	@Test
	public void serializationRoundTripOfALongTrace() throws Exception {
		IOException deep = new IOException("deep");
		// 5000 identical frames give a cause with a long trace; the round trip must still keep
		// every key.
		StackTraceElement[] trace = new StackTraceElement[5000];
		Arrays.fill(trace, new StackTraceElement("a.B", "m", "B.java", 1));
		deep.setStackTrace(trace);
		BaseException e = new BaseException("noAction", deep, new Object[] { "/x" }, ExceptionType.DESCRIPTIVE_CAUSE_OF_ERROR);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(e);
		}
		BaseException back = (BaseException) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(keys(e.iterator()), keys(back.iterator()));
	}
}
