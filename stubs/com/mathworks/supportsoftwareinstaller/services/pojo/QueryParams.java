/* Stand-in (HOST) for the installer host's query parameters of a session: plain data that the host shows on a screen. */
package com.mathworks.supportsoftwareinstaller.services.pojo;

public class QueryParams {
    private final String fArchiveLocation;

    public QueryParams(String archiveLocation) {
        fArchiveLocation = archiveLocation;
    }

    public String getArchiveLocation() {
        return fArchiveLocation;
    }
}
