package com.ibm.rdf.store.internal.schema;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts, maximum, mean and histogram of one measured quantity (for example the number of
 * predicates per subject), fed one value per key.
 */
public class BasicStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final String unit;

	private long valueCounter = 0;

	private BigInteger valueSum = BigInteger.ZERO;

	private int maxValue = 0;

	private final Histogram histogram = new Histogram();

	public BasicStatistics(String name, String unit) {
		this.name = name;
		this.unit = unit;
	}

	/**
	 * Records the value measured for one key.
	 */
	public void updateStatistics(String key, int value) {
		valueCounter++;
		valueSum = valueSum.add(BigInteger.valueOf(value));
		maxValue = Math.max(maxValue, value);
		histogram.add(value);
	}

	public int getMaxValue() {
		return maxValue;
	}

	public long getValueCounter() {
		return valueCounter;
	}

	/**
	 * The mean of the values recorded, 0 when none was.
	 */
	public BigDecimal getArithmeticMean() {
		if (valueCounter == 0) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(valueSum).divide(BigDecimal.valueOf(valueCounter), MathContext.DECIMAL64);
	}

	public Histogram getHistogram() {
		return histogram;
	}

	/**
	 * How many times each value was recorded.
	 */
	public static class Histogram implements Serializable {

		private static final long serialVersionUID = 1L;

		private final TreeMap<Integer, Long> counts = new TreeMap<Integer, Long>();

		void add(int value) {
			Long c = counts.get(value);
			counts.put(value, c == null ? 1L : c + 1);
		}

		/**
		 * How many recorded values are greater than the given one: the entries that do not fit
		 * in that size.
		 */
		public BigInteger getTotalAbove(int value) {
			BigInteger total = BigInteger.ZERO;
			for (Map.Entry<Integer, Long> e : counts.tailMap(value, false).entrySet()) {
				total = total.add(BigInteger.valueOf(e.getValue()));
			}
			return total;
		}
	}
}
