/*
 * Reads a toolbox (.mltbx) archive and its downloaded dependencies to drive installation. It
 * locates the main add-on through the service context, lists the required add-ons found in the
 * context's download folder, and orders them with the main add-on first. For each toolbox it opens
 * the archive as a zip, keeps the instruction sets whose file names end in this machine's platform
 * suffix or "common", and parses them. It also inspects additional-software zips for a single
 * top-level folder, prepares download folders, and turns failures into SsiException with localized
 * title and message.
 */
package com.mathworks.mltbx_installer.api;

import com.mathworks.addons_common.util.FolderNameUtils;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instutil.Arch;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.mltbx_installer.ToolboxInstallationResourceUtils;
import com.mathworks.mltbx_installer.api.RequiredAddon.AddonTypeUtils;
import com.mathworks.mltbx_installer.api.RequiredAddon.RequiredAddon;
import com.mathworks.mltbx_installer.api.RequiredAddon.RequiredAddonFactory;
import com.mathworks.mltbx_installer.api.RequiredAddon.RequiredDownloadedAddon;
import com.mathworks.mltbx_installer.api.RequiredAddon.RequiredToolbox;
import com.mathworks.mltbx_installer.api.RequiredAddon.ToolboxAddon;
import com.mathworks.supportsoftwareinstaller.SupportSoftwareLogger;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetFactory;
import com.mathworks.toolboxmanagement.util.ManagerUtils;
import com.mathworks.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.RandomStringUtils;

public class MLTBXInstructionSetUtilities {

	/**
	 * Matches zip entries such as "metadata/InstructionSets/foo_win64.xml", with any leading
	 * prefix allowed before "metadata/".
	 */
	private final static Pattern sInstructionSetNamePattern = Pattern.compile("^(.*)metadata/InstructionSets/(?<name>.*).xml$");
	/**
	 * The class [.[^/]] means any character except '/', so fileRoot is the first path segment:
	 * "lib/bin/a.dll" gives "lib" and "readme.txt" gives "readme.txt".
	 */
	private static final Pattern sAdditionalSoftwareZipRoot = Pattern.compile("^(?<fileRoot>[.[^/]]*)(/.*)*$");

	public static Path getInstalledPath(AddonPackage aPackage) {
        AddonProperties props = aPackage.getProperties();
        return ManagerUtils.getCachedToolboxInstallationPath(props.getGuid(), props.getVersion());
	}

	/**
	 * Builds a new AddonPackage from the context's archive on each call; getGuid and getAddonName
	 * each go through it again.
	 */
	public static AddonPackage getAddonPackage(UnifiedServiceContext aContext) {
		return new AddonPackage(aContext.getArchiveLocation());
	}

	public static String getGuid(UnifiedServiceContext aContext) {
		return getAddonPackage(aContext).getProperties().getGuid();
	}

	public static ToolboxAddon getAddon(UnifiedServiceContext aContext) {
		return new ToolboxAddon(new File(aContext.getArchiveLocation()));
	}

	public static ProductInfo getProductInfoForMLTBX(RequiredAddon aAddon) throws SsiException {
		return new ProductInfo(aAddon.getName(), aAddon.getName(), aAddon.getVersion(), true, true);
	}

	/**
	 * Keyed by archive path in a HashMap, so the order from getOrderedMltbxAddons is not kept, and
	 * two add-ons with the same archive path would leave only the last.
	 */
	public static Map<String, Collection<InstructionSetData>> getInstructionSetsPerMLTBX(UnifiedServiceContext aContext) throws JAXBException, SsiException {
	    List<ToolboxAddon> addons = getOrderedMltbxAddons(aContext);

	    Map<String, Collection<InstructionSetData>> mltbxToInstructionSets = new HashMap<String, Collection<InstructionSetData>>();

	    for (ToolboxAddon addon : addons) {
	        mltbxToInstructionSets.put(addon.getArchiveLocation(),
                getInstructionSetsFromMLTBX(addon.getArchiveLocation(), aContext.getMatlabRoot()));
	    }

		return mltbxToInstructionSets;
	}

