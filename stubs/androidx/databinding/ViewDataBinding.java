// Stand-in for the data-binding runtime (not on Maven Central): the members this app calls.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    /**
     * Stores nothing; androidx keeps the root and component.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    }
}
