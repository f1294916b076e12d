/*
 * Checks that bundle lookup for this base name picks the Russian bundle classes for both the ru
 * and ru_RU locales, and that their MessageFormat patterns fill in a file name and pick the word
 * form from a count.
 */
package sqlj.mesg;

import static org.junit.Assert.assertEquals;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class RussianBundleTest {

	private static final String BASE = "sqlj.mesg.CustomizerHarnessErrorsText";

	@Test
	public void bundlesAreFoundForRuAndRuRu() {
		ResourceBundle ru = ResourceBundle.getBundle(BASE, new Locale("ru"));
		ResourceBundle ruRu = ResourceBundle.getBundle(BASE, new Locale("ru", "RU"));
		// Comparing exact classes makes sure ru_RU resolves to its own class rather than falling
		// back to the ru bundle.
		assertEquals(CustomizerHarnessErrorsText_ru.class, ru.getClass());
		assertEquals(CustomizerHarnessErrorsText_ru_RU.class, ruRu.getClass());
		assertEquals("недопустимое имя файла: a.ser",
				MessageFormat.format(ruRu.getString("m11"), "a.ser"));
	}

	@Test
	public void pluralFormsFollowTheCount() {
		ResourceBundle ru = ResourceBundle.getBundle(BASE, new Locale("ru", "RU"));
		String errors = ru.getString("m9");
		// A count of zero formats to an empty string; 1, 3 and 7 each take a different ending.
		assertEquals("", MessageFormat.format(errors, 0));
		assertEquals("1 ошибка", MessageFormat.format(errors, 1));
		assertEquals("3 ошибки", MessageFormat.format(errors, 3));
		assertEquals("7 ошибок", MessageFormat.format(errors, 7));
		assertEquals("2 предупреждения", MessageFormat.format(ru.getString("m10"), 2));
	}
}
