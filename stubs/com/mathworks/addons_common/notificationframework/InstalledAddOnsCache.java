/* Stand-in for the host's add-on manager: the registry of installed add-ons, kept on disk in
 * installed-addons.tsv under the installation folder, a line an add-on version (identifier,
 * version, name, folder, enabled). At most one version of an identifier is enabled. */
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.util.settings.InstallationFolderUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstalledAddOnsCache {
    private final Path fRegistry;
    private final List<InstalledAddOnInformation> fEntries = new ArrayList<>();

    /** The registry of the installation folder that is set now. */
    public static InstalledAddOnsCache getInstance() {
        return new InstalledAddOnsCache(InstallationFolderUtils.getInstallationFolder().resolve("installed-addons.tsv"));
    }

    private InstalledAddOnsCache(Path registry) {
        fRegistry = registry;
        try {
            if (Files.isRegularFile(registry)) {
                for (String line : Files.readAllLines(registry, StandardCharsets.UTF_8)) {
                    String[] f = line.split("\t");
                    fEntries.add(new InstalledAddOnInformation(new InstalledAddon(f[0], f[2], f[1], Paths.get(f[3])), Boolean.parseBoolean(f[4])));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean hasAddonWithIdentifier(String identifier) {
        return getInstalledAddOnsMap().containsKey(identifier);
    }

    public InstalledAddon retrieveEnabledAddOnVersion(String identifier) {
        for (InstalledAddOnInformation entry : fEntries) {
            if (entry.isEnabled() && entry.getInstalledAddon().getIdentifier().equals(identifier)) {
                return entry.getInstalledAddon();
            }
        }
        throw new UnsupportedOperationException("No version of " + identifier + " is enabled");
    }

    /** Identifier -> version -> add-on. */
    public Map<String, Map<String, InstalledAddOnInformation>> getInstalledAddOnsMap() {
        Map<String, Map<String, InstalledAddOnInformation>> map = new LinkedHashMap<>();
        for (InstalledAddOnInformation entry : fEntries) {
            InstalledAddon addon = entry.getInstalledAddon();
            map.computeIfAbsent(addon.getIdentifier(), k -> new LinkedHashMap<>()).put(addon.getVersion(), entry);
        }
        return map;
    }

    /** Records the add-on, enabled, in place of an entry of the same version. */
    public void register(InstalledAddon addon) {
        fEntries.removeIf(e -> isVersion(e, addon.getIdentifier(), addon.getVersion()));
        fEntries.add(new InstalledAddOnInformation(addon, true));
        enable(addon.getIdentifier(), addon.getVersion());
    }

    public void unregister(String identifier, String version) {
        fEntries.removeIf(e -> isVersion(e, identifier, version));
        save();
    }

    /** Enables that version and disables the others of the identifier; false when it is not installed. */
    public boolean enable(String identifier, String version) {
        boolean found = false;
        for (InstalledAddOnInformation entry : fEntries) {
            if (entry.getInstalledAddon().getIdentifier().equals(identifier)) {
                entry.setEnabled(isVersion(entry, identifier, version));
                found |= entry.isEnabled();
            }
        }
        if (found) {
            save();
        }
        return found;
    }

    private static boolean isVersion(InstalledAddOnInformation entry, String identifier, String version) {
        return entry.getInstalledAddon().getIdentifier().equals(identifier) && entry.getInstalledAddon().getVersion().equals(version);
    }

    private void save() {
        List<String> lines = new ArrayList<>();
        for (InstalledAddOnInformation entry : fEntries) {
            InstalledAddon a = entry.getInstalledAddon();
            lines.add(String.join("\t", a.getIdentifier(), a.getVersion(), a.getName(), a.getInstalledFolder().toString(), String.valueOf(entry.isEnabled())));
        }
        try {
            Files.createDirectories(fRegistry.getParent());
            Files.write(fRegistry, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
