/* Stand-in for the host program's command engine error raised while a command runs. */
package com.mathworks.mvm.exec;

public class MvmExecutionException extends MvmException {
}
