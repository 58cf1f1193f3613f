package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.addons_common.exceptions.IdentifierNotFoundException;
import com.mathworks.addons_common.notificationframework.AddonManagement;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import com.mathworks.installservicehandler.monitor.LongRunningProcessMonitor;
import com.mathworks.instructionset.BatchInstructionSetInstall;
import com.mathworks.instructionset.BridgeSettings;
import com.mathworks.instructionset.DefaultInstructionSetDownloadObserver;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instructionset.InstructionSetBackgroundTask;
import com.mathworks.instructionset.InstructionSetInstallData;
import com.mathworks.instructionset.OverallBackgroundTask;
import com.mathworks.instutil.Arch;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mltbx_installer.ToolboxInstallationResourceUtils;
import com.mathworks.mltbx_installer.api.AdditionalSoftwareLocation;
import com.mathworks.mltbx_installer.api.AddonEnabler;
import com.mathworks.mltbx_installer.api.InstallMapUtilities;
import com.mathworks.mltbx_installer.api.InstructionSetData;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.mltbx_installer.api.RequiredAddon.RequiredAddon;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.services.settings.SettingException;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.RunElevatedInstructionSet;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys;
import com.mathworks.supportsoftwareinstaller.servicebridge.DownloadAndInstallServiceBridge;
import com.mathworks.supportsoftwareinstaller.utilities.SSIStatusType;
import com.mathworks.supportsoftwareinstaller.utilities.ServiceUtilities;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;
import com.mathworks.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;

/**
 * This is where URLs for download will come in, and third party installers and requires add-ons might be installed.
 */
public class MLTBXDownloadAndInstallServiceBridgeImpl implements DownloadAndInstallServiceBridge {

    /**
     * Shared with the service context, so a cancel from the UI is seen here; checkIfCanceled reads
     * it and each download task is given it.
     */
    private AtomicBoolean fIsCanceled;
    /**
     * Download observers write into this file, and the batch installer gets its path as the
     * results file; it is deleted after the third-party install, or at the end of any run.
     */
    File fTempResultsFile;

    // Additional software locations per add-on, used to generate the installation maps
    Map<String, Map<String, AdditionalSoftwareLocation>> fAddonsAdditionalSW;

