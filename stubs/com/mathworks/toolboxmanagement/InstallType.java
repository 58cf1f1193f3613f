/* Stand-in for the host's toolbox manager: the kinds of install. */
package com.mathworks.toolboxmanagement;

public enum InstallType {
    DEFAULT
}
