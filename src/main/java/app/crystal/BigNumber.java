package app.crystal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * An amount of crystals, vouchers or exp of any size, held as a {@link BigDecimal}.
 *
 * <h3>Text forms</h3>
 * <p>Parsing ({@link #BigNumber(String)}, {@link #parse}, {@link #of}, {@link #fromString})
 * accepts:
 * <ul>
 * <li>a plain decimal in any form {@link BigDecimal#BigDecimal(String)} reads ("1200", "0.5",
 * "-3", "1.0E10" as org.json prints a double);</li>
 * <li>the same decimal followed by a suffix (no space): each suffix multiplies by a power of
 * 1000. K = 10^3, M = 10^6, B = 10^9, T = 10^12, then the doubled letters AA = 10^15,
 * BB = 10^18, CC = 10^21, ... ZZ = 10^90. So "10B" is 10^10, "10AA" is 10^16, "10CC" is
 * 10^22 and "10FF" is 10^31, the achievement ladder's steps. Suffixes are upper case only.</li>
 * <li>null, an empty or a blank string, which count as 0 (stored totals start out empty).</li>
 * </ul>
 * Anything else throws {@link NumberFormatException}.
 *
 * <p>The storage forms ({@link #toStorageString()} and its synonyms, used for the database, the
 * JSON sent to the server and the copies made through a string) are the exact plain decimal
 * without trailing zeros and without an exponent, so they read back to the same value.
 *
 * <p>The display form ({@link #format()} and its synonyms) is what the game shows:
 * <ul>
 * <li>below 1000 (in magnitude) the whole part, cut toward zero: 999.9 shows as "999";</li>
 * <li>from 1000 on, the value over the largest power of 1000 that fits, cut (not rounded) to at
 * most two decimals with trailing zeros dropped, and that power's suffix: 1234 shows as
 * "1.23K", 10^10 as "10B", 1.5 x 10^16 as "15AA";</li>
 * <li>past ZZ (10^93 and up) the cut mantissa with an exponent, "1.5E+93", which parses
 * back too.</li>
 * </ul>
 * Cutting never shows a larger amount than the one held. A canonical text (a whole number below 1000,
 * or a mantissa from 1 to below 1000 with at most two decimals and no trailing zeros, plus a
 * suffix) parses and formats back to the same text, for example "10B", "10AA", "10CC", "10FF",
 * "1.5K", "999".
 *
 * <h3>Arithmetic</h3>
 * <p>{@code add(..)} changes this number and returns it: GameDataFactory, SyncTask and
 * PedometerService sum into one object by calling it and dropping the result. Everything else
 * leaves this number as it is and returns a new one ({@code subtract}, {@code plus},
 * {@code minus}, {@code multiply}, {@code divide}, {@code dividedBy}, {@code copy}): their
 * callers pass shared values, such as the entries of GameDataFactory's level tables, and keep
 * using them. Products and quotients keep at most {@value #MAX_SCALE} decimals (half up);
 * dividing by zero throws {@link ArithmeticException}.
 */
public class BigNumber {

    /** Decimals kept by multiply and divide. */
    static final int MAX_SCALE = 10;

    /** Decimals the display keeps on a suffixed mantissa. */
    static final int DISPLAY_DECIMALS = 2;

    /** Suffixes of 1000^1 .. 1000^4; 1000^5 and up use the two-letter codes. */
    private static final String[] SHORT_SUFFIXES = { "K", "M", "B", "T" };

    /** Number of doubled-letter codes, AA .. ZZ. */
    private static final int LETTER_CODES = 26;

    /** The highest power of 1000 with a suffix: ZZ. */
    private static final int MAX_TIER = SHORT_SUFFIXES.length + LETTER_CODES;

    private static final BigDecimal THOUSAND = BigDecimal.valueOf(1000);

    private BigDecimal value;

    public BigNumber(String text) {
        this.value = parseValue(text);
    }

    public BigNumber(BigDecimal value) {
        this.value = value == null ? BigDecimal.ZERO : clean(value);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parsing
    ///////////////////////////////////////////////////////////////////////////

    /** Reads plain or suffixed text; null and blank give 0. */
    public static BigNumber parse(String text) {
        return new BigNumber(text);
    }

    /** Same as {@link #parse(String)}. */
    public static BigNumber of(String text) {
        return new BigNumber(text);
    }

    /** Same as {@link #parse(String)}. */
    public static BigNumber fromString(String text) {
        return new BigNumber(text);
    }

    private static BigDecimal parseValue(String text) {
        if (text == null) {
            return BigDecimal.ZERO;
        }
        String s = text.trim();
        if (s.length() == 0) {
            return BigDecimal.ZERO;
        }

        // The suffix is the run of capital letters at the end. "E" alone is never a suffix, so
        // an exponent ("1.5E3") always ends in a digit and is left to BigDecimal.
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) >= 'A' && s.charAt(end - 1) <= 'Z') {
            end--;
        }
        String suffix = s.substring(end);
        String number = s.substring(0, end);
        if (number.length() == 0) {
            throw new NumberFormatException("No number in \"" + text + "\"");
        }

        int tier = suffix.length() == 0 ? 0 : tierOf(suffix);
        if (tier < 0) {
            throw new NumberFormatException("Unknown suffix \"" + suffix + "\" in \"" + text + "\"");
        }

        BigDecimal mantissa = new BigDecimal(number);
        return clean(mantissa.scaleByPowerOfTen(3 * tier));
    }

    /** Power of 1000 a suffix stands for, or -1 when it is not one. */
    private static int tierOf(String suffix) {
        if (suffix.length() == 1) {
            for (int i = 0; i < SHORT_SUFFIXES.length; i++) {
                if (SHORT_SUFFIXES[i].equals(suffix)) {
                    return i + 1;
                }
            }
            return -1;
        }
        if (suffix.length() == 2 && suffix.charAt(0) == suffix.charAt(1)) {
            return SHORT_SUFFIXES.length + 1 + (suffix.charAt(0) - 'A');
        }
        return -1;
    }

    /** Suffix of a power of 1000, 1 .. MAX_TIER. */
    private static String suffixOf(int tier) {
        if (tier <= SHORT_SUFFIXES.length) {
            return SHORT_SUFFIXES[tier - 1];
        }
        char letter = (char) ('A' + tier - SHORT_SUFFIXES.length - 1);
        return new String(new char[] { letter, letter });
    }

    /**
     * Drops trailing zeros but never writes an exponent: 1.50 becomes 1.5, 1E+3 becomes 1000.
     */
    private static BigDecimal clean(BigDecimal v) {
        if (v.signum() == 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal stripped = v.stripTrailingZeros();
        if (stripped.scale() < 0) {
            stripped = stripped.setScale(0);
        }
        return stripped;
    }

    private static BigDecimal limit(BigDecimal v) {
        if (v.scale() > MAX_SCALE) {
            v = v.setScale(MAX_SCALE, RoundingMode.HALF_UP);
        }
        return clean(v);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Arithmetic that changes this number
    ///////////////////////////////////////////////////////////////////////////

    /** Adds to this number and returns it. */
    public BigNumber add(BigNumber other) {
        if (other != null) {
            value = clean(value.add(other.value));
        }
        return this;
    }

    /** Adds a plain or suffixed text (see {@link #parse}) to this number and returns it. */
    public BigNumber add(String other) {
        value = clean(value.add(parseValue(other)));
        return this;
    }

    /** Adds to this number and returns it. */
    public BigNumber add(int other) {
        value = clean(value.add(BigDecimal.valueOf(other)));
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Arithmetic that returns a new number
    ///////////////////////////////////////////////////////////////////////////

    /** this - other, as a new number. */
    public BigNumber subtract(BigNumber other) {
        return new BigNumber(other == null ? value : value.subtract(other.value));
    }

    /** this + other, as a new number. */
    public BigNumber plus(BigNumber other) {
        return new BigNumber(other == null ? value : value.add(other.value));
    }

    /** this - other, as a new number. */
    public BigNumber minus(BigNumber other) {
        return subtract(other);
    }

    /** this x factor, as a new number. */
    public BigNumber multiply(BigDecimal factor) {
        return new BigNumber(limit(value.multiply(factor)));
    }

    /** this x other, as a new number. */
    public BigNumber multiply(BigNumber other) {
        return multiply(other.value);
    }

    /** this / divisor, as a new number; dividing by zero throws ArithmeticException. */
    public BigNumber divide(BigNumber divisor) {
        return divide(divisor.value);
    }

    /** this / divisor, as a new number; dividing by zero throws ArithmeticException. */
    public BigNumber dividedBy(int divisor) {
        return divide(BigDecimal.valueOf(divisor));
    }

    private BigNumber divide(BigDecimal divisor) {
        return new BigNumber(limit(value.divide(divisor, MAX_SCALE, RoundingMode.HALF_UP)));
    }

    /** An independent number with the same value. */
    public BigNumber copy() {
        return new BigNumber(value);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Values
    ///////////////////////////////////////////////////////////////////////////

    /** The value itself (BigDecimal is immutable, so this cannot change the number). */
    public BigDecimal getValue() {
        return value;
    }

    public BigDecimal toBigDecimal() {
        return value;
    }

    /** The value without trailing zeros (and without a negative scale). */
    public BigDecimal normalize() {
        return clean(value);
    }

    /** The whole part, cut toward zero. */
    public BigInteger toBigInteger() {
        return value.toBigInteger();
    }

    /** The whole part, cut toward zero; only the low 64 bits are kept for larger values. */
    public long toLong() {
        return value.longValue();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Comparison (always -1, 0 or 1)
    ///////////////////////////////////////////////////////////////////////////

    public int compareTo(BigDecimal other) {
        return value.compareTo(other);
    }

    public int compareTo(BigInteger other) {
        return value.compareTo(new BigDecimal(other));
    }

    public int compareTo(int other) {
        return value.compareTo(BigDecimal.valueOf(other));
    }

    /** Same as {@link #compareTo(int)}. */
    public int compareWith(int other) {
        return compareTo(other);
    }

    /** Same as {@link #compareTo(BigDecimal)}. */
    public int compareWith(BigDecimal other) {
        return compareTo(other);
    }

    /** Same as {@link #compareTo(BigDecimal)}. */
    public int compareWithValue(BigDecimal other) {
        return compareTo(other);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Storage forms: exact, read back by new BigNumber(String) / parse
    ///////////////////////////////////////////////////////////////////////////

    /** The exact plain decimal, e.g. "1200" or "0.5". */
    public String toStorageString() {
        return value.toPlainString();
    }

    /** Same as {@link #toStorageString()}. */
    @Override
    public String toString() {
        return toStorageString();
    }

    /** Same as {@link #toStorageString()}. */
    public String toStorageValue() {
        return toStorageString();
    }

    /** Same as {@link #toStorageString()}. */
    public String toPlainString() {
        return toStorageString();
    }

    /** Same as {@link #toStorageString()}. */
    public String toValueString() {
        return toStorageString();
    }

    /** Same as {@link #toStorageString()}. */
    public String toStringValue() {
        return toStorageString();
    }

    /** Same as {@link #toStorageString()}. */
    public String asString() {
        return toStorageString();
    }

    /** Same as {@link #toStorageString()}. */
    public String toText() {
        return toStorageString();
    }

    /** Same as {@link #toStorageString()}: JSON carries the amount as a string. */
    public String toJsonString() {
        return toStorageString();
    }

    /**
     * The value to put into a JSONObject: the storage string. A string keeps every digit, where
     * a JSON number would be read back as a double.
     */
    public Object toJsonValue() {
        return toStorageString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Display forms: what the game shows (see the class comment)
    ///////////////////////////////////////////////////////////////////////////

    /** The display form, e.g. "999", "1.23K", "10B", "15AA". */
    public String format() {
        BigDecimal magnitude = value.abs();
        String sign = value.signum() < 0 ? "-" : "";

        if (magnitude.compareTo(THOUSAND) < 0) {
            BigInteger whole = magnitude.toBigInteger();
            return whole.signum() == 0 ? "0" : sign + whole.toString();
        }

        // Decimal exponent of the leading digit (3 or more here); each tier is 3 of them.
        int exponent = magnitude.precision() - magnitude.scale() - 1;
        int tier = exponent / 3;
        String suffix;
        if (tier > MAX_TIER) {
            tier = exponent;
            suffix = null;
        } else {
            suffix = suffixOf(tier);
        }

        BigDecimal mantissa = magnitude.scaleByPowerOfTen(-(suffix == null ? exponent : 3 * tier))
                .setScale(DISPLAY_DECIMALS, RoundingMode.DOWN);
        String digits = clean(mantissa).toPlainString();
        if (suffix == null) {
            return sign + digits + "E+" + exponent;
        }
        return sign + digits + suffix;
    }

    /** Same as {@link #format()}. */
    public String getDisplayText() {
        return format();
    }

    /** Same as {@link #format()}. */
    public String toDisplayString() {
        return format();
    }

    /** Same as {@link #format()}. */
    public String getDisplayValue() {
        return format();
    }

    /** Same as {@link #format()}. */
    public String toShortString() {
        return format();
    }

    /** Same as {@link #format()}. */
    public String toCompactString() {
        return format();
    }

    /** Same as {@link #format()}. */
    public String toAmountString() {
        return format();
    }

    /** Same as {@link #format()}. */
    public String toHintString() {
        return format();
    }

    /** Same as {@link #format()}. */
    public String getText() {
        return format();
    }

    /** Same as {@link #format()}; the argument of a plist "desc" format string. */
    public String getAmount() {
        return format();
    }

    /** The display form of an exp-per-step bonus, as the shop tips show it. */
    public String getGrowthRate() {
        return format();
    }

    /** The display form of an exp-per-step bonus, as sent with the Walk_Started event. */
    public String getExpBonus() {
        return format();
    }
}
