/*
 * Tests the whole install through the base class install helper. That helper starts the session,
 * runs the confirmation and third-party screens, then starts the download and install on channel
 * "session". The tests check the files under the addons folder, the singleton installed add-on
 * cache, the install map written into the toolbox and the statuses recorded on the channel. They
 * also check the JSON answers given for a cancelled run and for failed downloads.
 */
package com.mathworks.mltbx_installer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import com.mathworks.mltbx_installer.context.MLTBXServiceContextImpl;
import com.mathworks.installservicehandler.monitor.LongRunningProcessMonitor;
import com.mathworks.supportsoftwareinstaller.servicebridge.DownloadAndInstallServiceBridge;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DownloadAndInstallTest extends PackageTestBase {
    /**
     * The exact answer expected from startDownloadAndInstall on success; it is compared as text,
     * so key order and spacing matter.
     */
    private static final String SUCCESS = "{\"success\":\"true\"}";

    /**
     * Builds instruction set XML describing one third-party archive, fetched from url and stored
     * under the archive name, with an empty licence URL.
     */
    private static String instructionSet(String name, String url, String archive) {
        return "<instructionSet displayName=\"" + name + "\" licenseUrl=\"\"><download url=\"" + url + "\" archive=\"" + archive + "\"/></instructionSet>";
    }

    @Test
    void theToolboxItsRequirementsAndThirdPartySoftwareAreInstalled() throws Exception {
        // lib.zip has a single top folder, lib/, holding a nested file, while doc.zip has two
        // top-level entries. The install map is expected to point at lib inside the first
        // archive's folder, and at the archive folder itself for the second.
        File lib = zip("web/lib.zip", "lib/", "", "lib/bin/a.so", "so");
        File doc = zip("web/doc.zip", "d1.txt", "1", "sub/d2.txt", "2");
        File b = mltbx("web/b.mltbx", "guid=b;name=B;version=1.0", "b.m", "");
        File app = zip("web/app.mlappinstall", "metadata/addon.properties", "guid=app\nname=App\nversion=3.0", "app.m", "");
        File files = zip("web/files.zip", "c.txt", "collected");
        File metadata = file("web/metadata.xml", "<addon identifier=\"coll\" name=\"Coll\" version=\"4.0\" downloadUrl=\"" + url(files) + "\"/>");
        // installMapPath names where inside the installed toolbox the map from each instruction
        // set's display name to its install folder is written; the test reads it back below.
        File a = mltbx("a.mltbx", "guid=a;name=A;version=1.0;installMapPath=resources/map.properties;requires.1.name=B;requires.1.downloadUrl=" + url(b)
                        + ";requires.2.name=App;requires.2.downloadUrl=" + url(app) + ";requires.3.name=Coll;requires.3.downloadUrl=" + url(metadata),
                "a.m", "", "metadata/InstructionSets/lib_common.xml", instructionSet("Lib", url(lib), "lib.zip"),
                "metadata/InstructionSets/doc_common.xml", instructionSet("Doc", url(doc), "doc.zip"));

        assertEquals(SUCCESS, install(a));

        // Expected layout: toolboxes, apps and collections under type, name and version, and
        // third-party archives extracted under Toolboxes/Additional Software/<archive name>.
        for (String path : new String[]{"Toolboxes/A/1.0/a.m", "Toolboxes/B/1.0/b.m", "Apps/App/3.0/app.m", "Collections/Coll/4.0/c.txt",
                "Toolboxes/Additional Software/lib.zip/lib/bin/a.so", "Toolboxes/Additional Software/doc.zip/sub/d2.txt"}) {
            assertTrue(Files.isRegularFile(addons(path)), path);
        }
        for (String guid : new String[]{"a", "b", "app", "coll"}) {
            assertTrue(InstalledAddOnsCache.getInstance().retrieveEnabledAddOnVersion(guid) != null);
        }
        Properties map = new Properties();
        try (InputStream in = Files.newInputStream(addons("Toolboxes/A/1.0/resources/map.properties"))) {
            map.load(in);
        }
        assertEquals(addons("Toolboxes/Additional Software/lib.zip/lib").toString(), map.getProperty("Lib"));
        assertEquals(addons("Toolboxes/Additional Software/doc.zip").toString(), map.getProperty("Doc"));
        // The statuses are compared as an exact list, so any status that is added, dropped or
        // reordered fails the test.
        assertEquals(Arrays.asList("DOWNLOAD_3P_START", "TOTAL_3P_SIZE:0", "TOTAL_3P_SIZE:0", "TOTAL_3P_SIZE:0", "TOTAL_3P_SIZE:0", "DOWNLOAD_3P_FINISH",
                "INSTALL_MW_START", "INSTALL_MW_FINISH", "INSTALL_3P_START", "INSTALL_3P_FINISH", "INSTALL_COMPLETE"),
                LongRunningProcessMonitor.getTask(SsiServiceConstants.getChannelId("session")).getStatuses());
        // The downloads' results file is no longer held open (Linux lists open files in /proc).
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            // Each entry in /proc/self/fd is a symbolic link to an open file; a target matching
            // results<digits>.txt would mean that file is still held open.
            assertFalse(open.map(DownloadAndInstallTest::target).anyMatch(t -> t.matches(".*/results\\d+\\.txt.*")));
        }
    }

    /**
     * Gives the target of a descriptor link. A descriptor closed between the listing and this read
     * throws, and yields "", which matches nothing.
     */
    private static String target(Path link) {
        try {
            return Files.readSymbolicLink(link).toString();
        } catch (IOException gone) {
            return "";
        }
    }

    @Test
    void aNewVersionReplacesTheInstalledOneAndARecordedRequirementIsEnabled() throws Exception {
        // Installs A 1.0 with old.m, so the second session has an installed version to replace.
        assertEquals(SUCCESS, install(mltbx("a1.mltbx", "guid=a;name=A;version=1.0", "old.m", "")));
        InstalledAddOnsCache cache = InstalledAddOnsCache.getInstance();
        cache.register(new InstalledAddon("e", "E", "1.0", fTemp));
        cache.register(new InstalledAddon("e", "E", "2.0", fTemp));

        // A new context starts a second session, so no state from the first one carries into it.
        fContext = new MLTBXServiceContextImpl();
        // E is installed as 1.0 and 2.0. latestVersion 1.5 leaves only 1.0, which is expected to
        // end up as E's enabled version.
        assertEquals(SUCCESS, install(mltbx("a2.mltbx", "guid=a;name=A;version=2.0;requires.1.name=E;requires.1.guid=e;requires.1.latestVersion=1.5", "new.m", "")));

        // The old version folder is expected to be gone, and the cache to hold a single entry for
        // a, at 2.0.
        assertFalse(Files.exists(addons("Toolboxes/A/1.0")));
        assertTrue(Files.isRegularFile(addons("Toolboxes/A/2.0/new.m")));
        assertEquals(1, InstalledAddOnsCache.getInstance().getInstalledAddOnsMap().get("a").size());
        assertEquals("2.0", enabledVersion("a"));
        assertEquals("1.0", enabledVersion("e"));
    }

    @Test
    void aCancelBeforeTheStartInstallsNothingAndEndsTheSession() throws Exception {
        // The context is registered under "session" so the test can check afterwards that the
        // cancelled run removed it.
        ServiceContextManager.addContext("session", fContext);
        start(mltbx("a.mltbx", "guid=a;name=A;version=1.0"));
        // Setting the cancel flag before the start is expected to give the cancel answer and leave
        // A uninstalled.
        fContext.getIsCancelled().set(true);

        assertEquals("{\"success\":\"cancel\"}", bridge(DownloadAndInstallServiceBridge.class).startDownloadAndInstall(fContext, "session"));
        assertFalse(InstalledAddOnsCache.getInstance().hasAddonWithIdentifier("a"));
        assertNull(ServiceContextManager.getContext("session"));
    }

    @Test
    void aFailedDownloadGivesItsTitleAndMessageAndInstallsNothing() throws Exception {
        // Each case pairs a third-party download URL with the expected message. The first host is
        // under the reserved .invalid domain, so it cannot resolve. The second is a local file
        // that does not exist, whose message ends with its path and the system's reason.
        String[][] cases = {
                {"http://no-such-host.invalid/r.zip", text("progressPanel.download.fail.host", "R", "http://no-such-host.invalid/r.zip")},
                {url(fTemp.resolve("missing.zip").toFile()), text("progressPanel.download.fail.default", "R", url(fTemp.resolve("missing.zip").toFile()),
                        fTemp.resolve("missing.zip") + " (No such file or directory)")},
        };
        for (String[] c : cases) {
            // An instruction set is needed so that a third-party download runs and can fail; the
            // same package path is rewritten for each case.
            String answer = install(mltbx("a.mltbx", "guid=a;name=A;version=1.0;installMapPath=map.properties",
                    "metadata/InstructionSets/r_common.xml", instructionSet("R", c[0], "r.zip")));
            // On failure the answer is parsed as JSON with title and message fields, instead of
            // being compared to the success text.
            JsonObject json = new Gson().fromJson(answer, JsonObject.class);
            assertEquals(text("progressPanel.download.fail.title"), json.get("title").getAsString());
            assertEquals(c[1], json.get("message").getAsString());
            assertFalse(InstalledAddOnsCache.getInstance().hasAddonWithIdentifier("a"));
        }
    }
}
