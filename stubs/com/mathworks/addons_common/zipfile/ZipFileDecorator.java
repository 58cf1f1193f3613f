/* Stand-in for the host's add-on manager: an open zip that unpacks into a folder. */
package com.mathworks.addons_common.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileDecorator implements AutoCloseable {
    private final ZipFile fZipFile;

    public ZipFileDecorator(File file) throws IOException {
        fZipFile = new ZipFile(file);
    }

    public void extractInto(File folder) throws IOException {
        Enumeration<? extends ZipEntry> entries = fZipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            Path target = folder.toPath().resolve(entry.getName());
            if (entry.isDirectory()) {
                Files.createDirectories(target);
            } else {
                Files.createDirectories(target.getParent());
                try (InputStream in = fZipFile.getInputStream(entry)) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        fZipFile.close();
    }
}
