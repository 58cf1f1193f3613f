/*
 * Tests session start, screen order, the notes screen and the finish screen. Starting a session
 * caches the package in the context, sets the root and the cancel flag, and empties the download
 * folder. The notes test sets a restart reason and add-ons to enable on the context, then reads
 * the message it produces. The finish tests install a package, then query the finish bridge; its
 * checkbox action prints what it would run, and printed captures that output.
 */
package com.mathworks.mltbx_installer;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.mltbx_installer.servicebridge_impl.MLTBXRestartReason;
import com.mathworks.supportsoftwareinstaller.servicebridge.FinishActionsServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.NextWidgetServiceBridge;
import com.mathworks.supportsoftwareinstaller.servicebridge.NotesPanelServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.FinishPanelConfig;
import com.mathworks.supportsoftwareinstaller.services.pojo.NotesInfo;
import com.mathworks.supportsoftwareinstaller.utilities.SSIStateType;
import com.mathworks.toolboxmanagement.UninstallCompletionStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Session start, screen order, notes and finish screens. */
class SessionTest extends PackageTestBase {
    @Test
    void theSessionStartsWithThePackageTheRootAndAnEmptiedDownloadFolder() throws Exception {
        // The package name My:Tool is expected to appear as My_Tool in the download folder path,
        // with the colon replaced.
        Path downloadFolder = fTemp.resolve("downloads/Toolboxes/archives/required/My_Tool");
        // A file left over from an earlier session is expected to be removed, and the folder to be
        // absent once the session has started.
        file("downloads/Toolboxes/archives/required/My_Tool/old/left.mltbx", "");
        File mltbx = mltbx("a.mltbx", "guid=a;name=My:Tool;version=1.0");

        start(mltbx);

        assertEquals(mltbx.getPath(), fContext.getArchiveLocation());
        assertEquals(fTemp.resolve("root").toString(), fContext.getMatlabRoot());
        assertFalse(fContext.getIsCancelled().get());
        assertEquals(downloadFolder.toString(), fContext.getDownloadFolder());
        assertFalse(Files.exists(downloadFolder));
    }

    @Test
    void theScreensFollowInTheirFixedOrder() throws Exception {
        NextWidgetServiceBridge screens = bridge(NextWidgetServiceBridge.class);
        List<SSIStateType> order = new ArrayList<>();
        // Walks from MAIN through getNextWidget until it returns null. Every state must have a UI,
        // and the expected order is the declaration order of SSIStateType.
        for (SSIStateType state = SSIStateType.MAIN; state != null; state = screens.getNextWidget(fContext, state)) {
            assertTrue(screens.hasUI(state));
            order.add(state);
        }
        assertEquals(Arrays.asList(SSIStateType.values()), order);
    }

    @Test
    void theNotesTellOfARestartAndOfTheEnabledAddOns() throws Exception {
        NotesPanelServiceBridge notes = bridge(NotesPanelServiceBridge.class);
        // With no restart reason and no add-ons to enable, the notes screen is expected to be
        // skipped and to have no message.
        NotesInfo skipped = notes.getNotesInfo(fContext);
        assertTrue(skipped.isSkip());
        assertNull(skipped.getMessage());

        // A SUCCESS status alone still gives a skipped screen.
        fContext.setPcRestartReq(new MLTBXRestartReason(UninstallCompletionStatus.SUCCESS, fTemp));
        assertTrue(notes.getNotesInfo(fContext).isSkip());

        // A LOCKED_JAR status gives the JAR-specific restart message, which names the folder.
        fContext.setPcRestartReq(new MLTBXRestartReason(UninstallCompletionStatus.LOCKED_JAR, fTemp));
        assertEquals(text("notesPanel.restart.message.jars", fTemp), notes.getNotesInfo(fContext).getMessage());

        // E 1.2 is registered so the note can show "E 1.2". That line follows the general restart
        // message after two line breaks, and the screen is no longer skipped.
        InstalledAddOnsCache.getInstance().register(new InstalledAddon("e", "E", "1.2", fTemp));
        fContext.addAddonToEnable("e", "1.2");
        fContext.setPcRestartReq(new MLTBXRestartReason(UninstallCompletionStatus.FILES_REMAINING, fTemp));
        NotesInfo shown = notes.getNotesInfo(fContext);
        assertFalse(shown.isSkip());
        assertEquals(text("notesPanel.restart.message.general", fTemp) + "<br><br>" + text("notesPanel.addons.enabled.message", "E 1.2"), shown.getMessage());
    }

    /**
     * Installs a package with the given properties, with no name unless the properties give one,
     * and returns what the finish checkbox action prints, trimmed.
     */
    private String tick(String properties, String... entries) throws Exception {
        install(mltbx("a.mltbx", "guid=a;version=1.0;" + properties, entries));
        return printed(() -> bridge(FinishActionsServiceBridge.class).finalCheckboxAction(fContext)).trim();
    }

    @Test
    void theFinishScreenOffersTheGettingStartedDocumentOrTheDocumentation() throws Exception {
        FinishActionsServiceBridge finish = bridge(FinishActionsServiceBridge.class);
        // Both documents are set, and the getting-started one is expected to win. The apostrophe
        // in O'Brien is expected doubled inside the quoted path that is printed.
        String both = "name=O'Brien;gettingStartedDoc=doc/start.mlx;documentation=doc/info.xml";
        assertEquals("eval: open('" + addons("Toolboxes/O''Brien/1.0/doc/start.mlx") + "')", tick(both, "doc/start.mlx", ""));
        FinishPanelConfig config = finish.configureFinishPanel(fContext);
        assertTrue(config.isShowFinalCheckbox());
        assertEquals(text("finishPanel.open.getting.started"), config.getFinalCheckboxActionText());
        // Neither the hardware setup action nor the download folder action is expected after a
        // toolbox install.
        assertFalse(finish.openHwSetup(fContext) || finish.openDownloadFolder(fContext));

        // With only documentation set, the full path is printed, although the package holds no
        // doc/info.xml.
        assertEquals("open documentation: " + addons("Toolboxes/D/1.0/doc/info.xml"), tick("name=D;documentation=doc/info.xml"));
        assertEquals(text("finishPanel.open.doc"), finish.configureFinishPanel(fContext).getFinalCheckboxActionText());

        // With neither property set, no final checkbox is expected.
        install(mltbx("a.mltbx", "guid=a;name=N;version=1.0"));
        assertFalse(finish.configureFinishPanel(fContext).isShowFinalCheckbox());
    }
}
