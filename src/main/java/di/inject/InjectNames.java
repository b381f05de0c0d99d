/*
 * Holds the fixed suffixes appended to a class name to form its generated inject, static-injection
 * and module adapter names; it is never instantiated.
 */
package di.inject;

/**
 * Suffixes of generated adapter class names
 *
 */
public final class InjectNames {
    public static final String INJECT_ADAPTER_SUFFIX = "$$InjectAdapter";
    public static final String STATIC_INJECTION_SUFFIX = "$$StaticInjection";
    public static final String MODULE_ADAPTER_SUFFIX = "$$ModuleAdapter";

    private static final String ADAPTER_PREFIX = "$$";

    private InjectNames() {
    }

}
