/* Stand-in for the host's add-on package reader: the add-ons that a package requires. */
package com.mathworks.mladdonpackaging;

import java.util.ArrayList;
import java.util.List;

public class AddonSystemRequirements {
    private final ArrayList<AddonDependency> fAddonDependencies;

    AddonSystemRequirements(List<AddonDependency> addonDependencies) {
        fAddonDependencies = new ArrayList<>(addonDependencies);
    }

    public List<AddonDependency> getAddonDependencies() {
        return fAddonDependencies;
    }
}
