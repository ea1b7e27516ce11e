/*
 * Stand-in for the maker's native "pi" variant value, which the native log reporter hands to Java
 * callbacks. Nothing here creates one: without the native library no callback arrives.
 */
package pi;

public class Var {
}
