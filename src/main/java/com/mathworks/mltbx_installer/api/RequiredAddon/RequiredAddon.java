/*
 * Common contract for an add-on that an installation depends on. It covers identification (type,
 * GUID, version, name), license access, installation into a service context, and removal.
 */
package com.mathworks.mltbx_installer.api.RequiredAddon;

import com.mathworks.mladdonpackaging.AddonLicense;
import com.mathworks.supportsoftwareinstaller.api.SsiException;
import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;

public interface RequiredAddon {
    AddonTypeUtils.AddonType getType();
    String getGuid() throws SsiException;

    String getVersion() throws SsiException;

    void install(UnifiedServiceContext serviceContext) throws Exception;

    String getName() throws SsiException;

    boolean hasLicense();

    AddonLicense getLicense() throws SsiException;

    void delete() throws SsiException;
}
