/*
 * Stand-in for the androidx.databinding runtime (not served): inflates binding layouts and binds
 * views through the app's generated mapper, androidx.databinding.DataBinderMapperImpl.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

/**
 * Entry point for creating bindings. The mapper is the class
 * androidx.databinding.DataBinderMapperImpl, which the app provides (normally a
 * MergedDataBinderMapper that adds the app's com.jaltetix.DataBinderMapperImpl); it is looked up
 * by name on first use, like the generated code the runtime would be compiled against.
 */
public class DataBindingUtil {
    static final String MAPPER_CLASS_NAME = "androidx.databinding.DataBinderMapperImpl";

    private static DataBinderMapper sMapper;
    private static DataBindingComponent sDefaultComponent;

    private DataBindingUtil() {
    }

    private static synchronized DataBinderMapper getMapper() {
        if (sMapper == null) {
            try {
                Class<?> mapperClass = Class.forName(MAPPER_CLASS_NAME);
                Constructor<?> constructor = mapperClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                sMapper = (DataBinderMapper) constructor.newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("Data binding needs " + MAPPER_CLASS_NAME
                        + " (a DataBinderMapper with a no-argument constructor)", e);
            }
        }
        return sMapper;
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static void setDefaultComponent(DataBindingComponent bindingComponent) {
        sDefaultComponent = bindingComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    /**
     * Inflates the layout and binds it. With attachToParent the binding covers the views the
     * inflation added to parent. Returns null when the layout is not a binding layout.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean useChildren = parent != null && attachToParent;
        int firstNewChild = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!useChildren) {
            return bind(view, layoutId, bindingComponent);
        }
        int added = parent.getChildCount() - firstNewChild;
        if (added == 1) {
            return bind(parent.getChildAt(firstNewChild), layoutId, bindingComponent);
        }
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) {
            roots[i] = parent.getChildAt(firstNewChild + i);
        }
        return bind(roots, layoutId, bindingComponent);
    }

    /** The binding of an inflated binding layout's root, found from the root's layout tag. */
    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent bindingComponent) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        int layoutId = getMapper().getLayoutId((String) tag);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return (T) getMapper().getDataBinder(bindingComponent, root, layoutId);
    }

    /**
     * The binding of root for this layout: the one already stored on root, or a new one from the
     * mapper (null when the mapper doesn't know the layout).
     */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View root, int layoutId, DataBindingComponent bindingComponent) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        return (T) getMapper().getDataBinder(bindingComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View[] roots, int layoutId, DataBindingComponent bindingComponent) {
        return (T) getMapper().getDataBinder(bindingComponent, roots, layoutId);
    }

    /** The binding stored on this root view, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }
}
