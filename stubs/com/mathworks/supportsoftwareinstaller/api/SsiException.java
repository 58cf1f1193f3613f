/* Stand-in for the installer host's error type: an error with the title and message that a screen shows. */
package com.mathworks.supportsoftwareinstaller.api;

public class SsiException extends Exception {
    private final String fTitle;

    public SsiException(String title, String message, Throwable cause) {
        super(message, cause);
        fTitle = title;
    }

    public String getTitle() {
        return fTitle;
    }
}
