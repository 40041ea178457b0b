package com.obreno.cd2.careasyapps;

/**
 * A dotted protocol version such as "1.0.5", ordered field by field as numbers, so "1.10" is
 * newer than "1.9". Missing trailing fields count as zero ("1.0" equals "1.0.0").
 */
public class Version implements Comparable<Version> {

    private final int[] fields;

    /**
     * @param version dotted version made only of numbers
     * @throws IllegalArgumentException when the text is null or not a dotted number list
     */
    public Version(String version) {
        if (version == null || !version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format: " + version);
        }
        String[] parts = version.split("\\.");
        fields = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            fields[i] = Integer.parseInt(parts[i]);
        }
    }

    @Override
    public int compareTo(Version other) {
        int length = Math.max(fields.length, other.fields.length);
        for (int i = 0; i < length; i++) {
            int mine = i < fields.length ? fields[i] : 0;
            int theirs = i < other.fields.length ? other.fields[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
