/*
 * Sets up the installer's finish panel and runs its one checkbox action, which opens the installed
 * toolbox's documentation. Both methods load the same add-on configuration from the package found
 * through the service context. configureFinishPanel decides whether a documentation link is
 * offered and which label it has. finalCheckboxAction later opens the getting-started document if
 * there is one, and otherwise the documentation described by the info XML. Hardware setup and
 * opening the download folder are not offered, so both return false.
 */
package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.addons_common.util.settings.InstallationFolderUtils;
import com.mathworks.mladdonpackaging.AddonConfiguration;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mltbx_installer.ToolboxInstallationResourceUtils;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinishActionsServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.FinishPanelConfig;
import com.mathworks.toolboxmanagement.ToolboxDocumentationProvider;

import java.io.File;

public class MLTBXFinishActionsServiceBridgeImpl implements FinishActionsServiceBridge {

    @Override
    public FinishPanelConfig configureFinishPanel(UnifiedServiceContext unifiedServiceContext) throws Exception {
        // If documentation is available, get whether getting started or only documentation
        AddonConfiguration ainfo = MLTBXInstructionSetUtilities.getAddonPackage(unifiedServiceContext).getConfiguration();

        boolean openCheckbox = false;
        boolean gettingStartedDoc = ainfo.hasGettingStartedDoc();
        boolean hasDocumentation = ainfo.hasDocumentation();
        // A link is offered when either kind of documentation exists; with neither, the label
        // below is still chosen but hasLink is false.
        boolean hasLink = gettingStartedDoc || hasDocumentation;
        String label = ToolboxInstallationResourceUtils.getString("finishPanel.open.getting.started");
        // The getting-started label is the default; it changes to the plain documentation label
        // only when there is documentation but no getting-started document, for example
        // gettingStarted=false and hasDocumentation=true.
        if (!gettingStartedDoc && hasDocumentation) {
            label = ToolboxInstallationResourceUtils.getString("finishPanel.open.doc");
        }

        FinishPanelConfig finalPanelConfig = new FinishPanelConfig(hasLink,
                                                                   false,
                                                                   openCheckbox);
        finalPanelConfig.setFinalCheckboxActionText(label);

        return finalPanelConfig;
    }

    @Override
    public boolean finalCheckboxAction(UnifiedServiceContext unifiedServiceContext) throws Exception {
        // get installed path for new package
        AddonPackage mltbxAddon = MLTBXInstructionSetUtilities.getAddonPackage(unifiedServiceContext);
        AddonConfiguration ainfo = mltbxAddon.getConfiguration();

        // The installed path is moved from the installation root to the registration root first,
        // so both documentation paths below are resolved under the registration root.
        String installedPath = InstallationFolderUtils.replaceInstallationRootWithRegistrationRoot(
            MLTBXInstructionSetUtilities.getInstalledPath(mltbxAddon)
        ).toAbsolutePath().toString();
        File docFolderFile;

        if( ainfo.hasGettingStartedDoc() ) {
            docFolderFile = new File( installedPath, ainfo.getGettingStartedDocPath() );
            // Open the getting started document in MATLAB by its absolute path;
            // single quotes are doubled to keep the MATLAB string literal intact.
            final String evalStr = "open('" + docFolderFile.getAbsolutePath().replace("'", "''") + "')";
            MvmContext.get().eval(evalStr);
        } else {
            // Without a getting-started document, the info XML path under the installed folder is
            // passed to the documentation provider, and its callback is run.
            docFolderFile = new File( installedPath, ainfo.getInfoXMLPath() );
            ToolboxDocumentationProvider provider = new ToolboxDocumentationProvider( docFolderFile );
            provider.callback();
        }

        // Returns true on both branches; any failure reaches the caller as an exception instead.
        return true;
    }

    @Override
    public boolean openHwSetup(UnifiedServiceContext unifiedServiceContext) throws Exception {
        return false;
    }

    @Override
    public boolean openDownloadFolder(UnifiedServiceContext unifiedServiceContext) throws Exception {
        return false;
    }
}
