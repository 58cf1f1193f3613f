/*
 * Builds the confirmation-panel data for installing an MLTBX toolbox: the toolbox itself, plus
 * every required add-on that must be downloaded because no installed version fits.
 * downloadAllRequiredMLTBXs turns a package's dependencies into download links, taken from a
 * direct URL or looked up in the add-ons repository. downloadMLTBXsFromURLs then fetches each link
 * into the download folder, checks its checksum and recurses into the dependencies of each
 * downloaded toolbox. getConfirmationProducts resets the fields fContext, fGuids and
 * fRequiredProducts, and all helpers share them during that call. Installed versions that satisfy
 * a dependency are recorded for enabling through the context's AddonEnabler interface instead of
 * being downloaded.
 */
package com.mathworks.mltbx_installer.servicebridge_impl;

import com.mathworks.addons_common.notificationframework.InstalledAddOnInformation;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.addons_common.util.AddonManagerUtils;
import com.mathworks.mladdonpackaging.AddonDependency;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mltbx_installer.ToolboxInstallationResourceUtils;
import com.mathworks.mltbx_installer.api.AddonEnabler;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.mltbx_installer.api.RequiredAddon.AddonTypeUtils;
import com.mathworks.mltbx_installer.api.RequiredAddon.RequiredAddonFactory;
import com.mathworks.mltbx_installer.api.RequiredAddon.RequiredDownloadedAddon;
import com.mathworks.mltbx_installer.api.RequiredAddon.RequiredToolbox;
import com.mathworks.mltbx_installer.api.RequiredAddon.ToolboxAddon;
import com.mathworks.mvm.exec.MvmException;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.ConfirmationServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.ConfirmationProductInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.toolbox_packaging.model.VersionString;
import com.mathworks.toolbox_packaging.utils.AddOnsRepositoryUtil;
import com.mathworks.toolbox_packaging.utils.ChecksumUtil;
import com.mathworks.toolbox_packaging.utils.InstructionSetUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;

/**
 * Holds per-call state in fields, so overlapping calls of getConfirmationProducts on one instance
 * would overwrite each other's state.
 */
public class MLTBXConfirmationServiceBridgeImpl implements ConfirmationServiceBridge {

    /**
     * Product info for each downloaded dependency, in the order it was accepted.
     */
    private List<ProductInfo> fRequiredProducts;
    /**
     * GUIDs already handled in this call. It is checked before any dependency is queued or
     * accepted, which stops duplicates and dependency cycles.
     */
    private List<String> fGuids;
    /**
     * Kept so isAddOnKnownToBeInstalled can cast it to AddonEnabler. The cast expects a context
     * such as MLTBXServiceContextImpl.
     */
    private UnifiedServiceContext fContext;

