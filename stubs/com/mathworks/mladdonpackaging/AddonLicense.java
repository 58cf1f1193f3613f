/* Stand-in for the host's add-on package reader: a licence text. */
package com.mathworks.mladdonpackaging;

public class AddonLicense {
    private final String fEmailAddress;
    private final String fText;

    public AddonLicense(String emailAddress, String text) {
        fEmailAddress = emailAddress;
        fText = text;
    }

    public String getText() {
        return fText;
    }
}
