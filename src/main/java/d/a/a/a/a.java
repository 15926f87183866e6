/*
 * Holds a single mutable String in field a.
 */
package d.a.a.a;

public final class a {
    public String a;
}
