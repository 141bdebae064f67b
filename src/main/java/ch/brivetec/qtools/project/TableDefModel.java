/*
 * Holds an ordered list of per-field definition entries for one table. Entries are created only
 * through createAndAddNewEntry, which appends them, and are then filled through package-private
 * setters, so only classes in this package can change an entry while public getters expose it.
 * Each entry carries field and alias names, several type strings, value arrays and integer flags
 * that start at FLAG_FALSE.
 */
package ch.brivetec.qtools.project;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableDefModel {

    /**
     * Insertion order is kept; Table.toScript emits fields in this order and treats the last entry
     * specially.
     */
    private final List<Entry> entries = new ArrayList<Entry>();

    /**
     * Entry is an inner, non-static class, so it needs an instance of this model; this method
     * creates it and appends it in one step, returning it for the caller to fill.
     */
    public Entry createAndAddNewEntry() {
        Entry entry = new Entry();
        entries.add(entry);
        return entry;
    }

    /**
     * Returns a new array on each call, so changing the array leaves the list untouched, but the
     * Entry objects themselves are shared.
     */
    public Entry[] getEntries() {
        return entries.toArray(new Entry[entries.size()]);
    }

    public int size() {
        return entries.size();
    }

    public final class Entry {

        public static final int FLAG_FALSE = 0;
        public static final int FLAG_TRUE = 1;
        public static final int FLAG_POSSIBLE_EMAIL = 1001;
        public static final int FLAG_EMAIL = 5001;
        private boolean notPreParseable = false;
        private String fieldName;
        private String aliasName;
        private String preparedType;
        private String prepareTypeWithoutPrefixes;
        private String preparedTypePrimitive;
        private String valueFromType;
        private float[] floatValues;
        private int[] intValues;
        private String[] stringValues;
        private Date[] dates;
        /**
         * Holds 0 until setSimpleType is called.
         */
        private int simpleType;
        private String structType;
        /**
         * These type flags and guessType start at FLAG_FALSE until their setters run.
         */
        private int percentageType = FLAG_FALSE;
        private int noSpecialType = FLAG_FALSE;
        private int idType = FLAG_FALSE;
        private int notAllowedType = FLAG_FALSE;
        private int guessType = FLAG_FALSE;

        void setNotPreparseable(boolean notPreParseable) {
            this.notPreParseable = notPreParseable;
        }

        public boolean isNotPreParseable() {
            return notPreParseable;
        }

        void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        void setPreparedType(String preparedType) {
            this.preparedType = preparedType;
        }

        void setPreparedTypeWithoutPrefixes(String prepareTypeWithoutPrefixes) {
            this.prepareTypeWithoutPrefixes = prepareTypeWithoutPrefixes;
        }

        void setPrepareTypePrimitive(String preparedTypePrimitive) {
            this.preparedTypePrimitive = preparedTypePrimitive;
        }

        void setValueFromType(String valueFromType) {
            this.valueFromType = valueFromType;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getAliasName() {
            return aliasName;
        }

        public String getPreparedType() {
            return preparedType;
        }

        public String getPrepareTypeWithoutPrefixes() {
            return prepareTypeWithoutPrefixes;
        }

        public String getPreparedTypePrimitive() {
            return preparedTypePrimitive;
        }

        public String getValueFromType() {
            return valueFromType;
        }

        /**
         * Value arrays are stored and returned by reference, so writes through a returned array
         * are seen by every holder.
         */
        void setFloatValues(float[] floatValues) {
            this.floatValues = floatValues;
        }

        void setIntValues(int[] intValues) {
            this.intValues = intValues;
        }

        public float[] getFloatValues() {
            return floatValues;
        }

        public int[] getIntValues() {
            return intValues;
        }

        void setStringValues(String[] stringValues) {
            this.stringValues = stringValues;
        }

        public String[] getStringValues() {
            return stringValues;
        }

        void setDates(Date[] dates) {
            this.dates = dates;
        }

        public Date[] getDates() {
            return dates;
        }

        void setSimpleType(int simpleType) {
            this.simpleType = simpleType;
        }

        public int getSimpleType() {
            return simpleType;
        }

        void setStructType(String structType) {
            this.structType = structType;
        }

        public String getStructType() {
            return structType;
        }

        /**
         * Unlike the other flag setters, this one is public, so code outside the package can set
         * guessType.
         */
        public void setGuessType(int guessType) {
            this.guessType = guessType;
        }

        public int getGuessType() {
            return guessType;
        }

        void setPercentageType(int percentageType) {
            this.percentageType = percentageType;
        }

        void setNoSpecialType(int noSpecialType) {
            this.noSpecialType = noSpecialType;
        }

        void setIdType(int idType) {
            this.idType = idType;
        }

        void setNotAllowedType(int notAllowedType) {
            this.notAllowedType = notAllowedType;
        }

        public int getPercentageType() {
            return percentageType;
        }

        public int getNoSpecialType() {
            return noSpecialType;
        }

        public int getIdType() {
            return idType;
        }

        public int getNotAllowedType() {
            return notAllowedType;
        }
    }
}
