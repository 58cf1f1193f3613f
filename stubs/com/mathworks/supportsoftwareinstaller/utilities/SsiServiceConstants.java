/* Stand-in (HOST) for the installer host's channel names: the channel where a session's progress is read. */
package com.mathworks.supportsoftwareinstaller.utilities;

public class SsiServiceConstants {
    public static String getChannelId(String sessionId) {
        return "/supportsoftwareinstaller/" + sessionId;
    }
}
