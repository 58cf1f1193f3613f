/* Stand-in for the host's app manager: reads an app package (.mlappinstall), in this stand-in's own
 * format a zip with the same metadata/addon.properties (guid, name, version) as a toolbox package. */
package com.mathworks.appmanagement.model;

import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.mladdonpackaging.AddonPackage;

import java.io.File;

public class LegacyPackagingApi {
    public AppMetadata getAppMetadata(File mlappinstall) {
        AddonProperties properties = new AddonPackage(mlappinstall).getProperties();
        return new AppMetadata(properties.getGuid(), properties.getName(), properties.getVersion());
    }
}