    /**
     * Runs the steps in a fixed order: download third-party software, install the toolbox and
     * required add-ons, then install the downloaded third-party software. Errors from these steps
     * come back in the returned JSON instead of being thrown: success true, "cancel" on
     * cancellation, or the serialized SsiException.
     */
    @Override
    public String startDownloadAndInstall(UnifiedServiceContext unifiedServiceContext, String sessionId) {

        // No errors
        String output = "{\"success\":\"true\"}";

        try {
            fTempResultsFile = Files.createTempFile("results", ".txt").toFile();
        } catch (IOException e) {
            // Don't worry about it if we can't get the temp file. This should never happen.
        }

        // The UI will start listening to the progress as soon as we get to the progress panel. At this point, we're already in the process of downloading.
        // So we need to make sure the UI will catch the message from the beginning of the process.
        OverallBackgroundTask overallBackgroundTask = new OverallBackgroundTask();
        // The monitor is keyed by the session's channel id, so the UI listening on that channel
        // receives this overall task's updates.
        LongRunningProcessMonitor.createLongRunningProcessMonitor(SsiServiceConstants.getChannelId(sessionId), overallBackgroundTask);

        // Stays null when no third-party software is required; the cleanup at the end accepts
        // null.
        List<InstructionSetInstallData> thirdPartyData = null;
        fIsCanceled = unifiedServiceContext.getIsCancelled();

        try {
            // Downloads come before any install, so a failed or canceled download stops the
            // process before anything is installed.
            if (unifiedServiceContext.getRequiresThirdParty()) {
                fAddonsAdditionalSW = new HashMap<>();
                Map<String, Collection<InstructionSetData>> instructionSetsByAddon = MLTBXInstructionSetUtilities.getInstructionSetsPerMLTBX(unifiedServiceContext);
                // Check if the user canceled the download
                checkIfCanceled();
                thirdPartyData = downloadAdditionalSoftware(instructionSetsByAddon,
                                                            overallBackgroundTask);
            }
            // Check if the user canceled the download
            checkIfCanceled();
            // required addon installation will throw other exceptions that should be passed back to the UI
            installToolboxAndRequiredAddOns(unifiedServiceContext,
                                            overallBackgroundTask);

            // Third-party installers run after the toolbox and required add-ons. When this flag is
            // true, thirdPartyData was set above, because the download step either returned a list
            // or threw.
            if (unifiedServiceContext.getRequiresThirdParty()) {
                // Check if the user canceled the download
                checkIfCanceled();
                installAdditionalSoftware(unifiedServiceContext,
                        thirdPartyData.toArray(new InstructionSetInstallData[thirdPartyData.size()]),
                        overallBackgroundTask);
            }

            overallBackgroundTask.updateOverallStatus(SSIStatusType.INSTALL_COMPLETE.name());
        } catch (InterruptedException ie) {
            // Cancellation arrives as the InterruptedException thrown by checkIfCanceled.
            SupportSoftwareLogger.logException(ie);
            output = "{\"success\":\"cancel\"}";
            // removing the context, as the cancel.js will not be called, so we have to do the cleanup here
            ServiceContextManager.removeContext(sessionId);
        } catch (SsiException libraryException) {
            // An SsiException already carries a UI title and message, so it is passed through
            // unchanged.
            output = "{" + ServiceUtilities.getJsonForSsiException(libraryException) + "}";
        } catch (Exception e) {
            // Any other failure is wrapped in a generic error, so the UI still receives a title
            // and message.
            SupportSoftwareLogger.logException(e);
            SsiException ssiException = new SsiException(ToolboxInstallationResourceUtils.getString("progressPanel.generic.error.title"),
                    ToolboxInstallationResourceUtils.getString("progressPanel.generic.error.mesg"), e);
            output = "{" + ServiceUtilities.getJsonForSsiException(ssiException) + "}";
        }

        // Runs on every outcome. If the download step threw, thirdPartyData is still null and no
        // instruction set copy is deleted; the results file is deleted in every case.
        cleanupTemporaryInstructionSetCopies(thirdPartyData);
        FileUtils.deleteQuietly(fTempResultsFile);

        return output;
    }

