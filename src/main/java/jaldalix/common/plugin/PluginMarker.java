/*
 * Empty interface declaring no methods, usable as a type marker.
 */
package jaldalix.common.plugin;

public interface PluginMarker {
}
