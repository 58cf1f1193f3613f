/* Stand-in for the host's add-on manager: an add-on that is not installed. */
package com.mathworks.addons_common.exceptions;

public class IdentifierNotFoundException extends Exception {
    public IdentifierNotFoundException(String message) {
        super(message);
    }
}
