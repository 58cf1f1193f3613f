/* Stand-in for the host program's command engine error. */
package com.mathworks.mvm.exec;

public class MvmException extends RuntimeException {
}
