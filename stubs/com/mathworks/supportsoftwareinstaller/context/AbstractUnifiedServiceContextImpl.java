/* Stand-in (HOST) for the installer host's base service context: holds the session's values and
 * gives the host the service bridge that the plug-in's Guice modules bind for a type. */
package com.mathworks.supportsoftwareinstaller.context;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractUnifiedServiceContextImpl implements UnifiedServiceContext {
    private String fArchiveLocation;
    private String fMatlabRoot;
    private String fDownloadFolder;
    private AtomicBoolean fIsCancelled;
    private boolean fRequiresThirdParty;
    private Object fPcRestartReq;
    private Injector fInjector;

    protected abstract Module[] getDefaultModules();

    /** The bridge bound for the type; the injector is made from the modules on first use. */
    public synchronized <T> T getBridge(Class<T> type) {
        if (fInjector == null) {
            fInjector = Guice.createInjector(getDefaultModules());
        }
        return fInjector.getInstance(type);
    }

    public String getArchiveLocation() {
        return fArchiveLocation;
    }

    public void setArchiveLocation(String archiveLocation) {
        fArchiveLocation = archiveLocation;
    }

    public String getMatlabRoot() {
        return fMatlabRoot;
    }

    public void setMatlabRoot(String matlabRoot) {
        fMatlabRoot = matlabRoot;
    }

    public String getDownloadFolder() {
        return fDownloadFolder;
    }

    public void setDownloadFolder(String downloadFolder) {
        fDownloadFolder = downloadFolder;
    }

    public AtomicBoolean getIsCancelled() {
        return fIsCancelled;
    }

    public void setIsCancelled(AtomicBoolean isCancelled) {
        fIsCancelled = isCancelled;
    }

    public boolean getRequiresThirdParty() {
        return fRequiresThirdParty;
    }

    public void setRequiresThirdParty(boolean requiresThirdParty) {
        fRequiresThirdParty = requiresThirdParty;
    }

    public Object getPcRestartReq() {
        return fPcRestartReq;
    }

    public void setPcRestartReq(Object pcRestartReq) {
        fPcRestartReq = pcRestartReq;
    }
}
