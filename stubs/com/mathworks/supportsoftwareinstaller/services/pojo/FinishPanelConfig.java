/* Stand-in (HOST) for the installer host's finish screen settings: plain data that the host shows on a screen. */
package com.mathworks.supportsoftwareinstaller.services.pojo;

public class FinishPanelConfig {
    private final boolean fShowFinalCheckbox;
    private final boolean fShowHwSetup;
    private final boolean fFinalCheckboxChecked;
    private String fFinalCheckboxActionText;

    public FinishPanelConfig(boolean showFinalCheckbox, boolean showHwSetup, boolean finalCheckboxChecked) {
        fShowFinalCheckbox = showFinalCheckbox;
        fShowHwSetup = showHwSetup;
        fFinalCheckboxChecked = finalCheckboxChecked;
    }

    public void setFinalCheckboxActionText(String text) {
        fFinalCheckboxActionText = text;
    }

    public boolean isShowFinalCheckbox() {
        return fShowFinalCheckbox;
    }

    public String getFinalCheckboxActionText() {
        return fFinalCheckboxActionText;
    }
}
