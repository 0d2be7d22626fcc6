/*
 * Stand-in for the androidx.databinding runtime (not served): the component type generated
 * bindings pass around. No binding adapters here need one, so it has no members; bindings accept
 * null.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
