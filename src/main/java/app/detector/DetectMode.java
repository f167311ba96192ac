/*
 * Defines five named detection modes with no fields or behavior.
 */
package app.detector;

public enum DetectMode {
    SIXLINE, FAN, ONELINE, PASS, HOOK;

    private DetectMode() {
    }
}
