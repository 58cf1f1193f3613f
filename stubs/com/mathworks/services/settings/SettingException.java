/* Stand-in for the host program's settings error. */
package com.mathworks.services.settings;

public class SettingException extends Exception {
}
