/*
 * Loads the NalabsNativelib library once, when the class initialises. It resolves native symbols
 * by name, first in libraries loaded through this class loader and then in the linker's default
 * lookup. The lookup methods turn a found symbol into a global-variable segment, a downcall handle
 * or a variadic handle, and return null when the name is absent so that requireNonNull can report
 * UnsatisfiedLinkError on first use. upcallStub goes the other way, exposing a Java functional
 * interface to native code. VarargsInvoker links a fresh downcall on each call, so the layouts of
 * extra arguments follow their runtime classes.
 */
package se.brilaren.nalabs.interop;

import java.lang.foreign.Arena;
import java.lang.foreign.FunctionDescriptor;
import java.lang.foreign.GroupLayout;
import java.lang.foreign.Linker;
import java.lang.foreign.MemoryLayout;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.SegmentAllocator;
import java.lang.foreign.SymbolLookup;
import java.lang.foreign.ValueLayout;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

final class RuntimeHelper {

    private RuntimeHelper() {}
    private final static Linker LINKER = Linker.nativeLinker();
    private final static ClassLoader LOADER = RuntimeHelper.class.getClassLoader();
    private final static MethodHandles.Lookup MH_LOOKUP = MethodHandles.lookup();
    private final static SymbolLookup SYMBOL_LOOKUP;

    static {
        // Must run before loaderLookup is used, since that lookup only sees libraries loaded
        // through this class's loader; if the library cannot be found, loadLibrary throws
        // UnsatisfiedLinkError and this class fails to initialise.
        System.loadLibrary("NalabsNativelib"); // Load native library at runtime
        final SymbolLookup loaderLookup = SymbolLookup.loaderLookup();
        // Symbols missing from the project library fall back to the linker's default lookup, which
        // covers the standard C library.
        SYMBOL_LOOKUP = name -> loaderLookup.find(name).or(() -> LINKER.defaultLookup().find(name));
    }

    /**
     * Each allocation opens a new automatic arena, so the garbage collector frees the memory once
     * the segment becomes unreachable, with no explicit close.
     */
    static final SegmentAllocator CONSTANT_ALLOCATOR = (size, align) -> Arena.ofAuto().allocate(size, align);

    private final static SegmentAllocator THROWING_ALLOCATOR = (size, align) -> { throw new AssertionError("should not reach here"); };

    /**
     * Turns a null handle or segment from the lookups below into UnsatisfiedLinkError carrying the
     * symbol name; a non-null value passes through unchanged.
     */
    static <T> T requireNonNull(T symbol, String symbolName) {
        if (symbol == null) {
            throw new UnsatisfiedLinkError("unresolved symbol: " + symbolName);
        }
        return symbol;
    }

    // lookup
    static final MemorySegment lookupGlobalVariable(String name, MemoryLayout layout) {
        // Sizes the zero-length symbol segment to the layout's byte size and binds it to a new
        // shared arena, so any thread may read it; returns null when the name is not found.
        return SYMBOL_LOOKUP.find(name).map(symbol -> symbol.reinterpret(layout.byteSize(), Arena.ofShared(), null)).orElse(null);
    }

    /**
     * Returns null rather than throwing when the symbol is absent; the descriptor must match the
     * native signature, because the linker cannot check it.
     */
    static final MethodHandle downcallHandle(String name, FunctionDescriptor fdesc) {
        return SYMBOL_LOOKUP.find(name).
            map(symbol -> LINKER.downcallHandle(symbol, fdesc)).
            orElse(null);
    }

    /**
     * With no bound address, the returned handle takes the target function's address as an extra
     * leading MemorySegment parameter.
     */
    static final MethodHandle downcallHandle(FunctionDescriptor fdesc) {
        return LINKER.downcallHandle(fdesc);
    }

    /**
     * Wraps the symbol in a VarargsInvoker instead of linking it directly, because the layouts of
     * extra arguments are known only at call time.
     */
    static final MethodHandle downcallHandleVariadic(String name, FunctionDescriptor fdesc) {
        return SYMBOL_LOOKUP.find(name).
                map(symbol -> VarargsInvoker.make(symbol, fdesc)).
                orElse(null);
    }

