/*
 * Tests TypedValue's main, its numeric and timestamp rules for given type codes, how
 * SimpleHashtable places entries from caller-given hash counts, and how SecondaryGroupHashtable
 * prints its rows.
 */
package vellevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.rdf.store.Helpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;

public class VellevoTest {

	@Test
	public void mainFindsTheValueUnderAnEqualKey() {
		assertEquals("t1", Helpers.out(() -> TypedValue.main(new String[0])).trim());
	}

	@Test
	public void numericAndTimestampRules() {
		// Under codes 703 and 718 the text comes back as is; under 702 the result is null.
		assertEquals("12.5", TypedValue.getNumericValue((short) 703, "12.5"));
		assertEquals("x", TypedValue.getNumericValue((short) 718, "x"));
		assertNull(TypedValue.getNumericValue((short) 702, "12"));
		// Under 702 an offset written +0100 comes back as +01:00; a value with no offset or with Z
		// is unchanged, and 701 gives null.
		assertEquals("2012-01-02T10:11:12+01:00",
				TypedValue.getTimeStampValue((short) 702, "2012-01-02T10:11:12+0100"));
		assertEquals("2012-01-02T10:11:12", TypedValue.getTimeStampValue((short) 702, "2012-01-02T10:11:12"));
		assertEquals("2012-01-02T10:11:12Z", TypedValue.getTimeStampValue((short) 702, "2012-01-02T10:11:12Z"));
		assertNull(TypedValue.getTimeStampValue((short) 701, "2012-01-02T10:11:12+0100"));
	}

	@Test
	public void slotsComeFromTheGivenHashCounts() {
		SimpleHashtable<TypedValue> table = new SimpleHashtable<TypedValue>(new HashMap<String, int[]>(), 4,
				new TypedValue("", (short) 0));
		table.put("p1", new TypedValue("v1", (short) 701), new int[] { 1, 2, 3 });
		// Cells are separated by backquotes; p1 fills one cell group, and the empty cells around
		// it are the unused slots.
		assertEquals("```\"p1\"`v1`701```````", table.toRecordLine());
		table.put("p2", new TypedValue("v2", (short) 701), new int[] { 1, 2, 3 });
		// p3 lists its counts in a different order from p1 and p2, so it can still find a free
		// candidate.
		table.put("p3", new TypedValue("v3", (short) 701), new int[] { 1, 3, 2 });
		// all three candidates of p4 are taken: nothing is stored
		assertNull(table.put("p4", new TypedValue("v4", (short) 701), new int[] { 1, 2, 3 }));
		assertEquals(3, table.size());
		// The secondary line lists the stored keys, one cell each.
		assertEquals("`p1`p2`p3`", table.toSecondaryRecordLine());
	}

	@Test
	public void secondaryGroupPrintsEveryRow() throws HashingException {
		SecondaryGroupHashtable<TypedValue> group = new SecondaryGroupHashtable<TypedValue>(
				new TypedValue("", (short) 0));
		group.put(new TypedValue("v1", (short) 701));
		// A null entry is still kept, so the collision count is 2 and it prints as a row with
		// empty cells.
		group.put(null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		group.printHashContent(new PrintStream(out, true), "lid:1", "gid");
		assertEquals(2, group.getNrColisions());
		// Carriage returns are removed so the check holds wherever println writes \r\n.
		assertEquals("gid`lid:1`v1`701`\ngid`lid:1```\n", out.toString().replace("\r", ""));
	}
}
