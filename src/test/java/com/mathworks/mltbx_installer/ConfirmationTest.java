/*
 * Tests the confirmation screen. Each test builds packages in the temporary folder with the base
 * class helpers, starts a session on one of them and asks the confirmation bridge for its
 * products. It then checks the products to install, the required products, the files fetched into
 * the download folder and the add-ons recorded for enabling. The session must be started first,
 * because start caches the package path in the shared context fContext that the bridge reads.
 */
package com.mathworks.mltbx_installer;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.servicebridge.ConfirmationServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.ConfirmationProductInfo;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProductInfo;
import com.mathworks.toolbox_packaging.utils.ChecksumUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfirmationTest extends PackageTestBase {
    /**
     * Caches the package as the session's query parameters, then runs the confirmation screen on
     * that same context; the tests here reach the screen only through this order.
     */
    private ConfirmationProductInfo confirm(File mltbx) throws Exception {
        start(mltbx);
        return bridge(ConfirmationServiceBridge.class).getConfirmationProducts(fContext);
    }

    /**
     * Flattens products to "name version" strings, so B at 1.5 becomes "B 1.5" and whole lists can
     * be compared in order with plain equality.
     */
    private static List<String> names(List<ProductInfo> products) {
        List<String> names = new ArrayList<>();
        for (ProductInfo product : products) {
            names.add(product.getName() + " " + product.getVersion());
        }
        return names;
    }

    /**
     * Resolves a path under the session's download folder, where fetched requirements are expected
     * in a subfolder named after the add-on, such as B/b.mltbx.
     */
    private Path downloaded(String path) {
        return Paths.get(fContext.getDownloadFolder(), path);
    }

    @Test
    void requiredToolboxesAreFetchedFromTheRepositoryChainAndByUrl() throws Exception {
        // C is in the repository in three versions. B caps C at latestVersion 2.5, so the test
        // expects 2.0, the highest version within the bound, and not 3.0.
        mltbx("repository/c1.mltbx", "guid=c;name=C;version=1.0");
        mltbx("repository/c2.mltbx", "guid=c;name=C;version=2.0");
        mltbx("repository/c3.mltbx", "guid=c;name=C;version=3.0");
        mltbx("repository/b.mltbx", "guid=b;name=B;version=1.5;requires.1.name=C;requires.1.guid=c;requires.1.latestVersion=2.5");
        // D is not in the repository and can be reached only through its file URL, with a checksum
        // computed from the real file so that it matches.
        File direct = mltbx("web/d.mltbx", "guid=d;name=D;version=1.0");
        File a = mltbx("a.mltbx", "guid=a;name=A;version=1.0;requires.1.name=B;requires.1.guid=b;requires.1.earliestVersion=1.0"
                + ";requires.2.name=D;requires.2.downloadUrl=" + url(direct) + ";requires.2.checksum=" + ChecksumUtil.getChecksum(direct));

        ConfirmationProductInfo info = confirm(a);

        // Only A is to be installed. Its requirements, including C, which is reached only through
        // B, are expected as required products in the order B, C, D.
        assertEquals(Collections.singletonList("A 1.0"), names(info.getProductsToInstall()));
        assertEquals(Arrays.asList("B 1.5", "C 2.0", "D 1.0"), names(info.getRequiredProducts()));
        assertTrue(Files.isRegularFile(downloaded("B/b.mltbx")));
        assertTrue(Files.isRegularFile(downloaded("C/c2.mltbx")));
        assertTrue(Files.isRegularFile(downloaded("D/d.mltbx")));
    }

    @Test
    void anInstalledRequirementInRangeIsUsedAndADisabledOneIsRecordedToEnable() throws Exception {
        // Installed add-ons are registered in the singleton cache that the confirmation screen
        // consults before fetching anything.
        InstalledAddOnsCache cache = InstalledAddOnsCache.getInstance();
        // B 1.5 satisfies A's earliestVersion 1.0, so B is expected to be used as installed rather
        // than downloaded.
        cache.register(new InstalledAddon("b", "B", "1.5", fTemp));
        // E is installed as 1.0, 1.2 and 2.0. A's latestVersion 1.9 rules out 2.0, and the test
        // expects the highest version in range, 1.2, to be recorded for enabling under guid e.
        cache.register(new InstalledAddon("e", "E", "1.0", fTemp));
        cache.register(new InstalledAddon("e", "E", "1.2", fTemp));
        cache.register(new InstalledAddon("e", "E", "2.0", fTemp));
        File a = mltbx("a.mltbx", "guid=a;name=A;version=1.0;requires.1.name=B;requires.1.guid=b;requires.1.earliestVersion=1.0"
                + ";requires.2.name=E;requires.2.guid=e;requires.2.latestVersion=1.9");

        assertTrue(confirm(a).getRequiredProducts().isEmpty());
        assertEquals(Collections.singletonMap("e", "1.2"), fContext.getAddonsToEnable());
        // Both requirements are met by installed copies, so the download folder is expected to
        // exist but stay empty.
        assertEquals(0, new File(fContext.getDownloadFolder()).list().length);
    }

    @Test
    void aZippedAppAndACollectionAreFetchedAndClassified() throws Exception {
        // The app package is nested inside a zip beside a licence file; the test expects the inner
        // .mlappinstall to be extracted into App/.
        File app = zip("app/app.mlappinstall", "metadata/addon.properties", "guid=app\nname=App\nversion=3.0", "app.m", "");
        // bytes(app) turns the app's zip bytes into ISO-8859-1 text, which zip writes back
        // unchanged, so the archive can be nested intact.
        File appZip = zip("web/app.zip", "app.mlappinstall", bytes(app), "license.txt", "App licence");
        File collectionZip = zip("web/files.zip", "c.txt", "collected");
        // The collection is described by an XML file whose downloadUrl points at the real zip; the
        // download is expected to be saved under the add-on's name, as Coll/Coll.zip.
        File metadata = file("web/metadata.xml", "<addon identifier=\"coll\" name=\"Coll\" version=\"4.0\" downloadUrl=\"" + url(collectionZip) + "\"/>");
        File a = mltbx("a.mltbx", "guid=a;name=A;version=1.0;requires.1.name=App;requires.1.downloadUrl=" + url(appZip)
                + ";requires.2.name=Coll;requires.2.downloadUrl=" + url(metadata));

        assertEquals(Arrays.asList("App 3.0", "Coll 4.0"), names(confirm(a).getRequiredProducts()));
        assertTrue(Files.isRegularFile(downloaded("App/app.mlappinstall")));
        assertTrue(Files.isRegularFile(downloaded("Coll/Coll.zip")));
    }

    @Test
    void requirementErrorsGiveTheScreenTitleAndMessage() throws Exception {
        File direct = mltbx("web/d.mltbx", "guid=d;name=D;version=1.0");
        // Each case pairs extra properties for A with the expected exception message. The cases
        // are a guid not in the repository, a download URL that is not a URL, a checksum of 00
        // that cannot match, and a requirement with no name, whose message names the parent A.
        String[][] cases = {
                {"requires.1.name=Ghost;requires.1.guid=ghost", text("confirmationPanel.none.error.mesg", "Ghost")},
                {"requires.1.name=Bad;requires.1.downloadUrl=no url", text("confirmationPanel.repository.error.mesg", "Bad", "no url")},
                {"requires.1.name=D;requires.1.downloadUrl=" + url(direct) + ";requires.1.checksum=00", text("confirmationPanel.corrupt.requirements", "D")},
                {"requires.1.guid=nameless", text("confirmationPanel.corrupt.requirements", "A")},
        };
        for (String[] c : cases) {
            // Each case rewrites a.mltbx at the same path and starts a new session on it in the
            // same context.
            SsiException e = assertThrows(SsiException.class, () -> confirm(mltbx("a.mltbx", "guid=a;name=A;version=1.0;" + c[0])));
            assertEquals(c[1], e.getMessage());
        }
    }
}
