/* Stand-in for the host's collection installer service: runs each install task as it is submitted. */
package com.mathworks.addons_zip;

import com.mathworks.addons_zip.tasks.InstallTask;

import java.io.IOException;

public enum ZipExecutorService {
    INSTANCE;

    public void submit(InstallTask task) throws IOException {
        task.run();
    }
}
