/*
 * Holds what one reorganisation check found for a store, as plain fields that are set one by one
 * through setters and read back through getters. The direct (DPH) and reverse (RPH) primary hash
 * tables each get a parallel set of space, spill, column, bucket and colouring fields, plus a flag
 * saying whether that table needs a reorg. Until a setter runs, a field keeps Java's default: 0,
 * false or null. Only two members compute anything. getMaxColorsRequired derives a column count
 * from a side's colour mappings, and toString prints a multi-line summary that calls it for both
 * sides.
 */
package com.ibm.rdf.store.internal.schema;

import com.ibm.rdf.store.filter.FilterPredicate;
import com.ibm.wala.util.collections.Pair;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * What a reorganisation check found for a store: per primary hash table (direct and reverse) the
 * space, spill and column figures, the colourings computed from the data, whether a reorg is
 * required, and the sizes the reorganised tables get.
 */
public class ReorgReport {
    /**
     * The field and its accessors spell it "Lenght", but toString prints the label as
     * averageLongURILength.
     */
    private int averageLongURILenght;
    private int averageURILength;
    /**
     * Bucket sizes and column lengths are stored exactly as set. colsRequired in toString is
     * computed from the mappings, not from these fields, so the two figures can differ.
     */
    private int bucketSizeDPH;
    private int bucketSizeRPH;
    private int columnLengthDPH;
    private int columnLengthRPH;
    private int dphColumnUsage;
    private int dphSpaceAlloted;
    private int dphSpaceUsed;
    /**
     * Spill rate, column usage and space figures are kept as ints with no range check. Any scaling
     * is left to whoever sets them.
     */
    private int dphSpillRate;
    private int numberOfLongURI;
    private int rphColumnUsage;
    private int rphSpaceAlloted;
    private int rphSpaceUsed;
    private int rphSpillRate;
    /**
     * The accessor names keep the lower-case "g" prefix: getgIDMaxStringLength and
     * setgIDMaxStringLength.
     */
    private int gIDMaxStringLength;

    /**
     * The colouring, column-length-change and reorg flags are separate for each side, so one table
     * can need a reorg while the other does not.
     */
    private boolean coloringUsedForDirect;
    private boolean coloringUsedForReverse;
    private boolean columnLengthChangeForDirect;
    private boolean columnLengthChangeForReverse;
    private boolean reOrgRequiredForDPH;
    private boolean reOrgRequiredForRPH;
    /**
     * toString prints this as its first line.
     */
    private boolean storeEmpty;

    /**
     * Holds two maps from string to colour number. getMaxColorsRequired reads the values of both
     * fst and snd. A null pair counts as no colouring.
     */
    private Pair<Map<String, Integer>, Map<String, Integer>> dphMappings;

    /**
     * Same shape as dphMappings, for the reverse side.
     */
    private Pair<Map<String, Integer>, Map<String, Integer>> rphMappings;

    /**
     * toString prints only the array length, and a null array counts as 0.
     */
    private FilterPredicate[] systemPredicates;

    public int getAverageLongURILenght() {
        return averageLongURILenght;
    }

    public void setAverageLongURILenght(int averageLongURILenght) {
        this.averageLongURILenght = averageLongURILenght;
    }

    public int getAverageURILength() {
        return averageURILength;
    }

    public void setAverageURILength(int averageURILength) {
        this.averageURILength = averageURILength;
    }

    public int getBucketSizeDPH() {
        return bucketSizeDPH;
    }

    public void setBucketSizeDPH(int bucketSizeDPH) {
        this.bucketSizeDPH = bucketSizeDPH;
    }

    public int getBucketSizeRPH() {
        return bucketSizeRPH;
    }

    public void setBucketSizeRPH(int bucketSizeRPH) {
        this.bucketSizeRPH = bucketSizeRPH;
    }

    public int getColumnLengthDPH() {
        return columnLengthDPH;
    }

    public void setColumnLengthDPH(int columnLengthDPH) {
        this.columnLengthDPH = columnLengthDPH;
    }

