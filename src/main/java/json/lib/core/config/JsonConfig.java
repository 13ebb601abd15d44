/*
 * Immutable holder of the two flags the scanner base reads through isLenient() and
 * suppressesTrivia(); since they cannot change after construction, one config can serve many
 * scans.
 */
package json.lib.core.config;

/**
 * Settings of a scan.
 */
public class JsonConfig {

    private final boolean lenient;
    private final boolean suppressTrivia;

    /**
     * @param lenient        whether empty input is accepted as no value and a ',', '[' or '{' after
     *                       the root value starts another root value
     * @param suppressTrivia whether whitespace and comments are skipped instead of reported
     */
    public JsonConfig(final boolean lenient, final boolean suppressTrivia) {
        this.lenient = lenient;
        this.suppressTrivia = suppressTrivia;
    }

    public boolean isLenient() {
        return lenient;
    }

    public boolean suppressesTrivia() {
        return suppressTrivia;
    }
}
