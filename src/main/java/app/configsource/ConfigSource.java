/*
 * Lists two configuration sources, Firebase or URL, with no behavior.
 */
package app.configsource;

public enum ConfigSource {
    Firebase,
    URL;

    ConfigSource() {
    }
}