    /**
     * {@inheritDoc}
     */
    @Override
    public ConfirmationProductInfo getConfirmationProducts(UnifiedServiceContext context) throws Exception {
        // Must be set before downloadAllRequiredMLTBXs runs, because the installed-version check
        // reads it.
        fContext = context;
        fGuids = new LinkedList<String>();
        ToolboxAddon toolboxAddon = MLTBXInstructionSetUtilities.getAddon(context);
        AddonPackage addonPackage = toolboxAddon.getAddonPackage();
        // Seeds the list with the main toolbox's GUID, so a dependency that points back to it is
        // skipped.
        fGuids.add(toolboxAddon.getGuid());
        fRequiredProducts = new ArrayList<ProductInfo>();
        List<ProductInfo> archivesNeedToBeInstalledInfo = new ArrayList<ProductInfo>();
        // Expects the download folder to be stored already, as cacheQueryParameters does through
        // cacheDownloadFolder.
        String mltbxDownloadFolder = context.getDownloadFolder();
        // Runs before the result is built, so fRequiredProducts is complete when it is passed in.
        // Any missing, corrupt or unreachable dependency throws SsiException here, and then no
        // confirmation data is returned.
        downloadAllRequiredMLTBXs(addonPackage, mltbxDownloadFolder);
        //Add the product to install
        archivesNeedToBeInstalledInfo.add(0, MLTBXInstructionSetUtilities.getProductInfoForMLTBX(toolboxAddon));
        String productInstallPath = "";
        String productInstallVoice = "";
        long productInstallSpace = 0L;
        long downloadAndInstallSpace = 0L;

        // The last argument is true only when no dependency had to be downloaded.
        return new ConfirmationProductInfo(
                productInstallPath,
                archivesNeedToBeInstalledInfo,
                fRequiredProducts,
                productInstallVoice,
                "",
                productInstallSpace,
                downloadAndInstallSpace,
                fRequiredProducts.isEmpty());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String validateInstallAndDownloadSpace(UnifiedServiceContext unifiedServiceContext) {
        // Always reports success as a fixed JSON string, without measuring disk space.
        return "{\"success\":\"true\"}";
    }

    private void downloadMLTBXsFromURLs(Collection<AddonDownload> urls, String downloadFolder)
            throws InterruptedException, SsiException, IOException {
        // Creates the folder and any missing parents. The return value is ignored, so an existing
        // folder is not an error.
        new File(downloadFolder).mkdirs();
        for (AddonDownload download : urls) {

            try {
                File downloadFileLocation = null;
                try {
                    // Downloads to a location chosen by AddonManagerUtils. The file is moved to
                    // the download folder afterwards.
                    downloadFileLocation = AddonManagerUtils.download(download.getURL());
                } catch (IOException e) {
                    throw  new SsiException(
                            ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.title"),
                            MessageFormat.format(
                                    ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.mesg"),
                                    download.getName(),
                                    download.getURL()
                            ),
                            e
                    );
                }
                // Each add-on gets its own subfolder, named from its name and URL, and the
                // downloaded file keeps its own name inside it. The factory is given the
                // subfolder, not the file.
                String validFileName = InstructionSetUtils.getValidFileSystemName(download.getName(), download.getURL());
                File newDownloadedLocation = new File(downloadFolder, validFileName);
                File newDownloadedFileLocation = new File(newDownloadedLocation, downloadFileLocation.getName());

                try {
                    // moveFile throws FileExistsException when the target exists. That is caught
                    // below, so the add-on is then skipped without a checksum check or recursion.
                    FileUtils.moveFile(downloadFileLocation, newDownloadedFileLocation);
                    RequiredDownloadedAddon downloadedAddon = RequiredAddonFactory.getRequiredAddon(newDownloadedLocation);
                    String guid = downloadedAddon.getGuid();

                    //check the checksum if applicable
                    if (!download.getChecksum().isEmpty() && (!download.isInRepository() ||
                            download.getChecksumVersion().equals(downloadedAddon.getVersion()))) {
                        String expectedChecksum = download.getChecksum();
                        String actualChecksum = ChecksumUtil.getChecksum(newDownloadedFileLocation);
                        if (!actualChecksum.equals(expectedChecksum)) {
                            throw new SsiException(ToolboxInstallationResourceUtils.getString("progressPanel.install.fail.title"),
                                    MessageFormat.format(ToolboxInstallationResourceUtils.getString("confirmationPanel.corrupt.requirements"), download.getName()),
                                    new Throwable("Checksum mismatch for required toolbox: " + download.getName())
                            );
                        }
                    }

                    // A GUID already handled, possibly reached through another dependency path, is
                    // not prepared or listed again.
                    if (!fGuids.contains(guid)) {
                        downloadedAddon.prepareDownloadedFile();
                        boolean alreadyInstalled = false;
                        // The downloaded version is used as both the earliest and the latest bound
                        // of the installed check.
                        String earliestVersion = downloadedAddon.getVersion();
                        String latestVersion = earliestVersion;
                        // Only direct-URL downloads are checked here. Repository dependencies were
                        // checked against installed versions before their link was fetched.
                        if (!download.isInRepository() && isAddOnKnownToBeInstalled(guid, earliestVersion, latestVersion)) {
                            alreadyInstalled = true;
                        }
                        if (alreadyInstalled) {
                            // Removes the prepared download, since an installed version is enabled
                            // instead.
                            downloadedAddon.delete();
                        }
                        if (!alreadyInstalled) {
                            // The GUID is added before recursing, so a dependency that leads back
                            // to this add-on stops at the fGuids check.
                            fGuids.add(guid);
                            ProductInfo require = MLTBXInstructionSetUtilities.getProductInfoForMLTBX(downloadedAddon);
                            fRequiredProducts.add(require);
                            // Only toolboxes have an AddonPackage whose own dependencies must be
                            // resolved. Other add-on types end the recursion.
                            if (downloadedAddon.getType() == AddonTypeUtils.AddonType.TOOLBOX) {
                                AddonPackage addonPackage = ((RequiredToolbox) downloadedAddon).getAddonPackage();
                                downloadAllRequiredMLTBXs(addonPackage, downloadFolder);
                            }
                        }
                    }
                } catch (FileExistsException e) {
                    //File already exist.
                    //Could be from multiple entry for same toolbox. Or file previously downloaded.
                    //Safely ignore this exception since all the files will eventually be added to
                    //the download location before the install
                }

            } catch (MalformedURLException e) {
                // A malformed URL is reported with the add-on name and URL, like a failed
                // download.
                throw  new SsiException(
                        ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.title"),
                        MessageFormat.format(
                                ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.mesg"),
                                download.getName(),
                                download.getURL()
                        ),
                        e
                );
            } catch (MvmExecutionException e) {
                // Reported the same way as a failed download.
                throw  new SsiException(
                        ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.title"),
                        MessageFormat.format(
                                ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.mesg"),
                                download.getName(),
                                download.getURL()
                        ),
                        e
                );
            }
        }
    }

    /**
     * One pending download: where to get it and how to check it. inRepository tells whether the
     * URL came from the repository lookup or from the dependency itself.
     */
    private class AddonDownload {
        private String fName;
        private String fURL;
        private String fChecksum;
        private String fChecksumVersion;
        private boolean fInRepository;

        public AddonDownload(String name, String url, boolean inRepository, String checksum, String checksumVersion) {
            fName = name;
            fURL = url;
            fInRepository = inRepository;
            fChecksum = checksum;
            fChecksumVersion = checksumVersion;
        }

        public String getURL() {
            return fURL;
        }

        public boolean isInRepository() {
            return fInRepository;
        }

        public String getName() {
            return fName;
        }

        public String getChecksum() {
            return fChecksum;
        }

        public String getChecksumVersion() { return fChecksumVersion; }
    }

    /**
     * Throws when the package's system requirements fail verification. This happens before any of
     * its dependencies are read.
     */
    private void verifyAddonPackage(AddonPackage addonPackage) throws SsiException {
        if (!addonPackage.verifySystemRequirements()) {
            throw new SsiException(ToolboxInstallationResourceUtils.getString("progressPanel.install.fail.title"),
                    MessageFormat.format(ToolboxInstallationResourceUtils.getString("confirmationPanel.corrupt.requirements"), addonPackage.getProperties().getName()),
                    new Throwable("System Requirements xml was corrupt for requested or required toolbox."));
        }
    }

    /**
     * Gathers all downloads for this package before fetching any of them. A dependency that cannot
     * be resolved therefore stops the whole batch before any download starts.
     */
    private void downloadAllRequiredMLTBXs(AddonPackage addonPackage, String downloadFolder)
            throws InterruptedException, SsiException, IOException {
        Collection<AddonDownload> mltbxAddonLinksToDownload = new LinkedList<AddonDownload>();

        verifyAddonPackage(addonPackage);

        List<AddonDependency> addonDependencies = addonPackage.getSystemRequirements().getAddonDependencies();
        for (AddonDependency addonDep : addonDependencies) {
            // True only for a dependency without a download URL whose installed version fits its
            // range. Such a dependency is neither downloaded nor listed, and the check may mark
            // the version for enabling.
            boolean canBeInstalled = !addonDep.hasDownloadURL()
                    && isAddOnKnownToBeInstalled(addonDep.getIdentifier(), addonDep.getEarliestVersion(), addonDep.getLatestVersion());
            if (!canBeInstalled) { //In case it's ok to use already installed required toolboxes
                boolean downloadOk = false;
                String downloadLinkUrl = "";
                boolean inRepository = false;

                //If required add-on is specified by a direct download link
                if (addonDep.hasDownloadURL()) {
                    downloadLinkUrl = addonDep.getDownloadURL();
                    downloadOk = true;
                } else {
                    String name = addonDep.getName();
                    String guid = addonDep.getIdentifier();
                    // Skips repository lookups for GUIDs already handled. Direct-URL dependencies
                    // are not filtered here, because their GUID is only known after download.
                    if (fGuids.contains(guid)) {
                        continue;
                    }
                    String earliestVersion = addonDep.getEarliestVersion();
                    String latestVersion = addonDep.getLatestVersion();

                    boolean exist = false;
                    try {
                        // The first element is a boolean array whose first entry tells whether the
                        // repository has a matching version. The second element is the link
                        // string.
                        Object[] result = AddOnsRepositoryUtil.getAddonDownloadLink(name, guid, earliestVersion, latestVersion);
                        exist =  ((boolean[])result[0])[0];
                        downloadLinkUrl = ((String)result[1]);
                        if (exist) {
                            downloadOk = true;
                            inRepository = true;
                        }
                    } catch (MvmException e) {
                        // Prints the message to standard error, then wraps the exception for the
                        // user.
                        System.err.println(e.getLocalizedMessage());
                        throw new SsiException(ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.title"),
                                MessageFormat.format(ToolboxInstallationResourceUtils.getString("confirmationPanel.none.error.mesg"),
                                        addonDep.getName()
                                ),
                                e);
                    }
                }

                if (downloadOk) {
                    // A malformed link fails here, before anything from this batch is downloaded.
                    validateURL(downloadLinkUrl, addonDep.getName());
                    mltbxAddonLinksToDownload.add(new AddonDownload(addonDep.getName(), downloadLinkUrl, inRepository, addonDep.getChecksum(),
                            addonDep.getChecksumVersion()));
                } else {
                    // The repository has no version in the required range.
                    throw new SsiException(ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.title"),
                            MessageFormat.format(ToolboxInstallationResourceUtils.getString("confirmationPanel.none.error.mesg"),
                                    addonDep.getName()),
                            new Throwable("The call to getAddonDownloadLink returned false for the required Add-On.")
                    );
                }
            }
        }
        // Fetching can recurse back into this method for each downloaded toolbox, with the same
        // download folder.
        downloadMLTBXsFromURLs(mltbxAddonLinksToDownload, downloadFolder);
    }

    private void validateURL(String urlString, String addon) throws SsiException {
        try {
            new URL(urlString);
        } catch (MalformedURLException e) {
            throw new SsiException(ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.title"),
                    MessageFormat.format(ToolboxInstallationResourceUtils.getString("confirmationPanel.repository.error.mesg"), addon, urlString),
                    e
            );
        }
    }

    /**
     * Returns true when some installed version lies within the range. Both the enabled version and
     * every other installed version are tried. An UnsupportedOperationException while reading the
     * enabled version leaves the result false, so the scan below still runs.
     */
    private boolean isAddOnKnownToBeInstalled(String neededAddOnUuid,
                                              String requiredEarliestVersion, String requiredLatestVersion) {
        boolean alreadyInstalled = false;
        InstalledAddOnsCache addonCache = InstalledAddOnsCache.getInstance();
        if (addonCache.hasAddonWithIdentifier(neededAddOnUuid)) {
            try {
                String activeVersion = addonCache.retrieveEnabledAddOnVersion(neededAddOnUuid).getVersion();
                alreadyInstalled = AddOnsRepositoryUtil.isInRange(activeVersion, requiredEarliestVersion, requiredLatestVersion);
            } catch (UnsupportedOperationException ex) {

            }
            if (!alreadyInstalled) {
                // Safe to dereference because hasAddonWithIdentifier was true above.
                Collection<InstalledAddOnInformation> installedAddOns = addonCache.getInstalledAddOnsMap().get(neededAddOnUuid).values();
                for (InstalledAddOnInformation installedAddOn : installedAddOns) {
                    String installedVersion = installedAddOn.getInstalledAddon().getVersion();
                    // Example: versions 1.0, 1.5 and 2.0 are installed, and only 1.0 and 1.5 fall
                    // within the range. The map first gets 1.0, then 1.5 replaces it, and 2.0 is
                    // ignored.
                    if (AddOnsRepositoryUtil.isInRange(installedVersion, requiredEarliestVersion, requiredLatestVersion)) {
                        //Enable the newest of the installed versions that fall within the required version range
                        AddonEnabler context = (AddonEnabler)fContext;
                        Map<String, String> enabledAddons = context.getAddonsToEnable();
                        if(enabledAddons.keySet().contains(neededAddOnUuid)) {
                            String enabledVersion = enabledAddons.get(neededAddOnUuid);
                            VersionString enabledVS = new VersionString(enabledVersion);
                            VersionString installedVS = new VersionString(installedVersion);
                            // Replaces only with a strictly newer version, so scan order does not
                            // change which version ends up recorded.
                            if(installedVS.compareTo(enabledVS) > 0) {
                                context.addAddonToEnable(neededAddOnUuid, installedVersion);
                            }
                        } else {
                            context.addAddonToEnable(neededAddOnUuid, installedVersion);
                        }
                        alreadyInstalled = true;
                    }
                }
            }
        }
        return alreadyInstalled;
    }

    /**
     * For a dependency with a download URL, the version is compared with itself as both bounds.
     * Otherwise it is compared with the dependency's earliest and latest versions.
     */
    private boolean isInRange(String version, AddonDependency addonDep) {
        String earliestVersion = addonDep.getEarliestVersion();
        String latestVersion = addonDep.getLatestVersion();
        if (addonDep.hasDownloadURL()) {
            earliestVersion = version;
            latestVersion = version;
        }
        return AddOnsRepositoryUtil.isInRange(version, earliestVersion, latestVersion);
    }
}
