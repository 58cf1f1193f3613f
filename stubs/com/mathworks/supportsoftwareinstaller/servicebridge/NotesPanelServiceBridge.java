/* Stand-in (HOST) for the installer host's notes screen service bridge interface, which a plug-in implements. */
package com.mathworks.supportsoftwareinstaller.servicebridge;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.services.pojo.NotesInfo;

public interface NotesPanelServiceBridge {
    NotesInfo getNotesInfo(UnifiedServiceContext context);
}
