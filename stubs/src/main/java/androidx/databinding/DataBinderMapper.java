/*
 * Stand-in for the androidx.databinding runtime (not served): the base of the generated mappers
 * that turn a layout id (and the root view's tag) into a binding.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Maps layouts to bindings for one module. Methods return null (or 0) for layouts and ids the
 * mapper does not know, so several mappers can be asked in turn (MergedDataBinderMapper).
 */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The layout id for a root tag such as "layout/row_magazine_issue_new_0", or 0. */
    public abstract int getLayoutId(String tag);

    /** The BR name of a variable id, or null. */
    public abstract String convertBrIdToString(int id);

    /** Mappers of the modules this one depends on; MergedDataBinderMapper adds them too. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