    public int getColumnLengthRPH() {
        return columnLengthRPH;
    }

    public void setColumnLengthRPH(int columnLengthRPH) {
        this.columnLengthRPH = columnLengthRPH;
    }

    public int getDphColumnUsage() {
        return dphColumnUsage;
    }

    public void setDphColumnUsage(int dphColumnUsage) {
        this.dphColumnUsage = dphColumnUsage;
    }

    public int getDphSpaceAlloted() {
        return dphSpaceAlloted;
    }

    public void setDphSpaceAlloted(int dphSpaceAlloted) {
        this.dphSpaceAlloted = dphSpaceAlloted;
    }

    public void setDphSpaceUsed(int dphSpaceUsed) {
        this.dphSpaceUsed = dphSpaceUsed;
    }

    public int getDphSpillRate() {
        return dphSpillRate;
    }

    public void setDphSpillRate(int dphSpillRate) {
        this.dphSpillRate = dphSpillRate;
    }

    public void setNumberOfLongURI(int numberOfLongURI) {
        this.numberOfLongURI = numberOfLongURI;
    }

    public int getRphColumnUsage() {
        return rphColumnUsage;
    }

    public void setRphColumnUsage(int rphColumnUsage) {
        this.rphColumnUsage = rphColumnUsage;
    }

    public int getRphSpaceAlloted() {
        return rphSpaceAlloted;
    }

    public void setRphSpaceAlloted(int rphSpaceAlloted) {
        this.rphSpaceAlloted = rphSpaceAlloted;
    }

    public void setRphSpaceUsed(int rphSpaceUsed) {
        this.rphSpaceUsed = rphSpaceUsed;
    }

    public int getRphSpillRate() {
        return rphSpillRate;
    }

    public void setRphSpillRate(int rphSpillRate) {
        this.rphSpillRate = rphSpillRate;
    }

    public int getgIDMaxStringLength() {
        return gIDMaxStringLength;
    }

    public void setgIDMaxStringLength(int gIDMaxStringLength) {
        this.gIDMaxStringLength = gIDMaxStringLength;
    }

    public boolean isColoringUsedForDirect() {
        return coloringUsedForDirect;
    }

    public void setColoringUsedForDirect(boolean coloringUsedForDirect) {
        this.coloringUsedForDirect = coloringUsedForDirect;
    }

    public boolean isColoringUsedForReverse() {
        return coloringUsedForReverse;
    }

    public void setColoringUsedForReverse(boolean coloringUsedForReverse) {
        this.coloringUsedForReverse = coloringUsedForReverse;
    }

    public void setColumnLengthChangeForDirect(boolean columnLengthChangeForDirect) {
        this.columnLengthChangeForDirect = columnLengthChangeForDirect;
    }

    public void setColumnLengthChangeForReverse(boolean columnLengthChangeForReverse) {
        this.columnLengthChangeForReverse = columnLengthChangeForReverse;
    }

    public boolean isReOrgRequiredForDPH() {
        return reOrgRequiredForDPH;
    }

    public void setReOrgRequiredForDPH(boolean reOrgRequiredForDPH) {
        this.reOrgRequiredForDPH = reOrgRequiredForDPH;
    }

    public boolean isReOrgRequiredForRPH() {
        return reOrgRequiredForRPH;
    }

    public void setReOrgRequiredForRPH(boolean reOrgRequiredForRPH) {
        this.reOrgRequiredForRPH = reOrgRequiredForRPH;
    }

    public boolean isStoreEmpty() {
        return storeEmpty;
    }

    public void setStoreEmpty(boolean storeEmpty) {
        this.storeEmpty = storeEmpty;
    }

    public Pair<Map<String, Integer>, Map<String, Integer>> getDphMappings() {
        return dphMappings;
    }

    public void setDphMappings(Pair<Map<String, Integer>, Map<String, Integer>> dphMappings) {
        this.dphMappings = dphMappings;
    }

    public Pair<Map<String, Integer>, Map<String, Integer>> getRphMappings() {
        return rphMappings;
    }

