package com.mathworks.mltbx_installer.api;

import java.util.Map;

/**
 * Collects add-ons to enable, each keyed by identifier and mapped to the version to enable.
 */
public interface AddonEnabler {
    public Map<String, String> getAddonsToEnable();
    public void addAddonToEnable(String aIdentifier, String aVersion);
}
