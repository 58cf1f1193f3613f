/*
 * Takes one plain toolbox through each screen in turn on one context: start, confirmation,
 * licence, third-party software and progress panel, then download and install. It checks each
 * screen's answer, then the installed file and the enabled version.
 */
package com.mathworks.mltbx_installer;

import com.mathworks.supportsoftwareinstaller.servicebridge.ConfirmationServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.DownloadAndInstallServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.LicenseInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ProgressPanelConfigServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ThirdPartyInfoServiceBridge;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolboxInstallTest extends PackageTestBase {
    @Test
    void aToolboxGoesThroughEveryScreenAndIsInstalled() throws Exception {
        File hello = mltbx("hello.mltbx", "guid=hello;name=Hello;version=1.0",
                "metadata/license.txt", "Use it freely.", "hello.m", "disp('hello')");
        start(hello);
        assertEquals("Hello", bridge(ConfirmationServiceBridge.class).getConfirmationProducts(fContext).getProductsToInstall().get(0).getName());
        assertEquals("Use it freely.", bridge(LicenseInfoServiceBridge.class).getLicenseInfo(fContext).get(0).getText());
        assertTrue(bridge(ThirdPartyInfoServiceBridge.class).getThirdPartyInfo(fContext).isEmpty());
        // One widget is expected: with no requirements and no instruction sets there is only the
        // install bar.
        assertEquals(1, bridge(ProgressPanelConfigServiceBridge.class).getProgressPanelConfig(fContext).getWidgets().size());

        assertEquals("{\"success\":\"true\"}", bridge(DownloadAndInstallServiceBridge.class).startDownloadAndInstall(fContext, "session"));
        // The package has no install map or requirements, so the file is expected directly under
        // Toolboxes/Hello/1.0.
        assertEquals("disp('hello')", new String(Files.readAllBytes(addons("Toolboxes/Hello/1.0/hello.m"))));
        assertEquals("1.0", enabledVersion("hello"));
    }
}
