/* Stand-in for the host's add-on package reader: the identity of an add-on. */
package com.mathworks.mladdonpackaging;

public class AddonProperties {
    private final String fGuid;
    private final String fName;
    private final String fVersion;

    public AddonProperties(String guid, String name, String version) {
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
