/*
 * Accepts a serial only when its decimal value lies in one inclusive range, wider than any single
 * range of the other validators here.
 */
package br.com.brisaro.am.iot.k.b;

class Ecr18CloudRangeValidator implements RangeValidator {

    private static final long ECR18_RANGE_START = 1275068416L;
    private static final long ECR18_RANGE_END = 1308622847L;

    @Override
    public boolean isValid(String serial) {
        // For example 1308622847 returns true and 1308622848 returns false; non-numeric text
        // throws NumberFormatException.
        return Long.parseLong(serial) >= ECR18_RANGE_START && Long.parseLong(serial) <= ECR18_RANGE_END;
    }
}
