/* Stand-in for the host's app manager: the identity of an app. */
package com.mathworks.appmanagement.model;

public class AppMetadata {
    private final String fGuid;
    private final String fName;
    private final String fVersion;

    AppMetadata(String guid, String name, String version) {
        fGuid = guid;
        fName = name;
        fVersion = version;
    }

    public String getGuid() {
        return fGuid;
    }

    public String getName() {
        return fName;
    }

    public String getVersion() {
        return fVersion;
    }
}
