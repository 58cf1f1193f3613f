/* Stand-in (HOST) for the installer host's notes screen: plain data that the host shows on a screen. */
package com.mathworks.supportsoftwareinstaller.services.pojo;

public class NotesInfo {
    private final String fMessage;
    private final String fTitle;
    private final boolean fShowLink;
    private final boolean fSkip;

    public NotesInfo(String message, String title, boolean showLink, boolean skip) {
        fMessage = message;
        fTitle = title;
        fShowLink = showLink;
        fSkip = skip;
    }

    public String getMessage() {
        return fMessage;
    }

    public boolean isSkip() {
        return fSkip;
    }
}
