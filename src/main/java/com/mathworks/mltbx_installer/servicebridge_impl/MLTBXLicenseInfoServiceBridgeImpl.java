/*
 * Builds the license texts shown on the license panel, one entry for each add-on that has a
 * license. The toolbox add-on comes first, followed by its required add-ons in the order the
 * utilities return them. Entries are numbered from 1 in list order, and each title is the add-on's
 * name placed into a localized template.
 */
package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.mladdonpackaging.AddonLicense;
import com.mathworks.mltbx_installer.ToolboxInstallationResourceUtils;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.mltbx_installer.api.RequiredAddon.RequiredAddon;
import com.mathworks.mltbx_installer.api.RequiredAddon.ToolboxAddon;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.LicenseInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.LicenseInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MLTBXLicenseInfoServiceBridgeImpl implements LicenseInfoServiceBridge {

    @Override
    public List<LicenseInfo> getLicenseInfo(UnifiedServiceContext unifiedServiceContext) throws Exception {
        ArrayList<LicenseInfo> licenseInfos = new ArrayList<>();

        int titleVal = 1;
        ToolboxAddon toolboxAddon = MLTBXInstructionSetUtilities.getAddon(unifiedServiceContext);
        ArrayList<RequiredAddon> addons = new ArrayList<>();
        addons.addAll(MLTBXInstructionSetUtilities.getRequiredAddons(unifiedServiceContext));
        // Inserting at index 0 puts the toolbox's own license ahead of its required add-ons'
        // licenses.
        addons.add(0, toolboxAddon);

        for( int i = 0; i < addons.size(); i++ ) {
            RequiredAddon addon = addons.get(i);
            if( addon.hasLicense() ) {
                AddonLicense licenseObj = addon.getLicense();
                // titleVal counts only add-ons that have a license, so the numbers have no gaps:
                // if the second of three add-ons has none, the others get 1 and 2.
                licenseInfos.add( new LicenseInfo( titleVal++, getLicenseTitle( addon ), licenseObj.getText() ) );
            }
        }

        return licenseInfos;
    }

    private String getLicenseTitle( RequiredAddon addon ) throws SsiException {
        String name = addon.getName();
        return MessageFormat.format(ToolboxInstallationResourceUtils.getString("licensePanel.title"), name);
    }
}