    // Download the Additional software for all RequiredAddons
    private List<InstructionSetInstallData> downloadAdditionalSoftware(Map<String, Collection<InstructionSetData>> instructionSetsByAddon,
                                                                       final OverallBackgroundTask overallBackgroundTask) throws InterruptedException, IOException, MvmExecutionException, SettingException, SsiException {
        // Downloads every instruction set of every add-on into its product folder and returns one
        // install entry per set. Also records each add-on's software locations in
        // fAddonsAdditionalSW, which the caller must create first.
        overallBackgroundTask.updateCurrentStatus(SSIStatusType.DOWNLOAD_3P_START.name());

        // Create a list of instruction sets even if there's only one
        List<InstructionSetInstallData> instructionSets = new LinkedList<>();

        // For each required add-on and for each of the add-ons instruction sets
        for (Map.Entry<String, Collection<InstructionSetData>> addonInstructionSetsEntry : instructionSetsByAddon.entrySet()) {
            Collection<InstructionSetData> addonInstructionSets = addonInstructionSetsEntry.getValue();

            // Keyed by product display name, so a later set with the same display name replaces
            // the earlier entry.
            Map<String, AdditionalSoftwareLocation> additionalSoftwareLocations = new HashMap<>();

            for (InstructionSetData isd : addonInstructionSets) {
                InstructionSet instructionSet = isd.getInstructionSet();
                String isXMLName = isd.getName();
                String productName = instructionSet.getDisplayName();
                String productFolder = InstallMapUtilities.getAdditionalSoftwareDownloadFolder(productName);

                // Check if the user canceled the download
                checkIfCanceled();

                // This is for updating the overall progress message
                long totalDownloadLength = 0;
                // Status messages take the form NAME:value, e.g. "TOTAL_3P_SIZE:0".
                overallBackgroundTask.updateCurrentStatus(SSIStatusType.TOTAL_3P_SIZE.name() + ":0");
                overallBackgroundTask.updateCurrentStatus(SSIStatusType.TOTAL_3P_SIZE.name() + ':' + totalDownloadLength);
                // Each instruction set gets its own background task under the overall task. The
                // task shares the cancel flag.
                overallBackgroundTask.attachTask(new InstructionSetBackgroundTask(totalDownloadLength, fIsCanceled));

                // create observer to track downloads; it appends to the results of the earlier sets
                PrintStream results = new PrintStream(new FileOutputStream(fTempResultsFile, true));
                DefaultInstructionSetDownloadObserver observer = new DefaultInstructionSetDownloadObserver(results);
                // I/O and runtime download failures go to handleDownloadError along with the
                // product name and download URL.
                try {
                    instructionSet.downloadToFolder(productFolder, observer);
                } catch (IOException | RuntimeException e) {
                    MLTBXInstructionSetUtilities.handleDownloadError(e, instructionSet.getDisplayName(), instructionSet.getDownloadInstruction().getDownloadUrl());
                } finally {
                    results.close();
                }

                // Copy instruction set to temporary directory and add it to the list
                String isPath = MLTBXInstructionSetUtilities.extractInstructionSetFromMLTBXToTemp(isd.getArchiveLocation(), isXMLName);
                // All third-party software shares one install path, while each entry keeps its own
                // download folder.
                Path productLocation = InstallMapUtilities.getInstallPathForAllAdditionalSoftware();
                instructionSets.add(new InstructionSetInstallData(isPath, productLocation.toString(), productFolder));

                additionalSoftwareLocations.put(productName, InstallMapUtilities.getAdditionalSoftwareLocations(instructionSet));
            }

            // Add-ons that yield no locations are left out, so no installation map is generated
            // for them.
            if (!additionalSoftwareLocations.isEmpty()) {
                fAddonsAdditionalSW.put(addonInstructionSetsEntry.getKey(), additionalSoftwareLocations);
            }
        }

        overallBackgroundTask.updateCurrentStatus(SSIStatusType.DOWNLOAD_3P_FINISH.name());

        return instructionSets;
    }

    /**
     * A cancel is only noticed where this is called, between steps, not in the middle of one.
     */
    private void checkIfCanceled() throws InterruptedException {
        if (fIsCanceled.get()) {
            throw new InterruptedException("Canceled");
        }
    }

