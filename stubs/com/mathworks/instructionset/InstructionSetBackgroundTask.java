/* Stand-in for the third-party installer library's task of one instruction set: its download
 * length and the session's cancel flag. */
package com.mathworks.instructionset;

import java.util.concurrent.atomic.AtomicBoolean;

public class InstructionSetBackgroundTask {
    private final long fLength;
    private final AtomicBoolean fCanceled;

    public InstructionSetBackgroundTask(long length, AtomicBoolean canceled) {
        fLength = length;
        fCanceled = canceled;
    }
}
