package com.mathworks.mltbx_installer;

import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.mltbx_installer.context.MLTBXServiceContextImpl;
import com.mathworks.supportsoftwareinstaller.servicebridge.CacheQueryParamsServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ConfirmationServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.DownloadAndInstallServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ThirdPartyInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.QueryParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Points the host's folders at a fresh temporary folder, builds packages there, and runs the screens. */
public abstract class PackageTestBase {
    private static final String[] sSettings = {"root", "downloads", "addons", "repository"};

    @TempDir
    protected Path fTemp;
    protected MLTBXServiceContextImpl fContext;

    @BeforeEach
    void pointHostAtTemp() {
        for (String setting : sSettings) {
            System.setProperty("host." + setting, fTemp.resolve(setting).toString());
        }
        fContext = new MLTBXServiceContextImpl();
    }

    @AfterEach
    void clearSettings() {
        for (String setting : sSettings) {
            System.clearProperty("host." + setting);
        }
    }

    /** A zip at the path (relative to the temporary folder) holding the entries, given as name, content pairs;
     * the content is written as ISO-8859-1, so the bytes of a file can stand in it. */
    protected File zip(String path, String... entries) throws IOException {
        File file = fTemp.resolve(path).toFile();
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return file;
    }

    /** A package whose metadata/addon.properties holds the lines, with further entries as name, content pairs. */
    protected File mltbx(String path, String properties, String... entries) throws IOException {
        String[] all = new String[entries.length + 2];
        all[0] = "metadata/addon.properties";
        all[1] = properties.replace(';', '\n');
        System.arraycopy(entries, 0, all, 2, entries.length);
        return zip(path, all);
    }

    /** A plain file at the path (relative to the temporary folder). */
    protected File file(String path, String content) throws IOException {
        Path file = fTemp.resolve(path);
        Files.createDirectories(file.getParent());
        return Files.write(file, content.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    protected static String bytes(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    protected static String url(File file) {
        return file.toURI().toString();
    }

    protected Path addons(String path) {
        return fTemp.resolve("addons").resolve(path);
    }

    protected static String text(String key, Object... args) {
        return MessageFormat.format(ToolboxInstallationResourceUtils.getString(key), args);
    }

    protected static String enabledVersion(String guid) {
        return InstalledAddOnsCache.getInstance().retrieveEnabledAddOnVersion(guid).getVersion();
    }

    protected <T> T bridge(Class<T> type) {
        return fContext.getBridge(type);
    }

    protected void start(File mltbx) throws Exception {
        bridge(CacheQueryParamsServiceBridge.class).cacheQueryParameters(fContext, new QueryParams(mltbx.getPath()));
    }

    /** Starts the session, runs the confirmation and third-party screens, then the install; returns its answer. */
    protected String install(File mltbx) throws Exception {
        start(mltbx);
        bridge(ConfirmationServiceBridge.class).getConfirmationProducts(fContext);
        bridge(ThirdPartyInfoServiceBridge.class).getThirdPartyInfo(fContext);
        return bridge(DownloadAndInstallServiceBridge.class).startDownloadAndInstall(fContext, "session");
    }

    /** What the action prints on standard output. */
    protected static String printed(ThrowingRunnable action) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return out.toString();
    }

    protected interface ThrowingRunnable {
        void run() throws Exception;
    }
}
