// Stand-in for the data-binding runtime (not on Maven Central): the members this app calls.
package androidx.databinding;

public interface DataBindingComponent {
}