    /**
     * The main toolbox comes first, followed by required toolboxes in the order getRequiredAddons
     * returns them; required add-ons of other types are skipped. The cast assumes that every
     * add-on reporting type TOOLBOX is a RequiredToolbox.
     */
    public static List<ToolboxAddon> getOrderedMltbxAddons(UnifiedServiceContext aContext) throws SsiException {
        List<RequiredDownloadedAddon> requiredAddons = MLTBXInstructionSetUtilities.getRequiredAddons(aContext);
        List<ToolboxAddon> orderedAddons = new ArrayList<ToolboxAddon>();
        orderedAddons.add(MLTBXInstructionSetUtilities.getAddon(aContext));
        for (RequiredDownloadedAddon addon : requiredAddons) {
            if (addon.getType() == AddonTypeUtils.AddonType.TOOLBOX) {
                orderedAddons.add(((RequiredToolbox) addon).getToolboxAddon());
            }
        }
        return orderedAddons;
    }

	public static boolean hasRequiredAddOns(UnifiedServiceContext aContext) throws SsiException {
		return !getRequiredAddons(aContext).isEmpty();
	}

	public static String getAddonName(UnifiedServiceContext aContext) {
		return getAddonPackage(aContext).getProperties().getName();
	}

	/**
	 * An existing folder is deleted so downloads start empty; if deletion fails, five random
	 * alphanumeric characters are appended to the name, e.g. "MyAddon" becomes "MyAddonX7k2Q", so
	 * that a fresh path is returned instead.
	 */
	public static String createAndGetDownloadFolder(UnifiedServiceContext aContext) throws IOException {
        final String addonName = getAddonName(aContext);
	    File folderToBeUsed = getDownloadFolder(addonName).toFile();
        if (folderToBeUsed.exists()) {
            try {
                FileUtils.deleteDirectory(folderToBeUsed);
            } catch (IOException e) {
                Log.logException(e);
                final String randomFileName = RandomStringUtils.randomAlphanumeric(5);
                return getDownloadFolder(addonName + randomFileName).toFile().getAbsolutePath();
            }
        }
		return folderToBeUsed.getAbsolutePath();
	}

    private static Path getDownloadFolder(String addonName) throws IOException {
        // Places the folder under "<download folder>/Toolboxes/archives/required", with the add-on
        // name normalised into a folder name.
        return FolderNameUtils.createNormalizedDestinationFolder(
                Paths.get(new FolderUtilsImpl().getDownloadFolder(), MLTBXInstallerConstants.MLTBX_SOFTWARE_DOWNLOAD_FOLDER,
                MLTBXInstallerConstants.MLTBX_DOWNLOAD_ARCHIVES, MLTBXInstallerConstants.MLTBX_REQUIREMENTS__FOLDER),
                addonName);
    }

	/**
	 * Unlike getOrderedMltbxAddons, this keeps required add-ons of every type after the main
	 * add-on.
	 */
	public static List<RequiredAddon> getOrderedAddons(UnifiedServiceContext aContext) throws SsiException {
		List<RequiredAddon> ordered = new ArrayList<RequiredAddon>();
		ordered.add(MLTBXInstructionSetUtilities.getAddon(aContext));
		ordered.addAll(MLTBXInstructionSetUtilities.getRequiredAddons(aContext));
		return ordered;
	}

	/**
	 * Logs and always throws, so callers never continue past it.
	 */
	public static void throwGenericError(Exception aException) throws SsiException {
		SupportSoftwareLogger.logException(aException);
		String title = ToolboxInstallationResourceUtils.getString("progressPanel.generic.error.title");
		String message = ToolboxInstallationResourceUtils.getString("progressPanel.generic.error.mesg");
		throw new SsiException(title, message, aException);
	}