    private void installAdditionalSoftware(final UnifiedServiceContext unifiedServiceContext,
                                           final InstructionSetInstallData[] instructionSetInstallData,
                                           final OverallBackgroundTask overallBackgroundTask) throws Exception {
        // Runs the batch installer over all downloaded instruction sets, then writes an
        // installation map for each add-on that has additional software.
        overallBackgroundTask.updateCurrentStatus(SSIStatusType.INSTALL_3P_START.name());

        boolean useElevation = false;
        BridgeSettings settings = new BridgeSettings(unifiedServiceContext.getMatlabRoot(), fTempResultsFile.getAbsolutePath(), new Properties(), instructionSetInstallData);
        RunElevatedInstructionSet runElevatedIS = new RunElevatedInstructionSet();
        int status = 0;
        if (useElevation) {
            // If we need admin privileges  on the users computer,
            // Add in the logic to check if they have admin privileges.
            // If the users don't have admin privileges prompt them here.
            // Call the runElevatedIS.getAdditionalArgumentsForAdminRights(settings)
            checkIfCanceled();
            status = runElevatedIS.run(unifiedServiceContext.getMatlabRoot(), "instructionset", true, settings);
        } else if (!useElevation) {
            BatchInstructionSetInstall.main(runElevatedIS.getAdditionalArgumentsForNoElevation(settings));
        }
        // The results file is removed before the status check, so it is gone even when an error is
        // thrown below.
        FileUtils.deleteQuietly(fTempResultsFile);

        if (status != 0) {
            Throwable e = new Throwable("ProcessBuilder returned non-zero status: " + status);

            String currentArchStr = new PlatformImpl().getArchString();
            String win64Str = Arch.WIN64.getString();
            // Only on 64-bit Windows is a non-zero status reported as a UAC prompt error.
            // Elsewhere it becomes a plain Exception, which the caller turns into the generic
            // error.
            if (currentArchStr.equals(win64Str)) {
                // On Windows, a non-zero error code likely corresponds to the user
                // denying the program administrator privileges through the UAC prompt.
                throw new SsiException(SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_UAC_PROMPT_TITLE.getString(),
                                       SupportSoftwareInstallerResourceKeys.INSTALL_ERROR_UAC_PROMPT_DESCRIPTION.getString(),
                                       e);
            } else {
                // If we are not on Windows, just throw the exception.
                throw new Exception(e);
            }
        }

        // Maps are written only after the installers return with status 0, one per add-on key.
        for (Map.Entry<String, Map<String, AdditionalSoftwareLocation>> addonLocationsEntry : fAddonsAdditionalSW.entrySet()) {
            InstallMapUtilities.generateInstallationMap(new AddonPackage(addonLocationsEntry.getKey()), addonLocationsEntry.getValue());
        }

        overallBackgroundTask.updateCurrentStatus(SSIStatusType.INSTALL_3P_FINISH.name());
    }

    private void installToolboxAndRequiredAddOns(UnifiedServiceContext serviceContext,
                                                 final OverallBackgroundTask overallBackgroundTask) throws Exception {
        // The context must also implement AddonEnabler, or the cast below throws
        // ClassCastException. Disabled installed add-ons are enabled before any required add-on is
        // installed.
        overallBackgroundTask.updateCurrentStatus(SSIStatusType.INSTALL_MW_START.name());

        // Enable the installed required add-ons that are disabled
        enableTheInstalledDisabledRequiredAddOns(((AddonEnabler) serviceContext).getAddonsToEnable());

        // Install by order to assure that add-on dependencies (if any) are properly met.
        for (RequiredAddon requiredAddon : MLTBXInstructionSetUtilities.getOrderedAddons(serviceContext)) {
            // Null entries in the ordered list are skipped.
            if (requiredAddon != null) {
                // will throw any exception to the UI
                requiredAddon.install(serviceContext);
            }
        }

        overallBackgroundTask.updateCurrentStatus(SSIStatusType.INSTALL_MW_FINISH.name());
    }

    private void enableTheInstalledDisabledRequiredAddOns(Map<String, String> addonsToEnable) {
        // Enable the add-ons that are disabled
        for (Map.Entry<String, String> identifierAndVersion : addonsToEnable.entrySet()) {

            try {
                // Key is the identifier and value the version. An unknown identifier is logged and
                // skipped, so the remaining add-ons are still enabled.
                AddonManagement.enableAddOn(identifierAndVersion.getKey(),
                        identifierAndVersion.getValue());
            } catch (IdentifierNotFoundException e) {
                // If the Add-on cannot be found, don't enable it
                Log.logException(e);
            }
        }
    }

    private void cleanupTemporaryInstructionSetCopies(List<InstructionSetInstallData> instructionSetListWithInstalledVersions) {
        // Null means the download step never returned a list, so there are no copies to delete.
        if (instructionSetListWithInstalledVersions == null) {
            return;
        }
        for (InstructionSetInstallData e : instructionSetListWithInstalledVersions) {
            FileUtils.deleteQuietly(new File(e.getPathToInstructionSetXML()));
        }
    }
}
