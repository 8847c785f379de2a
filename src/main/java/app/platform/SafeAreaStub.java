/*
 * Safe area that keeps every default: zero insets and height 50.
 */
package app.platform;

public final class SafeAreaStub
    extends SafeArea {
    public SafeAreaStub() {
    }
}
