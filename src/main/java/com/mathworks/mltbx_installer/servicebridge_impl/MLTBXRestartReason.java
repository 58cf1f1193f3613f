package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.mltbx_installer.ToolboxInstallationResourceUtils;
import com.mathworks.toolboxmanagement.UninstallCompletionStatus;

import java.nio.file.Path;
import java.text.MessageFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Data class used to hold information about why restart is needed after
 * toolbox uninstallation.
 */
public class MLTBXRestartReason {
    private final UninstallCompletionStatus fStatus;
    private final Path fToolboxRoot;

    /**
     * toolboxRoot must not be null when getMessage is called, since both messages call toString on
     * it.
     */
    public MLTBXRestartReason(@NotNull final UninstallCompletionStatus status, final Path toolboxRoot) {
        fStatus = status;
        fToolboxRoot = toolboxRoot;
    }

    /**
     * Determine if a restart is required as a result of the uninstallation of
     * contributed toolboxes.
     *
     * @return true if restart is required
     */
    public boolean isRestartRequired() {
        return fStatus.isPartialUninstall();
    }

    public String getMessage() {

        // LOCKED_JAR gets the jar-specific message; every other status falls through to the
        // general one, whether or not isRestartRequired is true.
        if(fStatus == UninstallCompletionStatus.LOCKED_JAR) {

            return MessageFormat.format(ToolboxInstallationResourceUtils.getString("notesPanel.restart.message.jars"),
                    fToolboxRoot.toString());
        }
        return MessageFormat.format(ToolboxInstallationResourceUtils.getString("notesPanel.restart.message.general"),
                fToolboxRoot.toString());
    }
}
