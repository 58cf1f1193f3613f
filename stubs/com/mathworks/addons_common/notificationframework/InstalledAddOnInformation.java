/* Stand-in for the host's add-on manager: an installed add-on and whether it is enabled. */
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.InstalledAddon;

public class InstalledAddOnInformation {
    private final InstalledAddon fInstalledAddon;
    private boolean fEnabled;

    InstalledAddOnInformation(InstalledAddon installedAddon, boolean enabled) {
        fInstalledAddon = installedAddon;
        fEnabled = enabled;
    }

    public InstalledAddon getInstalledAddon() {
        return fInstalledAddon;
    }

    public boolean isEnabled() {
        return fEnabled;
    }

    void setEnabled(boolean enabled) {
        fEnabled = enabled;
    }
}
