/* Stand-in (HOST) for the installer host's progress bar: plain data that the host shows on a screen. */
package com.mathworks.supportsoftwareinstaller.services.pojo;

public class ProgressWidget {
    private boolean fCancelable;
    private boolean fPercentage;
    private String fText;
    private String fSuffix;

    public void setCancelable(boolean cancelable) {
        fCancelable = cancelable;
    }

    public void setPercentage(boolean percentage) {
        fPercentage = percentage;
    }

    public void setText(String text) {
        fText = text;
    }

    public void setSuffix(String suffix) {
        fSuffix = suffix;
    }

    public String getText() {
        return fText;
    }
}
