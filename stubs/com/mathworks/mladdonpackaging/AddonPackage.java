/* Stand-in for the host's add-on package reader. A toolbox package (.mltbx) is, in this stand-in's
 * own format, a zip holding metadata/addon.properties (guid, name, version, installMapPath,
 * gettingStartedDoc, documentation, and requires.N.name, .guid, .earliestVersion, .latestVersion,
 * .downloadUrl, .checksum, .checksumVersion for each required add-on, N = 1, 2, ...), an optional
 * metadata/license.txt, and the toolbox's own files. An unreadable package is an
 * IllegalArgumentException. */
package com.mathworks.mladdonpackaging;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class AddonPackage {
    private final AddonProperties fProperties;
    private final AddonConfiguration fConfiguration;
    private final AddonLicense fLicense;
    private final AddonSystemRequirements fSystemRequirements;

    public AddonPackage(String path) {
        this(new File(path));
    }

    public AddonPackage(File file) {
        Properties props = new Properties();
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry metadata = zip.getEntry("metadata/addon.properties");
            if (metadata == null) {
                throw new IOException("metadata/addon.properties is missing");
            }
            try (InputStream in = zip.getInputStream(metadata)) {
                props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            ZipEntry license = zip.getEntry("metadata/license.txt");
            if (license == null) {
                fLicense = null;
            } else {
                try (InputStream in = zip.getInputStream(license)) {
                    fLicense = new AddonLicense("", IOUtils.toString(in, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a readable add-on package: " + file + " (" + e.getMessage() + ")", e);
        }
        fProperties = new AddonProperties(props.getProperty("guid", ""), props.getProperty("name", ""), props.getProperty("version", ""));
        fConfiguration = new AddonConfiguration(props.getProperty("installMapPath", ""),
                props.getProperty("gettingStartedDoc", ""), props.getProperty("documentation", ""));
        List<AddonDependency> dependencies = new ArrayList<>();
        for (int n = 1; hasKeyWithPrefix(props, "requires." + n + "."); n++) {
            String prefix = "requires." + n + ".";
            dependencies.add(new AddonDependency(props.getProperty(prefix + "name", ""), props.getProperty(prefix + "guid", ""),
                    props.getProperty(prefix + "earliestVersion", ""), props.getProperty(prefix + "latestVersion", ""),
                    props.getProperty(prefix + "downloadUrl", ""), props.getProperty(prefix + "checksum", ""),
                    props.getProperty(prefix + "checksumVersion", "")));
        }
        fSystemRequirements = new AddonSystemRequirements(dependencies);
    }

    private static boolean hasKeyWithPrefix(Properties props, String prefix) {
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public AddonProperties getProperties() {
        return fProperties;
    }

    public AddonConfiguration getConfiguration() {
        return fConfiguration;
    }

    public boolean hasLicense() {
        return fLicense != null;
    }

    public AddonLicense getLicense() {
        return fLicense;
    }

    public AddonSystemRequirements getSystemRequirements() {
        return fSystemRequirements;
    }

    /** False when a required add-on has no name, or neither an identifier nor a download URL. */
    public boolean verifySystemRequirements() {
        for (AddonDependency dependency : fSystemRequirements.getAddonDependencies()) {
            if (dependency.getName().isEmpty() || (dependency.getIdentifier().isEmpty() && !dependency.hasDownloadURL())) {
                return false;
            }
        }
        return true;
    }
}
