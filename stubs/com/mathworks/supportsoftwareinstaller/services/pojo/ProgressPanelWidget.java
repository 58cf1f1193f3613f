/* Stand-in (HOST) for the installer host's progress panel: plain data that the host shows on a screen. */
package com.mathworks.supportsoftwareinstaller.services.pojo;

import java.util.List;

public class ProgressPanelWidget {
    private final String fTitle;
    private final List<ProgressWidget> fWidgets;

    public ProgressPanelWidget(String title, List<ProgressWidget> widgets) {
        fTitle = title;
        fWidgets = widgets;
    }

    public List<ProgressWidget> getWidgets() {
        return fWidgets;
    }
}
