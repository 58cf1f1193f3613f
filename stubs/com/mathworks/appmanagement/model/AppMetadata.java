/* Stand-in for the host's app manager: the identity of an app, as a package's properties give it. */
package com.mathworks.appmanagement.model;

import com.mathworks.mladdonpackaging.AddonProperties;

public class AppMetadata extends AddonProperties {
    AppMetadata(AddonProperties properties) {
        super(properties.getGuid(), properties.getName(), properties.getVersion());
    }
}
