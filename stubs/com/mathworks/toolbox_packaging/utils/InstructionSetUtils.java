/* Stand-in for the host's packaging helpers: folder names for add-ons, and the installation map of
 * a toolbox's third-party software (a properties file: name=folder where it unpacked). */
package com.mathworks.toolbox_packaging.utils;

import com.mathworks.addons_common.util.FolderNameUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

public class InstructionSetUtils {
    /** The name, or the URL's file name when the name is empty, made safe as a folder name. */
    public static String getValidFileSystemName(String name, String url) {
        String base = name.isEmpty() ? new File(url).getName() : name;
        return FolderNameUtils.createNormalizedDestinationFolder(Paths.get(""), base).toString();
    }

    public static void createInstallationMapForConsumer(String folder, String mapPath, Map<String, String> map) {
        Properties properties = new Properties();
        properties.putAll(map);
        Path file = Paths.get(folder, mapPath);
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                properties.store(out, "Third-party software: name = folder");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
