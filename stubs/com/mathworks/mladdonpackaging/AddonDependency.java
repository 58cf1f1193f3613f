/* Stand-in for the host's add-on package reader: one required add-on; absent values are "". */
package com.mathworks.mladdonpackaging;

public class AddonDependency {
    private final String fName;
    private final String fIdentifier;
    private final String fEarliestVersion;
    private final String fLatestVersion;
    private final String fDownloadURL;
    private final String fChecksum;
    private final String fChecksumVersion;

    AddonDependency(String name, String identifier, String earliestVersion, String latestVersion,
                    String downloadURL, String checksum, String checksumVersion) {
        fName = name;
        fIdentifier = identifier;
        fEarliestVersion = earliestVersion;
        fLatestVersion = latestVersion;
        fDownloadURL = downloadURL;
        fChecksum = checksum;
        fChecksumVersion = checksumVersion;
    }

    public String getName() {
        return fName;
    }

    public String getIdentifier() {
        return fIdentifier;
    }

    public String getEarliestVersion() {
        return fEarliestVersion;
    }

    public String getLatestVersion() {
        return fLatestVersion;
    }

    public boolean hasDownloadURL() {
        return !fDownloadURL.isEmpty();
    }

    public String getDownloadURL() {
        return fDownloadURL;
    }

    public String getChecksum() {
        return fChecksum;
    }

    public String getChecksumVersion() {
        return fChecksumVersion;
    }
}
