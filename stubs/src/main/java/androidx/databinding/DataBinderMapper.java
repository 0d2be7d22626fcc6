/*
 * Stand-in for the androidx.databinding runtime (not served): the base of the generated mappers
 * that turn a layout id (and the root view's tag) into a binding.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Maps layouts to bindings for one module. getDataBinder returns null for layouts the mapper does
 * not know, so several mappers can be asked in turn (MergedDataBinderMapper).
 */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** Mappers of the modules this one depends on; MergedDataBinderMapper adds them too. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
