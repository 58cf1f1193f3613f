/* Stand-in for the host's add-on manager: enables an installed version of an add-on. */
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.exceptions.IdentifierNotFoundException;

public class AddonManagement {
    public static void enableAddOn(String identifier, String version) throws IdentifierNotFoundException {
        if (!InstalledAddOnsCache.getInstance().enable(identifier, version)) {
            throw new IdentifierNotFoundException(identifier + " " + version + " is not installed");
        }
    }
}
