/*
 * Decides whether the notes panel appears after installation and builds its HTML message. The
 * panel is shown when the context reports that a restart is required or that required add-ons were
 * enabled. Otherwise it returns a NotesInfo with no message or title, marked to be skipped. The
 * message joins the restart text and a comma-separated list of the enabled add-ons' names and
 * versions. Both are read from the service context, which must also implement AddonEnabler because
 * it is cast to that type.
 */
package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.mltbx_installer.ToolboxInstallationResourceUtils;
import com.mathworks.mltbx_installer.api.AddonEnabler;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.NotesPanelServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.NotesInfo;
import com.mathworks.util.Log;

import java.text.MessageFormat;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class MLTBXNotesPanelServiceBridgeImpl implements NotesPanelServiceBridge {

    @Override
    public NotesInfo getNotesInfo(UnifiedServiceContext unifiedServiceContext) {
        if (!shouldSkip(unifiedServiceContext)) {
            String notesTitle = ToolboxInstallationResourceUtils.getString("notesPanel.title");

            return new NotesInfo(getMessage(unifiedServiceContext), notesTitle, false, false);
        }
        // Skip case: message and title are null, and the last flag is true, unlike the shown case
        // above.
        return new NotesInfo(null, null, false, true);
    }

    private boolean shouldSkip(UnifiedServiceContext unifiedServiceContext) {
        // skip notes panel if there's no enabled addons, and no restart is required.

        boolean showRebootMessage = hasARestartReason(unifiedServiceContext);
        boolean showEnabledAddonsMessage = hasEnabledAddons(unifiedServiceContext);

        // The panel is skipped only when both checks are false; either reason alone keeps it.
        return !showRebootMessage && !showEnabledAddonsMessage;
    }

    private boolean hasARestartReason(UnifiedServiceContext unifiedServiceContext) {
        MLTBXRestartReason restartReason = getRestartReason(unifiedServiceContext);
        // A null reason, including one that failed the cast, counts as no restart required.
        return restartReason != null && restartReason.isRestartRequired();
    }

    private boolean hasEnabledAddons(UnifiedServiceContext unifiedServiceContext) {
        return !((AddonEnabler)unifiedServiceContext).getAddonsToEnable().isEmpty();
    }

    private String getMessage(UnifiedServiceContext unifiedServiceContext) {
        String html = "";

        if (hasARestartReason(unifiedServiceContext)) {
            html += getRestartReason(unifiedServiceContext).getMessage();
        }

        if (hasEnabledAddons(unifiedServiceContext)) {
            if (!html.isEmpty()) {
                // Two HTML line breaks separate the restart text from the add-on list, and only
                // when both are present.
                html += "<br><br>";
            }

            html += getAddonsEnabledMessage(unifiedServiceContext);
        }

        return html;
    }

    @Nullable
    private MLTBXRestartReason getRestartReason(UnifiedServiceContext unifiedServiceContext) {
        try {
            // The restart reason is stored under a general context type; a value of another type
            // is logged and treated as absent, so it does not stop the panel.
            return (MLTBXRestartReason)unifiedServiceContext.getPcRestartReq();
        } catch (ClassCastException cce) {
            Log.logException(cce);
            return null;
        }
    }

    private String getAddonsEnabledMessage(final UnifiedServiceContext unifiedServiceContext) {
        Map<String, String> enabledAddons = ((AddonEnabler)unifiedServiceContext).getAddonsToEnable();
        if (enabledAddons.isEmpty()) {
            return "";
        }

        StringBuilder addonList = new StringBuilder();
        for (String guid : enabledAddons.keySet()) {
            // A separator goes before every entry except the first, giving for example "A 1.0, B
            // 2.0".
            if (!addonList.toString().isEmpty()) {
                addonList.append(", ");
            }
            String addonNameAndVersion = getInstalledAddonNameAndVersion(guid);
            addonList.append(addonNameAndVersion);
        }

        // The joined list fills the placeholder in the localized template.
        return MessageFormat.format(ToolboxInstallationResourceUtils.getString("notesPanel.addons.enabled.message"), addonList);
    }

    private String getInstalledAddonNameAndVersion(String guid) {
        InstalledAddOnsCache installedAddOnsCache = InstalledAddOnsCache.getInstance();
        InstalledAddon installedAddon = null;
        try {
            // Looks up the enabled version by identifier in the installed add-ons cache; if the
            // cache does not support this lookup, the exception is logged and that add-on
            // contributes an empty string.
            installedAddon = installedAddOnsCache.retrieveEnabledAddOnVersion(guid);
            return installedAddon.getName() + " " + installedAddon.getVersion();
        } catch(UnsupportedOperationException uoe) {
            Log.logException(uoe);
        }
        return "";
    }
}
