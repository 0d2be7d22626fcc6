/*
 * Resolves the app's data-bound layouts to their generated binding classes. A layout resource id
 * is first turned into a small local code through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag,
 * which names the resource folder variant, then picks the concrete binding class. getLayoutId runs
 * the reverse path from tag string to resource id, and convertBrIdToString turns a variable id
 * back into its name, each through a nested holder class whose static table is filled once on
 * first use.
 */
package com.jaltetix;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jaltetix.databinding.FragmentMultisetBindingImpl;
import com.jaltetix.databinding.FragmentMultisetBindingLargeImpl;
import com.jaltetix.databinding.FragmentMultisetBindingLargeLandImpl;
import com.jaltetix.databinding.FragmentMultisetMatrixBindingImpl;
import com.jaltetix.databinding.FragmentMultisetPageBindingImpl;
import com.jaltetix.databinding.FragmentShareBindingImpl;
import com.jaltetix.databinding.LayoutExploreMagazineItemBindingImpl;
import com.jaltetix.databinding.LayoutMagazineTextInfoBindingImpl;
import com.jaltetix.databinding.RowMagazineIssueNewBindingImpl;
import com.jaltetix.databinding.RowMagazineIssueNewBindingLandImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_FRAGMENTMULTISET = 1;
    private static final int LAYOUT_FRAGMENTMULTISETMATRIX = 2;
    private static final int LAYOUT_FRAGMENTMULTISETPAGE = 3;
    private static final int LAYOUT_FRAGMENTSHARE = 4;
    private static final int LAYOUT_LAYOUTEXPLOREMAGAZINEITEM = 5;
    private static final int LAYOUT_LAYOUTMAGAZINETEXTINFO = 6;
    private static final int LAYOUT_ROWMAGAZINEISSUENEW = 7;
    /**
     * Maps layout resource ids to the local codes 1 to 7; SparseIntArray.get returns 0 for an
     * absent key, which is why no layout is given code 0.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_multiset, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_multiset_matrix, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_multiset_page, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_explore_magazine_item, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_magazine_text_info, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_magazine_issue_new, 7);
    }

    /**
     * Returns a binding for a single inflated root, or null when layoutId belongs to none of the
     * seven layouts here. A known layout whose view has no tag fails with a RuntimeException, and
     * a tag that matches no variant of that layout fails with an IllegalArgumentException that
     * quotes the tag.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only a positive code means the layout is handled here; otherwise control drops to the
        // final null return without reading the tag.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag != null) {
                // Each case compares the whole tag with equals, so a variant is chosen only on an
                // exact match; for example, code 7 with tag "layout-land/row_magazine_issue_new_0"
                // yields the landscape binding, while "layout/row_magazine_issue_new_0" yields the
                // default one.
                switch (localizedLayoutId) {
                    case 1:
                        if ("layout-large-land/fragment_multiset_0".equals(tag)) {
                            return new FragmentMultisetBindingLargeLandImpl(dataBindingComponent, view);
                        }
                        if ("layout-large/fragment_multiset_0".equals(tag)) {
                            return new FragmentMultisetBindingLargeImpl(dataBindingComponent, view);
                        }
                        if ("layout/fragment_multiset_0".equals(tag)) {
                            return new FragmentMultisetBindingImpl(dataBindingComponent, view);
                        }
                        // Every case ends in a throw, so a known layout never falls through to the
                        // next case or to the missing-tag error.
                        throw new IllegalArgumentException("The tag for fragment_multiset is invalid. Received: " + tag);
                    case 2:
                        if ("layout/fragment_multiset_matrix_0".equals(tag)) {
                            return new FragmentMultisetMatrixBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_multiset_matrix is invalid. Received: " + tag);
                    case 3:
                        if ("layout/fragment_multiset_page_0".equals(tag)) {
                            return new FragmentMultisetPageBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_multiset_page is invalid. Received: " + tag);
                    case 4:
                        if ("layout/fragment_share_0".equals(tag)) {
                            return new FragmentShareBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_share is invalid. Received: " + tag);
                    case 5:
                        if ("layout/layout_explore_magazine_item_0".equals(tag)) {
                            return new LayoutExploreMagazineItemBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_explore_magazine_item is invalid. Received: " + tag);
                    case 6:
                        if ("layout/layout_magazine_text_info_0".equals(tag)) {
                            return new LayoutMagazineTextInfoBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_magazine_text_info is invalid. Received: " + tag);
                    case 7:
                        if ("layout-land/row_magazine_issue_new_0".equals(tag)) {
                            return new RowMagazineIssueNewBindingLandImpl(dataBindingComponent, view);
                        }
                        if ("layout/row_magazine_issue_new_0".equals(tag)) {
                            return new RowMagazineIssueNewBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for row_magazine_issue_new is invalid. Received: " + tag);
                }
            }
            // Reached only when the tag is null, since every case of the switch either returns or
            // throws.
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * Handles a set of root views: returns null for a null or empty array, for an unknown layout,
     * or when the first view carries a tag, and throws only when the layout is known and views[0]
     * has no tag. Only the first view is inspected.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Returns the layout resource id stored for an exact tag string, or 0 for a null or unknown
     * tag; for example, both "layout-land/row_magazine_issue_new_0" and
     * "layout/row_magazine_issue_new_0" return R.layout.row_magazine_issue_new.
     */
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    /**
     * Returns the variable name for an id from 0 to 10, such as "onIvShareEmailClickListener" for
     * 3, matching the BR constants; any other id gives null, the SparseArray default.
     */
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Builds a new single-element list on each call, naming the base adapters library's mapper as
     * the only dependency.
     */
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holder class whose table is built when the class is first used, on the first
     * convertBrIdToString call.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(11);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "onItemContainerLayoutClickListener");
            sKeys.put(2, "onIvCoverClickListener");
            sKeys.put(3, "onIvShareEmailClickListener");
            sKeys.put(4, "onIvShareFacebookClickListener");
            sKeys.put(5, "onIvShareMoreClickListener");
            sKeys.put(6, "onIvSharePinterestClickListener");
            sKeys.put(7, "onIvShareTwitterClickListener");
            sKeys.put(8, "onIvShareWhatsAppClickListener");
            sKeys.put(9, "onLayoutRootClickListener");
            sKeys.put(10, "onViewImageClickListener");
        }
    }

    /**
     * Holds ten tag keys for seven layouts, because fragment_multiset has three folder variants
     * and row_magazine_issue_new has two; the table is built on the first getLayoutId call with a
     * non-null tag.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(10);

        static {
            // One boxed id is shared by all variants of the same layout, so each of its tags maps
            // to the same resource id.
            Integer valueOf = Integer.valueOf(R.layout.fragment_multiset);
            sKeys.put("layout-large-land/fragment_multiset_0", valueOf);
            sKeys.put("layout-large/fragment_multiset_0", valueOf);
            sKeys.put("layout/fragment_multiset_0", valueOf);
            sKeys.put("layout/fragment_multiset_matrix_0", Integer.valueOf(R.layout.fragment_multiset_matrix));
            sKeys.put("layout/fragment_multiset_page_0", Integer.valueOf(R.layout.fragment_multiset_page));
            sKeys.put("layout/fragment_share_0", Integer.valueOf(R.layout.fragment_share));
            sKeys.put("layout/layout_explore_magazine_item_0", Integer.valueOf(R.layout.layout_explore_magazine_item));
            sKeys.put("layout/layout_magazine_text_info_0", Integer.valueOf(R.layout.layout_magazine_text_info));
            Integer valueOf2 = Integer.valueOf(R.layout.row_magazine_issue_new);
            sKeys.put("layout-land/row_magazine_issue_new_0", valueOf2);
            sKeys.put("layout/row_magazine_issue_new_0", valueOf2);
        }
    }
}
