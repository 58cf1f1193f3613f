/* Stand-in for the host's app manager: reads an app package (.mlappinstall), in this stand-in's own
 * format a zip with the same metadata/addon.properties (guid, name, version) as a toolbox package. */
package com.mathworks.appmanagement.model;

import com.mathworks.mladdonpackaging.AddonPackage;

import java.io.File;

public class LegacyPackagingApi {
    public AppMetadata getAppMetadata(File mlappinstall) {
        return new AppMetadata(new AddonPackage(mlappinstall).getProperties());
    }
}
