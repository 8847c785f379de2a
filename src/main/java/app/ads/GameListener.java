/*
 * Empty interface in app.ads; it declares no methods.
 */
package app.ads;

public interface GameListener {
}
