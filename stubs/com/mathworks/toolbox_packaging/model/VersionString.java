/* Stand-in for the host's packaging helpers: a version of dotted numbers, compared part by part
 * (a missing part counts as 0). */
package com.mathworks.toolbox_packaging.model;

public class VersionString implements Comparable<VersionString> {
    private final String[] fParts;

    public VersionString(String version) {
        fParts = version.trim().split("\\.");
    }

    @Override
    public int compareTo(VersionString other) {
        for (int i = 0; i < Math.max(fParts.length, other.fParts.length); i++) {
            int c = Long.compare(part(i), other.part(i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private long part(int i) {
        return i < fParts.length ? Long.parseLong(fParts[i]) : 0;
    }
}
