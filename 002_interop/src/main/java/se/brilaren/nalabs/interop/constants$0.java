/*
 * Supplies the foreign-function signature and method handle used to call the native
 * analyzeRequirements routine.
 */
package se.brilaren.nalabs.interop;

import java.lang.foreign.FunctionDescriptor;
import java.lang.invoke.MethodHandle;

class constants$0 {

    /**
     * No return value; takes a pointer, then a C long, in that order.
     */
    static final  FunctionDescriptor analyzeRequirements$FUNC = FunctionDescriptor.ofVoid(Constants$root.C_POINTER$LAYOUT, Constants$root.C_LONG$LAYOUT);
    /**
     * Created once during class initialisation from the descriptor above, so both must stay
     * consistent.
     */
    static final  MethodHandle analyzeRequirements$MH = RuntimeHelper.downcallHandle("analyzeRequirements", analyzeRequirements$FUNC);

}
