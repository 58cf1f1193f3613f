/*
 * Tests the licence, third-party software and progress panel screens. Each test starts a session
 * on a built package and runs the confirmation screen first, then queries the later screens on the
 * same context. The third-party screen sets or clears the context's requiresThirdParty flag. The
 * progress panel test calls that screen before reading the panel's widgets.
 */
package com.mathworks.mltbx_installer;

import com.mathworks.supportsoftwareinstaller.servicebridge.ConfirmationServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.LicenseInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ProgressPanelConfigServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.ThirdPartyInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.LicenseInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProgressWidget;
import com.mathworks.supportsoftwareinstaller.services.pojo.ThirdPartyInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.ThirdPartyResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The licence, third-party software and progress panel screens. */
class ScreensTest extends PackageTestBase {
    /**
     * Each set gets a licence URL built from its name so the test can check it; the download URL
     * names a file that does not exist.
     */
    private static String instructionSet(String name, String archive) {
        return "<instructionSet displayName=\"" + name + "\" licenseUrl=\"https://licenses.example/" + name + "\">"
                + "<download url=\"file:///nowhere/" + archive + "\" archive=\"" + archive + "\"/></instructionSet>";
    }

    /**
     * The lib set comes in three platform variants with different display names. The third-party
     * test expects only "lib", the glnxa64 variant, so these tests assume a 64-bit Linux host; the
     * doc_common set is expected on any platform.
     */
    private File toolboxWithInstructionSets() throws Exception {
        mltbx("repository/b.mltbx", "guid=b;name=B;version=1.0");
        return mltbx("a.mltbx", "guid=a;name=A;version=1.0;requires.1.name=B;requires.1.guid=b",
                "metadata/InstructionSets/lib_glnxa64.xml", instructionSet("lib", "lib.zip"),
                "metadata/InstructionSets/lib_win64.xml", instructionSet("libwin", "lib.zip"),
                "metadata/InstructionSets/lib_maci64.xml", instructionSet("libmac", "lib.zip"),
                "metadata/InstructionSets/doc_common.xml", instructionSet("doc", "doc.zip"));
    }

    /**
     * Same start-then-confirm order as in ConfirmationTest, with the result discarded, since only
     * the context state matters to the later screens.
     */
    private void confirm(File mltbx) throws Exception {
        start(mltbx);
        bridge(ConfirmationServiceBridge.class).getConfirmationProducts(fContext);
    }

    /**
     * Flattens each licence to "number title: text" so that numbering, title and terms are checked
     * in one comparison.
     */
    private List<String> licences() throws Exception {
        List<String> licences = new ArrayList<>();
        for (LicenseInfo info : bridge(LicenseInfoServiceBridge.class).getLicenseInfo(fContext)) {
            licences.add(info.getNumber() + " " + info.getTitle() + ": " + info.getText());
        }
        return licences;
    }

    @Test
    void theToolboxLicenceComesFirstThenThoseOfItsRequirements() throws Exception {
        // B has a licence and C has none. A lists C before B, yet B is expected as number 2, so an
        // add-on without a licence takes no number.
        mltbx("repository/b.mltbx", "guid=b;name=B;version=1.0", "metadata/license.txt", "B terms");
        mltbx("repository/c.mltbx", "guid=c;name=C;version=1.0");
        confirm(mltbx("a.mltbx", "guid=a;name=A;version=1.0;requires.1.name=C;requires.1.guid=c;requires.2.name=B;requires.2.guid=b",
                "metadata/license.txt", "A terms"));

        assertEquals(Arrays.asList("1 " + text("licensePanel.title", "A") + ": A terms", "2 " + text("licensePanel.title", "B") + ": B terms"), licences());
    }

