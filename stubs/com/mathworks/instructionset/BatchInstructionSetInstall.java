/* Stand-in for the third-party installer library's batch installer. Arguments: the root, the
 * results file, then for each instruction set its XML, install location and download folder.
 * Each set's archive is unzipped from downloadFolder/archive into installLocation/archive. */
package com.mathworks.instructionset;

import com.mathworks.addons_common.zipfile.ZipFileDecorator;
import com.mathworks.supportsoftwareinstaller.thirdparty.InstructionSetFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BatchInstructionSetInstall {
    public static void main(String[] args) throws Exception {
        String root = args[0];
        try (PrintStream results = new PrintStream(new FileOutputStream(args[1], true))) {
            for (int i = 2; i + 2 < args.length; i += 3) {
                String xml = new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8);
                String archive = InstructionSetFactory.createInstructionSetFromInstrSetString(root, xml)
                        .getDownloadInstruction().getArchive();
                try (ZipFileDecorator zip = new ZipFileDecorator(new File(args[i + 2], archive))) {
                    zip.extractInto(new File(args[i + 1], archive));
                }
                results.println("installed " + archive + " into " + new File(args[i + 1], archive));
            }
        }
    }
}
