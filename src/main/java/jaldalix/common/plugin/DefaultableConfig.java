/*
 * Interface whose obtainDefault returns a configuration filled with default values.
 */
package jaldalix.common.plugin;

/**
 * A configuration that can hand out its default values.
 */
public interface DefaultableConfig {
    DefaultableConfig obtainDefault();
}
