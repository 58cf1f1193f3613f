/* Stand-in for the installer host's JSON helpers: an error as the JSON members that a screen reads. */
package com.mathworks.supportsoftwareinstaller.utilities;

import com.google.gson.JsonObject;
import com.mathworks.supportsoftwareinstaller.api.SsiException;

public class ServiceUtilities {
    /** The members without the braces: success false, the title and the message. */
    public static String getJsonForSsiException(SsiException exception) {
        JsonObject json = new JsonObject();
        json.addProperty("success", false);
        json.addProperty("title", exception.getTitle());
        json.addProperty("message", exception.getMessage());
        String text = json.toString();
        return text.substring(1, text.length() - 1);
    }
}
