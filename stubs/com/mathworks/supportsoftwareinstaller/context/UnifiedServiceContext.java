/* Stand-in (HOST) for the installer host's service context: the values that one install session shares between its screens. */
package com.mathworks.supportsoftwareinstaller.context;

import java.util.concurrent.atomic.AtomicBoolean;

public interface UnifiedServiceContext {
    String getArchiveLocation();

    void setArchiveLocation(String archiveLocation);

    String getMatlabRoot();

    void setMatlabRoot(String matlabRoot);

    String getDownloadFolder();

    void setDownloadFolder(String downloadFolder);

    AtomicBoolean getIsCancelled();

    void setIsCancelled(AtomicBoolean isCancelled);

    boolean getRequiresThirdParty();

    void setRequiresThirdParty(boolean requiresThirdParty);

    Object getPcRestartReq();

    void setPcRestartReq(Object pcRestartReq);
}
