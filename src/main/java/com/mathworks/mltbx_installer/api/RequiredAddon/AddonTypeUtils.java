/*
 * Classifies a downloaded add-on folder by the files it holds, and reads license text from those
 * files or from inside zip archives. getType lists the folder once and tests in a fixed order for
 * a .mltbx file, a .mlappinstall file, a .zip without a metadata.xml, and then a metadata.xml; the
 * first match wins. The find helpers scan a file list in order and return the first match or null,
 * and the has/is predicates test those results for non-null. License text is decoded as UTF-8 and
 * wrapped in an AddonLicense with an empty email address.
 */
package com.mathworks.mltbx_installer.api.RequiredAddon;

import com.mathworks.mladdonpackaging.AddonLicense;
import com.mathworks.mltbx_installer.api.MLTBXInstructionSetUtilities;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class AddonTypeUtils {
    /**
     * The order of tests sets precedence. A folder holding both a .mltbx and a .zip is TOOLBOX. A
     * folder holding {app.zip, metadata.xml} fails the first two tests, fails isZippedMlappinstall
     * because metadata.xml is present, and so becomes ZIPPED rather than MLAPPINSTALL_ZIPPED.
     */
    public static AddonType getType(String addonFolder) throws SsiException {
        // Addon file type test ordering is important.
        final List<File> folderContents = Arrays.asList(new File(addonFolder).listFiles());

        if (hasMLTBXFile(folderContents)) {
            return AddonType.TOOLBOX;
        } else if (hasMlappinstall(folderContents)) {
            return AddonType.MLAPPINSTALL;
        } else if (isZippedMlappinstall(folderContents)) {
            return AddonType.MLAPPINSTALL_ZIPPED;
        } else if (hasZipMetadata(folderContents)) {
            return AddonType.ZIPPED;
        }
        // Reached when no test matches; the folder path goes into the message passed to the
        // generic error helper.
        MLTBXInstructionSetUtilities.throwGenericError(
                new IllegalArgumentException("Add-On folder contents could not be identified as Add-On type: " + addonFolder));
        return AddonType.OTHER;
    }

    private static boolean hasMLTBXFile(List<File> folderContents) {
        return (null != findMLTBXFile(folderContents));
    }

    private static boolean hasMlappinstall(List<File> folderContents) {
        return (null != findMlappinstallFile(folderContents));
    }

    /**
     * The extension is compared case-sensitively and without the dot, so "A.MLTBX" does not match
     * "mltbx", and a name with no dot has an empty extension. With several matching files the
     * first in list order wins, and File.listFiles gives no guaranteed order.
     */
    private static File findFileWithExtension(List<File> fileList, String extension) {
        for (File file : fileList) {
            if (FilenameUtils.getExtension(file.getName()).equals(extension)) {
                return file;
            }
        }
        return null;
    }

    public static File findMlappinstallFile(List<File> fileList) {
        return findFileWithExtension(fileList, "mlappinstall");
    }

    public static File findMLTBXFile(List<File> fileList) {
        return findFileWithExtension(fileList, "mltbx");
    }

    public static File findZippedFile(List<File> fileList) {
        return findFileWithExtension(fileList, "zip");
    }

    /**
     * Only an exact, case-sensitive match on the bare name counts, and only the entries in the
     * list are checked, not their subfolders.
     */
    private static File findFileWithName(List<File> fileList, String filename) {
        for (File file : fileList) {
            if (file.getName().equals(filename)) {
                return file;
            }
        }
        return null;
    }

    public static boolean licenseInDirectory(List<File> folderContents) {
        return (null != findLicenseFile(folderContents));
    }

    public static File findLicenseFile(List<File> fileList) {
        return findFileWithName(fileList, "license.txt");
    }

    /**
     * The whole file is read into memory and decoded as UTF-8; an IOException, such as a missing
     * file, propagates to the caller.
     */
    public static AddonLicense getLicense(File licenseFile) throws IOException {
        byte[] encoded = Files.readAllBytes(licenseFile.toPath());
        String licenseText = new String(encoded, Charsets.UTF_8);

        return new AddonLicense(/* Empty emailAddress */ "", licenseText);
    }

    public static File findZipMetadata(List<File> fileList) {
        return findFileWithName(fileList, "metadata.xml");
    }

    /**
     * A .zip counts as a zipped app only when metadata.xml is absent; with metadata.xml present
     * the same folder is treated as a zipped collection instead.
     */
    private static boolean isZippedMlappinstall(List<File> subFolderFileList) {
        return (findZipMetadata(subFolderFileList) == null && (findZippedFile(subFolderFileList) != null));
    }

    private static boolean hasZipMetadata(List<File> folderContents) {
        return (null != findZipMetadata(folderContents));
    }

    /**
     * Matches any entry name ending in "license.txt", including paths in subfolders and prefixed
     * names such as "mylicense.txt". The unescaped dot matches any character, so "licenseXtxt"
     * also matches. Matching is case-sensitive.
     */
    private static final Pattern sLicenseNamePattern = Pattern.compile("^(.*)license.txt$");

    public static boolean hasLicenseInZip(File zippedFile) {
        return (null != findLicenseInZip(zippedFile));
    }


    /**
     * Returns the first matching entry in the order ZipFile.entries yields them, decoded as UTF-8.
     * The result is null when the file is null or not a regular file, when no entry matches, or
     * when an IOException occurs; that exception is logged, not thrown.
     */
    public static AddonLicense findLicenseInZip(File zippedFile) {
        if (zippedFile == null || !zippedFile.isFile()) {
            return null;
        }
        // Zip files support multiple entries with the same full pathname.
        // WARNING - calling the getEntry(String) method can only get the FIRST such entry. Subsequent duplicates with the same name can't be retrieved
        // this way, you have to iterate over ALL the file entries instead.
        try (ZipFile zipFile = new ZipFile(zippedFile)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (sLicenseNamePattern.matcher(entryName).matches()) {
                    try (InputStream licenseInputStream = zipFile.getInputStream(entry)) {
                        String licenseText = IOUtils.toString(licenseInputStream, Charsets.UTF_8);

                        return new AddonLicense(/* Empty emailAddress */ "", licenseText);
                    }
                }
            }
        } catch (IOException ioe) {
            Log.logException(ioe);
        }
        return null;
    }

    /**
     * Returns the entry's full path inside the archive, for example "apps/tool.mlappinstall",
     * rather than a File. The null and logging rules are the same as in findLicenseInZip.
     */
    public static String findMlappInstallFile(File zippedFile) {
        if (zippedFile == null || !zippedFile.isFile()) {
            return null;
        }
        // Zip files support multiple entries with the same full pathname.
        // WARNING - calling the getEntry(String) method can only get the FIRST such entry. Subsequent duplicates with the same name can't be retrieved
        // this way, you have to iterate over ALL the file entries instead.
        try (ZipFile zipFile = new ZipFile(zippedFile)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (FilenameUtils.getExtension(entryName).equals("mlappinstall")) {
                    return entryName;
                }
            }
        } catch (IOException ioe) {
            Log.logException(ioe);
        }
        return null;
    }

    /**
     * Only directories are classified; for a plain file the && short-circuits, so getType is never
     * called and no error is raised.
     */
    public static boolean isAddon(File file) throws SsiException {
        return file.isDirectory() && AddonTypeUtils.getType(file.getAbsolutePath()) != AddonType.OTHER;
    }

    // Add new types here
    public static enum AddonType {TOOLBOX, ZIPPED, MLAPPINSTALL, MLAPPINSTALL_ZIPPED, OTHER}
}