    /**
     * Maps each file-name suffix to the architecture it is valid on; COMMON has no architecture
     * and is accepted on every machine.
     */
    private static enum PlatformSelection {
        COMMON("common", null),
        WINDOWS("win64", Arch.WIN64),
        MAC("maci64", Arch.MACI64),
        MACA("maca64", Arch.MACA64),
        LINUX("glnxa64", Arch.GLNXA64);

        private final String fValue;
        private final Arch fArch;

        private PlatformSelection(final String aValue, final Arch aArch) {
            fValue = aValue;
            fArch = aArch;
        }

        public boolean isValidForInstructionSet(final String aInstructionSetName) {
            return aInstructionSetName.endsWith(fValue);
        }

        public boolean isValidForRunningSession() {
            // The COMMON check comes first, so its null architecture is never the one compared
            // against the running machine's.
            return this.equals(COMMON) || new PlatformImpl().getArch().equals(fArch);
        }
    }

	/**
	 * The extension is stripped before the suffix test: "metadata/InstructionSets/foo_maca64.xml"
	 * becomes ".../foo_maca64" and is accepted only on a MACA64 machine. A name without a known
	 * suffix is rejected.
	 */
	public static boolean isInstructionSetValidForThisPlatform(String aInstructionSetName) {
		final String baseName = FilenameUtils.removeExtension(aInstructionSetName);

        for (PlatformSelection platform : PlatformSelection.values()) {
            if (platform.isValidForInstructionSet(baseName) && platform.isValidForRunningSession()) {
                return true;
            }
        }

        return false;
	}

	public static Collection<InstructionSetData> getInstructionSetsFromMLTBX(String aArchiveLocation, String aMatlabRoot) throws JAXBException {
		return getInstructionSetsAndNamesFromMLTBX(aArchiveLocation, aMatlabRoot);
	}

	public static List<InstructionSetData> getInstructionSetsAndNamesFromMLTBX(String aArchiveLocation, String aMatlabRoot) throws JAXBException {

        // A null, empty or non-file archive path gives an empty list.
        List<InstructionSetData> instructionSets = new LinkedList<InstructionSetData>();
        String name = "";
        if (aArchiveLocation != null && !aArchiveLocation.isEmpty()) {
            File mltbx = new File(aArchiveLocation);

            if (mltbx.isFile()) {
                try {
                    final ZipFile mltbxZipped = new ZipFile(mltbx);
                    try {
                        Enumeration<? extends ZipEntry> entries = mltbxZipped.entries();
                        while (entries.hasMoreElements()) {
                            ZipEntry entry = entries.nextElement();
                            name = entry.getName();
                            // Every matching entry is read as UTF-8, but it is parsed only when it
                            // passes the platform test.
                            if (sInstructionSetNamePattern.matcher(name).matches()) {
                                try (final InputStream stream = mltbxZipped.getInputStream(entry)) {
                                    final String instructionSetAsString = IOUtils.toString(stream, Charsets.UTF_8);
                                    if (MLTBXInstructionSetUtilities.isInstructionSetValidForThisPlatform(entry.getName())) {
                                        InstructionSet set = InstructionSetFactory.createInstructionSetFromInstrSetString(aMatlabRoot, instructionSetAsString);
                                        instructionSets.add(new InstructionSetData(name, aArchiveLocation, set));
                                    }
                                }
                            }
                        }
                    } finally {
                        // Closed in finally so the zip is released even when parsing throws a
                        // JAXBException out of the loop.
                        mltbxZipped.close();
                    }
                } catch (IOException e) {
                    // An unreadable archive is logged, not rethrown, and the sets gathered before
                    // the failure are still returned.
                    Log.logException(e);
                }
            }
        }
        return instructionSets;
    }

