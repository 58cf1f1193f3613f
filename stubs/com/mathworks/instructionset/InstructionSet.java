/* Stand-in for the third-party installer library's instruction set: what to download, shown under
 * a display name and a licence URL. */
package com.mathworks.instructionset;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class InstructionSet {
    private final String fDisplayName;
    private final String fLicenseUrl;
    private final DownloadInstruction fDownloadInstruction;

    public InstructionSet(String displayName, String licenseUrl, String downloadUrl, String archive) {
        fDisplayName = displayName;
        fLicenseUrl = licenseUrl;
        fDownloadInstruction = new DownloadInstruction(downloadUrl, archive);
    }

    public String getDisplayName() {
        return fDisplayName;
    }

    public String getLicenseUrl() {
        return fLicenseUrl;
    }

    public DownloadInstruction getDownloadInstruction() {
        return fDownloadInstruction;
    }

    /** Copies the download URL into folder/archive, creating the folder. */
    public void downloadToFolder(String folder, DefaultInstructionSetDownloadObserver observer) throws IOException {
        File target = new File(folder, fDownloadInstruction.getArchive());
        Files.createDirectories(target.getParentFile().toPath());
        try (InputStream in = new URL(fDownloadInstruction.getDownloadUrl()).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        observer.downloadFinished(fDownloadInstruction.getDownloadUrl(), target);
    }

    public static class DownloadInstruction {
        private final String fDownloadUrl;
        private final String fArchive;

        DownloadInstruction(String downloadUrl, String archive) {
            fDownloadUrl = downloadUrl;
            fArchive = archive;
        }

        public String getDownloadUrl() {
            return fDownloadUrl;
        }

        public String getArchive() {
            return fArchive;
        }
    }
}
