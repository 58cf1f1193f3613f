package com.mathworks.mltbx_installer.api;

import java.util.Map;

/**
 * Collects add-ons to enable, each keyed by hash and mapped to its location.
 */
public interface AddonEnabler {
    public Map<String, String> getAddonsToEnable();
    public void addAddonToEnable(String aHash, String aLocation);
}