	public static String extractInstructionSetFromMLTBXToTemp(String aMltbxPath, String aInstructionSetName) throws IOException {
		final String xml = ".xml";
		// The base name is used as the temp-file prefix, and File.createTempFile rejects prefixes
		// shorter than three characters.
		final String baseName = FilenameUtils.getBaseName(aInstructionSetName);
		final String tempFileName = "metadata" + File.separator + "InstructionSets" + File.separator + baseName + xml;
		final File tempInstructionSetFile = File.createTempFile(baseName, xml);

        // Opens the .mltbx as a zip file system and copies the entry over the empty temp file just
        // created, replacing it.
        try (final FileSystem zipfs = FileSystems.newFileSystem(Paths.get(aMltbxPath), null)) {
            final Path internalTempFile = zipfs.getPath(tempFileName);
            Files.copy(internalTempFile, Paths.get(tempInstructionSetFile.toURI()), StandardCopyOption.REPLACE_EXISTING);
        }
        return tempInstructionSetFile.getAbsolutePath();
	}


	public static Matcher getZipRootMatcher(String entryName) {
		return sAdditionalSoftwareZipRoot.matcher(entryName);
	}

	/**
	 * Returns the first path segment shared by every entry, or an empty string when entries
	 * disagree, the zip is empty, or the path is null, empty or not a file. For entries "tool/",
	 * "tool/a.m" it returns "tool"; adding "b.txt" makes it return "".
	 */
	public static String doesZipContainASingleRootFolder(String zipLocation) throws IOException {
	    Set<String> rootFolderMatches = new HashSet<>();
        String name = "";
        if (zipLocation != null && !zipLocation.isEmpty()) {
            File zip = new File(zipLocation);
            if (zip.isFile()) {
                try (final ZipFile zipFile = new ZipFile(zip)) {
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        name = entry.getName();
                        Matcher matcher = getZipRootMatcher(name);
                        if (matcher.matches()) {
                            rootFolderMatches.add(matcher.group("fileRoot"));
                        }
                    }
                }
            }
        }
        if (1 == rootFolderMatches.size()) {
            return rootFolderMatches.iterator().next();
        }
		return "";
	}

	/**
	 * Returns an empty list when the context has no download folder or the folder cannot be
	 * listed. Only files that AddonTypeUtils recognises as add-ons are kept, in the order
	 * File.listFiles returns them, which is not guaranteed.
	 */
	public static List<RequiredDownloadedAddon> getRequiredAddons(UnifiedServiceContext aContext) throws SsiException {
		List<RequiredDownloadedAddon> addons = new LinkedList<RequiredDownloadedAddon>();

		String downloadFolder = aContext.getDownloadFolder();
		if (downloadFolder == null || downloadFolder.isEmpty()) {
			return addons;
		}

		File[] addonFiles = (new File(downloadFolder)).listFiles();

		if (addonFiles != null) {
			for (File addonFile : addonFiles) {
				if (AddonTypeUtils.isAddon(addonFile)) {
					addons.add(RequiredAddonFactory.getRequiredAddon(addonFile));
				}
			}
		}

		return addons;
	}

	/**
	 * Always throws; an unknown host gets a message naming the archive and URL, and any other
	 * failure also includes the exception's localized message.
	 */
	public static void handleDownloadError(Exception aException, String aArchive, String aArchiveUrl) throws SsiException {
		String dialogTitle = ToolboxInstallationResourceUtils.getString("progressPanel.download.fail.title");
		String dialogMessage = "";
		if (aException instanceof UnknownHostException) {
			dialogMessage = MessageFormat.format(ToolboxInstallationResourceUtils.getString("progressPanel.download.fail.host"), aArchive, aArchiveUrl);
		} else {
			dialogMessage = MessageFormat.format(ToolboxInstallationResourceUtils.getString("progressPanel.download.fail.default"), aArchive, aArchiveUrl, aException.getLocalizedMessage());
		}
		throw new SsiException(dialogTitle, dialogMessage, aException);
	}
}
