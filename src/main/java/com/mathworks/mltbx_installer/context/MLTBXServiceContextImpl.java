/*
 * Provides the service context for installing an MLTBX add-on, and records which add-on versions
 * should be enabled. getDefaultModules gives a Guice module that binds each installer
 * service-bridge interface to one MLTBX-specific instance. The add-on map starts empty.
 * isAddOnKnownToBeInstalled in the confirmation bridge fills it through addAddonToEnable, and
 * callers read it back with getAddonsToEnable.
 */
package com.mathworks.mltbx_installer.context;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.mathworks.mltbx_installer.api.AddonEnabler;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXCacheQueryParamServiceBridgeImpl;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXConfirmationServiceBridgeImpl;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXDownloadAndInstallServiceBridgeImpl;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXFinalizeServiceBridgeImpl;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXFinishActionsServiceBridgeImpl;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXLicenseInfoServiceBridgeImpl;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXNextWidgetBridgeImpl;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXNotesPanelServiceBridgeImpl;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXProgressPanelConfigServiceBridgeImpl;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXThirdPartyInfoServiceBridgeImpl;
import com.mathworks.supportsoftwareinstaller.context.AbstractUnifiedServiceContextImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge.CacheQueryParamsServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ConfirmationServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.DownloadAndInstallServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinalizeServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinishActionsServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.LicenseInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.NextWidgetServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.NotesPanelServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ProgressPanelConfigServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ThirdPartyInfoServiceBridge;

import java.util.HashMap;
import java.util.Map;

public class MLTBXServiceContextImpl extends AbstractUnifiedServiceContextImpl implements AddonEnabler {

    /**
     * Maps an add-on identifier to the version string to enable. A map allows one version per
     * identifier, so a second put for the same identifier replaces the first.
     */
    private Map<String, String> fAddonsToEnable;

    public MLTBXServiceContextImpl() {
        super();
        // Created in the constructor so the map can be read or filled as soon as the context
        // exists.
        fAddonsToEnable = new HashMap<String, String>();
    }

    /**
     * Method to provide default guice modules
     */
    protected Module[] getDefaultModules() {

        Module abstractModule = new AbstractModule() {
            @Override
            protected void configure() {
                // toInstance creates each bridge once, when configure runs. Every injection of the
                // interface then gets that same object, so any state held in a bridge's fields is
                // shared by everyone who uses the binding.
                bind(ConfirmationServiceBridge.class).toInstance(new MLTBXConfirmationServiceBridgeImpl());
                bind(NextWidgetServiceBridge.class).toInstance(new MLTBXNextWidgetBridgeImpl());
                bind(DownloadAndInstallServiceBridge.class).toInstance(new MLTBXDownloadAndInstallServiceBridgeImpl());
                bind(LicenseInfoServiceBridge.class).toInstance(new MLTBXLicenseInfoServiceBridgeImpl());
                bind(ThirdPartyInfoServiceBridge.class).toInstance(new MLTBXThirdPartyInfoServiceBridgeImpl());
                bind(ProgressPanelConfigServiceBridge.class).toInstance(new MLTBXProgressPanelConfigServiceBridgeImpl());
                bind(CacheQueryParamsServiceBridge.class).toInstance(new MLTBXCacheQueryParamServiceBridgeImpl());
                bind(FinishActionsServiceBridge.class).toInstance(new MLTBXFinishActionsServiceBridgeImpl());
                bind(NotesPanelServiceBridge.class).toInstance(new MLTBXNotesPanelServiceBridgeImpl());
                bind(FinalizeServiceBridge.class).toInstance(new MLTBXFinalizeServiceBridgeImpl());
            }
        };
        // One module holds every binding.
        return new Module[]{abstractModule};
    }

    @Override
    public Map<String, String> getAddonsToEnable() {
        // Returns the live map rather than a copy, so later calls to addAddonToEnable are visible
        // through a map obtained earlier.
        return fAddonsToEnable;
    }

    @Override
    public void addAddonToEnable(String addonId, String addonVersion) {
        // Overwrites any earlier version without comparing the two. A caller that wants the newest
        // version must compare first, as isAddOnKnownToBeInstalled does with VersionString.
        fAddonsToEnable.put(addonId, addonVersion);
    }
}
