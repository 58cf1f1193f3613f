/*
 * Describes the progress panel the installer shows: its title and its progress bars, in order.
 * When third-party software is required, a download bar comes first and a third-party install bar
 * comes last, around the bar for installing the toolbox and its required add-ons. Otherwise only
 * that middle bar appears. This order matches the order in which the download-and-install bridge
 * runs these steps. The shared suffix is read in getProgressPanelConfig before any widget is
 * built, and each factory method copies it onto its widget.
 */
package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.mltbx_installer.ToolboxInstallationResourceUtils;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.ProgressPanelConfigServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProgressPanelWidget;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProgressWidget;

import java.util.ArrayList;
import java.util.List;

public class MLTBXProgressPanelConfigServiceBridgeImpl implements ProgressPanelConfigServiceBridge {

    // suffix shared by all progress widgets
    private static String sSuffix;

    @Override
    public ProgressPanelWidget getProgressPanelConfig(UnifiedServiceContext serviceContext) throws SsiException {
        // get list of widgets that will be on the progress panel
        List<ProgressWidget> widgetList = new ArrayList<>();

        // get default suffix
        sSuffix = ToolboxInstallationResourceUtils.getString("progressPanel.progressWidget.tpInSuffix");

        boolean hasAdditionalSw = serviceContext.getRequiresThirdParty();

        String progressPanelTitle = ToolboxInstallationResourceUtils.getString("progressPanel.title");

        // Both third-party bars depend on the same flag, so they appear together or not at all.
        if (hasAdditionalSw) {
            ProgressWidget downloadAdditionalSw = createDownloadingThirdParty();
            widgetList.add(downloadAdditionalSw);
        }

        ProgressWidget installMWWidget = createInstallingMathWorks(serviceContext);
        widgetList.add(installMWWidget);

        if (hasAdditionalSw) {
            ProgressWidget installAdditionalSw = createInstallingThirdParty();
            widgetList.add(installAdditionalSw);
        }

        return new ProgressPanelWidget(progressPanelTitle, widgetList);
    }

    /**
     * Download bar for third-party software: the user can cancel it and sees a percentage.
     */
    ProgressWidget createDownloadingThirdParty() {
        // this progress bar is cancelable, percentage is shown
        ProgressWidget progressWidget = new ProgressWidget();
        progressWidget.setCancelable(true);
        progressWidget.setPercentage(true);
        progressWidget.setText(ToolboxInstallationResourceUtils.getString("progressPanel.progressWidget.tpDlText"));
        progressWidget.setSuffix(sSuffix);
        return progressWidget;
    }

    ProgressWidget createInstallingMathWorks(UnifiedServiceContext unifiedServiceContext) throws SsiException {
        // this progress bar is cancelable, percentage is shown
        ProgressWidget progressWidget = new ProgressWidget();
        progressWidget.setCancelable(true);
        progressWidget.setPercentage(true);
        String progressTextKey = "progressPanel.progressWidget.mwInText";
        // With required add-ons, the text key gets a ".multiple" ending, e.g.
        // progressPanel.progressWidget.mwInText.multiple, which selects a separate text.
        if (MLTBXInstructionSetUtilities.hasRequiredAddOns(unifiedServiceContext)) {
            progressTextKey += ".multiple";
        }
        progressWidget.setText(ToolboxInstallationResourceUtils.getString(progressTextKey));
        // sSuffix is set only inside getProgressPanelConfig, so these factories must run after
        // that assignment to get the suffix.
        progressWidget.setSuffix(sSuffix);
        return progressWidget;
    }

    ProgressWidget createInstallingThirdParty() {
        // this progress bar is not cancelable, percentage is not shown
        ProgressWidget progressWidget = new ProgressWidget();
        // The third-party installation cannot be cancelled from this bar and shows no percentage,
        // only its text.
        progressWidget.setCancelable(false);
        progressWidget.setPercentage(false);
        progressWidget.setText(ToolboxInstallationResourceUtils.getString("progressPanel.progressWidget.tpInText"));
        progressWidget.setSuffix(sSuffix);
        return progressWidget;
    }
}