    @Test
    void licencesAreNumberedOverLicensedAddOnsOnlyFromAppsAndCollections() throws Exception {
        // The app's licence sits beside its .mlappinstall in the outer zip, and the collection's
        // licence sits in docs/license.txt inside its archive; both are expected to be found.
        File app = zip("app/app.mlappinstall", "metadata/addon.properties", "guid=app\nname=App\nversion=3.0");
        File appZip = zip("web/app.zip", "app.mlappinstall", bytes(app), "license.txt", "App terms");
        File files = zip("web/files.zip", "docs/license.txt", "Coll terms");
        File metadata = file("web/metadata.xml", "<addon identifier=\"coll\" name=\"Coll\" version=\"4.0\" downloadUrl=\"" + url(files) + "\"/>");
        mltbx("repository/c.mltbx", "guid=c;name=C;version=1.0");
        confirm(mltbx("a.mltbx", "guid=a;name=A;version=1.0;requires.1.name=App;requires.1.downloadUrl=" + url(appZip)
                + ";requires.2.name=Coll;requires.2.downloadUrl=" + url(metadata) + ";requires.3.name=C;requires.3.guid=c"));

        List<String> licences = licences();
        // The list is sorted because the relative order of App and Coll is not fixed by the test.
        // Only numbers 1 and 2 are expected, with C skipped because it has no licence.
        Collections.sort(licences);
        assertEquals(2, licences.size());
        assertTrue(licences.get(0).startsWith("1 ") && licences.get(1).startsWith("2 "));
        assertTrue(String.join("", licences).contains("App terms") && String.join("", licences).contains("Coll terms"));
    }

    @Test
    void thirdPartySoftwareFitsThisPlatformAndSetsTheFlag() throws Exception {
        confirm(toolboxWithInstructionSets());

        // Results are grouped by product. Only A carries instruction sets, so one group is
        // expected, even though B is also required.
        List<ThirdPartyResults> results = bridge(ThirdPartyInfoServiceBridge.class).getThirdPartyInfo(fContext);

        assertEquals(1, results.size());
        assertEquals("A", results.get(0).getProduct().getName());
        List<String> names = new ArrayList<>();
        for (ThirdPartyInfo info : results.get(0).getThirdPartyInfo()) {
            names.add(info.getName() + " " + info.getLicenseUrl());
        }
        // Of the three lib variants only the glnxa64 one is expected, followed by doc.
        assertEquals(Arrays.asList("lib https://licenses.example/lib", "doc https://licenses.example/doc"), names);
        assertTrue(fContext.getRequiresThirdParty());
    }

    @Test
    void withoutInstructionSetsNoThirdPartySoftwareAndTheFlagIsCleared() throws Exception {
        confirm(mltbx("a.mltbx", "guid=a;name=A;version=1.0"));
        // The flag is set by hand first, so the test shows that the screen clears it when there
        // are no sets, rather than only leaving it false.
        fContext.setRequiresThirdParty(true);

        assertTrue(bridge(ThirdPartyInfoServiceBridge.class).getThirdPartyInfo(fContext).isEmpty());
        assertFalse(fContext.getRequiresThirdParty());
    }

    /**
     * Collects the text of each widget in the progress panel config, in order.
     */
    private List<String> progressTexts() throws Exception {
        List<String> texts = new ArrayList<>();
        for (ProgressWidget widget : bridge(ProgressPanelConfigServiceBridge.class).getProgressPanelConfig(fContext).getWidgets()) {
            texts.add(widget.getText());
        }
        return texts;
    }

    @Test
    void theProgressPanelHasThirdPartyBarsOnlyWhenRequiredAndAPluralTextWithRequirements() throws Exception {
        confirm(toolboxWithInstructionSets());
        bridge(ThirdPartyInfoServiceBridge.class).getThirdPartyInfo(fContext);
        // With third-party software and a requirement, three widgets are expected: a third-party
        // download bar, the install text in its plural form because B is installed as well, and a
        // third-party install bar.
        assertEquals(Arrays.asList(text("progressPanel.progressWidget.tpDlText"), text("progressPanel.progressWidget.mwInText.multiple"),
                text("progressPanel.progressWidget.tpInText")), progressTexts());

        // The same context is reused for a plain package with no requirements or sets, which is
        // expected to give only the singular install text.
        confirm(mltbx("a.mltbx", "guid=a;name=A;version=1.0"));
        bridge(ThirdPartyInfoServiceBridge.class).getThirdPartyInfo(fContext);
        assertEquals(Collections.singletonList(text("progressPanel.progressWidget.mwInText")), progressTexts());
    }
}