    static final <Z> MemorySegment upcallStub(Class<Z> fi, Z z, FunctionDescriptor fdesc, Arena session) {
        try {
            // Finds a method named apply on fi whose type equals the descriptor's method type,
            // binds it to z and links a stub that stays valid until session closes; a missing or
            // mismatched apply, or a linker failure, becomes AssertionError.
            MethodHandle handle = MH_LOOKUP.findVirtual(fi, "apply", fdesc.toMethodType()).bindTo(z);
            return LINKER.upcallStub(handle, fdesc, session);
        } catch (Throwable ex) {
            throw new AssertionError(ex);
        }
    }

    static MemorySegment asArray(MemorySegment addr, MemoryLayout layout, int numElements, Arena session) {
        // Multiplies count by element size, so 3 elements of a 64-byte layout give 192 bytes, and
        // ties the result to session with no cleanup action.
        return addr.reinterpret(numElements * layout.byteSize(), session, null);
    }

    /**
     * Adapts one variadic native function into a handle whose last parameter is an Object[] of
     * extra arguments.
     */
    private static class VarargsInvoker {

        private static final MethodHandle INVOKE_MH;
        private final MemorySegment symbol;
        private final FunctionDescriptor function;

        static {
            try {
                // Resolved once for the class; make binds it to a new instance for each symbol.
                INVOKE_MH = MethodHandles.lookup().findVirtual(VarargsInvoker.class, "invoke",
                        MethodType.methodType(Object.class, SegmentAllocator.class, Object[].class));
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(ex);
            }
        }

        private VarargsInvoker(MemorySegment symbol, FunctionDescriptor function) {
            this.symbol = symbol;
            this.function = function;
        }

        static MethodHandle make(MemorySegment symbol, FunctionDescriptor function) {
            VarargsInvoker invoker = new VarargsInvoker(symbol, function);
            MethodHandle handle = INVOKE_MH.bindTo(invoker);
            // Collects the fixed arguments plus one trailing slot for the Object[] of extras into
            // the args array that invoke receives, so 2 fixed arguments give an array of 3.
            handle = handle.asCollector(Object[].class, function.argumentLayouts().size() + 1);
            // The public type mirrors the descriptor: its return carrier or void, then each fixed
            // argument's carrier, then Object[]; for (ADDRESS, JAVA_INT) returning JAVA_INT it
            // becomes (MemorySegment, int, Object[])int.
            MethodType mtype = MethodType.methodType(function.returnLayout().isPresent() ? carrier(function.returnLayout().get(), true) : void.class);
            for (MemoryLayout layout : function.argumentLayouts()) {
                mtype = mtype.appendParameterTypes(carrier(layout, false));
            }
            mtype = mtype.appendParameterTypes(Object[].class);
            // Only a MemorySegment return keeps the allocator as a leading caller parameter;
            // otherwise THROWING_ALLOCATOR is pre-bound, and because invoke binds the allocator
            // only for a MemorySegment return, it is never called.
            if (mtype.returnType().equals(MemorySegment.class)) {
                mtype = mtype.insertParameterTypes(0, SegmentAllocator.class);
            } else {
                handle = MethodHandles.insertArguments(handle, 0, THROWING_ALLOCATOR);
            }
            // asType converts between the exact public types and the Object parameters and return
            // of invoke.
            return handle.asType(mtype);
        }

        static Class<?> carrier(MemoryLayout layout, boolean ret) {
            if (layout instanceof ValueLayout) {
                // Return types and pointer parameters both carry MemorySegment,
                // so that segments can also be passed.
                return ((ValueLayout) layout).carrier();
            } else if (layout instanceof GroupLayout) {
                // Struct layouts are passed and returned as segments.
                return MemorySegment.class;
            } else {
                throw new AssertionError("Cannot get here!");
            }
        }

