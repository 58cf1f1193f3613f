/* Stand-in (HOST) for the host program's command engine: prints the command it would run. */
package com.mathworks.mvm.context;

public class MvmContext {
    private static final MvmContext sInstance = new MvmContext();

    public static MvmContext get() {
        return sInstance;
    }

    public void eval(String command) {
        System.out.println("eval: " + command);
    }
}
