/*
 * Stand-in for the androidx.databinding runtime (not served): the component type generated
 * bindings pass around. No binding adapters here need one, so it has no members.
 */
package androidx.databinding;

/**
 * Marker for an object that supplies binding adapters to bindings. Bindings accept null.
 */
public interface DataBindingComponent {
}