        private Object invoke(SegmentAllocator allocator, Object[] args) throws Throwable {
            // Builds the layout list from the descriptor's fixed layouts followed by one layout
            // per extra argument, chosen from that argument's runtime class; one fixed ADDRESS
            // with extras 5 and 1.5f gives ADDRESS, JAVA_LONG, JAVA_DOUBLE.
            int argNo = 0;
            int nReqArgs = function.argumentLayouts().size();
            assert args.length == nReqArgs + 1;
            Object[] unnamedArgs = (Object[]) args[args.length - 1];
            MemoryLayout[] argLayouts = new MemoryLayout[nReqArgs + unnamedArgs.length];
            Class<?>[] argClasses = new Class<?>[nReqArgs + unnamedArgs.length];
            for (; argNo < nReqArgs; argNo++) {
                argLayouts[argNo] = function.argumentLayouts().get(argNo);
            }
            assert argNo == nReqArgs;
            for (; argNo < nReqArgs + unnamedArgs.length; argNo++) {
                // getClass throws NullPointerException for a null extra argument, so a null
                // pointer must be passed as MemorySegment.NULL.
                Class<?> c = unnamedArgs[argNo - nReqArgs].getClass();
                c = normalize(c);
                argLayouts[argNo] = variadicLayout(c);
            }
            assert argNo == argLayouts.length;

            FunctionDescriptor f = function.returnLayout().isEmpty() ?
                    FunctionDescriptor.ofVoid(argLayouts) :
                    FunctionDescriptor.of(function.returnLayout().get(), argLayouts);
            // A new downcall handle is linked on every call, because each call may carry different
            // extra argument types.
            MethodHandle h = LINKER.downcallHandle(symbol, f);
            if (h.type().returnType() == MemorySegment.class) {
                h = h.bindTo(allocator);
            }
            // Flattens the fixed and extra arguments into one array in native order before
            // spreading it over the handle's parameters.
            Object[] allArgs = new Object[nReqArgs + unnamedArgs.length];
            System.arraycopy(args, 0, allArgs, 0, nReqArgs);
            System.arraycopy(unnamedArgs, 0, allArgs, nReqArgs, unnamedArgs.length);
            return h.asSpreader(Object[].class, argClasses.length).invoke(allArgs);
        }

        /**
         * Maps each wrapper class to its primitive so normalize can promote it; any other class,
         * including segment implementations, is returned unchanged.
         */
        private static Class<?> unboxIfNeeded(Class<?> clazz) {
            if (clazz == Boolean.class) {
                return boolean.class;
            } else if (clazz == Void.class) {
                return void.class;
            } else if (clazz == Byte.class) {
                return byte.class;
            } else if (clazz == Character.class) {
                return char.class;
            } else if (clazz == Short.class) {
                return short.class;
            } else if (clazz == Integer.class) {
                return int.class;
            } else if (clazz == Long.class) {
                return long.class;
            } else if (clazz == Float.class) {
                return float.class;
            } else if (clazz == Double.class) {
                return double.class;
            } else {
                return clazz;
            }
        }

        /**
         * Widens byte, char, short and int to long and float to double, leaving boolean, long and
         * double as they are.
         */
        private Class<?> promote(Class<?> c) {
            if (c == byte.class || c == char.class || c == short.class || c == int.class) {
                return long.class;
            } else if (c == float.class) {
                return double.class;
            } else {
                return c;
            }
        }

        /**
         * getClass yields a concrete implementation class for a segment, so the isAssignableFrom
         * test collapses it to MemorySegment; a non-primitive that is not a segment, such as a
         * String, throws IllegalArgumentException.
         */
        private Class<?> normalize(Class<?> c) {
            c = unboxIfNeeded(c);
            if (c.isPrimitive()) {
                return promote(c);
            }
            if (MemorySegment.class.isAssignableFrom(c)) {
                return MemorySegment.class;
            }
            throw new IllegalArgumentException("Invalid type for ABI: " + c.getTypeName());
        }

        private MemoryLayout variadicLayout(Class<?> c) {
            // Only long, double and MemorySegment classes map to layouts; any other class, boolean
            // included, throws.
            if (c == long.class) {
                return ValueLayout.JAVA_LONG;
            } else if (c == double.class) {
                return ValueLayout.JAVA_DOUBLE;
            } else if (MemorySegment.class.isAssignableFrom(c)) {
                return ValueLayout.ADDRESS;
            } else {
                throw new IllegalArgumentException("Unhandled variadic argument class: " + c);
            }
        }
    }
}