    public void setRphMappings(Pair<Map<String, Integer>, Map<String, Integer>> rphMappings) {
        this.rphMappings = rphMappings;
    }

    public FilterPredicate[] getSystemPredicates() {
        return systemPredicates;
    }

    public void setSystemPredicates(FilterPredicate[] systemPredicates) {
        this.systemPredicates = systemPredicates;
    }

    /**
     * The columns the colouring of one side needs: its highest colour (over both colourings)
     * plus one, or 0 without a colouring.
     */
    public int getMaxColorsRequired(boolean forDirect) {
        // The boolean picks the side: true reads the direct mappings, false the reverse ones.
        Pair<Map<String, Integer>, Map<String, Integer>> mappings = forDirect ? dphMappings : rphMappings;
        // With no pair set, the side needs no colouring columns and the result is 0.
        if (mappings == null) {
            return 0;
        }
        // Colours from both maps are merged, and the set drops repeats. Order has no effect,
        // because only the maximum is taken.
        Set<Integer> colors = new LinkedHashSet<Integer>(mappings.fst.values());
        colors.addAll(mappings.snd.values());
        // Starting at -1 makes two empty maps give -1 + 1 = 0. For example, colours {0, 3} and {2}
        // give a maximum of 3, so the method returns 4.
        int maxColor = -1;
        for (Integer color : colors) {
            maxColor = Math.max(maxColor, color);
        }
        // The result is the highest colour plus one, not the number of distinct colours. Colours
        // {0, 5} give 6, not 2.
        return maxColor + 1;
    }

    @Override
    public String toString() {
        // Builds one line per group, each ending in a newline, as key=value pairs separated by
        // spaces.
        StringBuilder sb = new StringBuilder();
        sb.append("storeEmpty=").append(storeEmpty).append('\n');
        // Only the count of system predicates is printed, not the predicates themselves.
        sb.append("systemPredicates=").append(systemPredicates == null ? 0 : systemPredicates.length).append('\n');
        sb.append("gIDMaxStringLength=").append(gIDMaxStringLength).append('\n');
        sb.append("averageURILength=").append(averageURILength).append('\n');
        sb.append("averageLongURILength=").append(averageLongURILenght).append('\n');
        sb.append("numberOfLongURI=").append(numberOfLongURI).append('\n');
        // The direct line prints the flags and figures for the DPH table. colsRequired is
        // recomputed from the mappings on every call.
        sb.append("direct_primary_hash: reorg=").append(reOrgRequiredForDPH)
                .append(" coloring=").append(coloringUsedForDirect)
                .append(" spillRate=").append(dphSpillRate)
                .append(" columnUsage=").append(dphColumnUsage)
                .append(" spaceAlloted=").append(dphSpaceAlloted)
                .append(" spaceUsed=").append(dphSpaceUsed)
                .append(" colsRequired=").append(getMaxColorsRequired(true))
                .append(" bucketSize=").append(bucketSizeDPH)
                .append(" columnLength=").append(columnLengthDPH)
                .append(" columnLengthChange=").append(columnLengthChangeForDirect).append('\n');
        // The reverse line lists its keys in the same order as the direct line, so the two lines
        // can be compared field by field.
        sb.append("reverse_primary_hash: reorg=").append(reOrgRequiredForRPH)
                .append(" coloring=").append(coloringUsedForReverse)
                .append(" spillRate=").append(rphSpillRate)
                .append(" columnUsage=").append(rphColumnUsage)
                .append(" spaceAlloted=").append(rphSpaceAlloted)
                .append(" spaceUsed=").append(rphSpaceUsed)
                .append(" colsRequired=").append(getMaxColorsRequired(false))
                .append(" bucketSize=").append(bucketSizeRPH)
                .append(" columnLength=").append(columnLengthRPH)
                .append(" columnLengthChange=").append(columnLengthChangeForReverse).append('\n');
        // The result ends with a newline, because every line appended above ends with one.
        return sb.toString();
    }
}
