/*
 * JUnit tests of BigNumber's text parsing, display format and arithmetic. plain() turns text into
 * the storage string, the full digit form, so each parsing case compares exact digits. The other
 * tests check format() on chosen values and whether each operation changes its receiver.
 */
package app.crystal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

public class BigNumberTest {

	private static String plain(String text) {
		return new BigNumber(text).toStorageString();
	}

	@Test
	public void suffixesAreKMBTThenDoubledLetters() {
		assertEquals("1500", plain("1.5K"));
		assertEquals("10000000000", plain("10B"));
		assertEquals("7000000000000", plain("7T"));
		// AA is the step right above T (10^12), so 10AA = 10 × 10^15 = 10^16. Each doubled letter
		// adds three digits, which puts ZZ at 10^(15 + 25 × 3) = 10^90; that is why 1ZZ has thirty
		// zero groups.
		assertEquals("10000000000000000", plain("10AA"));
		assertEquals("1" + "000".repeat(30), plain("1ZZ"));
		// Null and blank text both read as zero.
		assertEquals("0", plain(null));
		assertEquals("0", plain(" "));
		// Plain exponent notation is accepted too: 1.2E4 stores as 12000.
		assertEquals("12000", plain("1.2E4"));
	}

	@Test
	public void unknownSuffixesAreRejected() {
		// A single letter other than K/M/B/T, mixed or tripled letters, lower case and a suffix
		// with no number each throw NumberFormatException.
		for (String bad : new String[] { "10A", "10AB", "10k", "B", "10AAA" }) {
			try {
				new BigNumber(bad);
				fail(bad);
			} catch (NumberFormatException expected) {
			}
		}
	}

	@Test
	public void displayCutsToTwoDecimalsUnderTheLargestSuffix() {
		// Digits are cut, not rounded: 999.9 shows 999, and 1239 gives 1.239K, shown as 1.23K.
		assertEquals("999", new BigNumber("999.9").format());
		assertEquals("1.23K", new BigNumber("1239").format());
		assertEquals("10B", new BigNumber("10000000000").format());
		assertEquals("15AA", new BigNumber("15000000000000000").format());
		assertEquals("-1.5K", new BigNumber("-1500").format());
		// 999999 × 10^87 is 999.999ZZ, cut to 999.99ZZ. 1.5E93 is 1500ZZ, which is past what ZZ
		// can show, so it falls back to exponent form.
		assertEquals("999.99ZZ", new BigNumber("999999" + "000".repeat(29)).format());
		assertEquals("1.5E+93", new BigNumber("1.5E93").format());
		// Each displayed form parses back to itself, so format's output is valid constructor
		// input.
		for (String canonical : new String[] { "10B", "10AA", "10CC", "10FF", "1.5K", "999", "1.5E+93" }) {
			assertEquals(canonical, new BigNumber(canonical).format());
		}
	}

	@Test
	public void addChangesTheNumberOtherArithmeticDoesNot() {
		BigNumber total = new BigNumber("1K");
		// add changes and returns the same instance. subtract, plus, multiply and divide return
		// new numbers and leave total at 1500 and price at 200.
		assertSame(total, total.add(new BigNumber("500")));
		assertEquals("1500", total.toStorageString());

		BigNumber price = new BigNumber("200");
		assertEquals("1300", total.subtract(price).toStorageString());
		assertEquals("1700", total.plus(price).toStorageString());
		assertEquals("300000", total.multiply(price).toStorageString());
		assertEquals("7.5", total.divide(price).toStorageString());
		assertEquals("1500", total.toStorageString());
		assertEquals("200", price.toStorageString());

		// Results keep ten decimals: 1/3 becomes 0.3333333333, and 0.00000000015 becomes
		// 0.0000000002.
		assertEquals("0.3333333333", new BigNumber("1").dividedBy(3).toStorageString());
		assertEquals("0.0000000002", new BigNumber("0.00000000015").multiply(BigDecimal.ONE).toStorageString());
		try {
			// Dividing by zero throws ArithmeticException.
			total.dividedBy(0);
			fail();
		} catch (ArithmeticException expected) {
		}
	}
}
