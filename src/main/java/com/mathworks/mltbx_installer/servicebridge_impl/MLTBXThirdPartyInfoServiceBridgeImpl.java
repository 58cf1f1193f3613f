/*
 * Gathers third-party license details for the MLTBX add-ons in an install context. Each add-on
 * from getOrderedMltbxAddons has its instruction sets read from its archive, and each set
 * contributes its display name and license URL. These are grouped under the add-on's product info,
 * in add-on order. Add-ons with no instruction sets are left out, and the context's third-party
 * flag records whether any group was produced.
 */
package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.instructionset.InstructionSet;
import com.mathworks.mltbx_installer.api.InstructionSetData;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.mltbx_installer.api.RequiredAddon.ToolboxAddon;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.ThirdPartyInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.ThirdPartyInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.ThirdPartyResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MLTBXThirdPartyInfoServiceBridgeImpl implements ThirdPartyInfoServiceBridge {
    public List<ThirdPartyResults> getThirdPartyInfo(UnifiedServiceContext context) throws Exception {
        List<ToolboxAddon> mltbxAddons = MLTBXInstructionSetUtilities.getOrderedMltbxAddons(context);
        List<ThirdPartyResults> results = new ArrayList<>();
        Iterator<ToolboxAddon> addonIterator = mltbxAddons.iterator();

        while(addonIterator.hasNext()) {
            ToolboxAddon addon = addonIterator.next();
            List<ThirdPartyInfo> thirdPartyInfoResults = new ArrayList<>();
            // The archive location is resolved together with the context's MATLAB root, so the
            // same add-on can yield different sets under different roots.
            Collection<InstructionSetData> instructionSets = MLTBXInstructionSetUtilities.getInstructionSetsFromMLTBX(addon.getArchiveLocation(), context.getMatlabRoot());
            Iterator<InstructionSetData> instructionSetIterator = instructionSets.iterator();

            while(instructionSetIterator.hasNext()) {
                InstructionSetData instructionSetData = instructionSetIterator.next();
                InstructionSet instructionSet = instructionSetData.getInstructionSet();
                thirdPartyInfoResults.add(new ThirdPartyInfo(instructionSet.getDisplayName(), instructionSet.getLicenseUrl()));
            }

            // Skipping empty add-ons keeps results limited to add-ons that actually have something
            // to list.
            if (!instructionSets.isEmpty()) {
                ProductInfo productInfo = MLTBXInstructionSetUtilities.getProductInfoForMLTBX(addon);
                results.add(new ThirdPartyResults(productInfo, thirdPartyInfoResults.toArray(new ThirdPartyInfo[thirdPartyInfoResults.size()])));
            }
        }

        // With no add-ons, or none carrying instruction sets, the flag becomes false and an empty
        // list is returned.
        context.setRequiresThirdParty(!results.isEmpty());
        return results;
    }
}
