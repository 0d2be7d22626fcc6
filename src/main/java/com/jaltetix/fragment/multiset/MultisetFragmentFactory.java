package com.jaltetix.fragment.multiset;

import androidx.fragment.app.Fragment;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.fragment.multiset.phone.MultiSetFragmentDefault;
import com.jaltetix.fragment.multiset.phone.MultisetFragmentMatrix;
import com.jaltetix.fragment.multiset.tablet.MultiSetTabFragmentDefault;
import com.jaltetix.fragment.multiset.tablet.MultisetTabFragmentMatrix;

/**
 * The multiset fragment factory class determines which layout to inflate based on layout type.
 * Where layout type can be managed via resources variable  .
 */
public class MultisetFragmentFactory {


    /**
     * This class holds only static factory methods.
     */
    private MultisetFragmentFactory() {

    }

    /**
     * returns multiset view type based on resource
     */
    public static MultisetViewType getViewType() {
        // The string resource picks the layout. Any value other than "matrix" or "list" falls back
        // to DEFAULT.
        switch (JaltetixApplication.getContext().getString(R.string.multiset_view_type)) {
            case "matrix":
                return MultisetViewType.MATRIX;
            case "list":
                return MultisetViewType.LIST;
            default:
                return MultisetViewType.DEFAULT;

        }
    }

    /**
     * returns phone fragment based on resource
     */
    public static Fragment createPhoneFragmentInstance() {
        // LIST and DEFAULT both give the same default phone fragment.
        switch (getViewType()) {
            case LIST:
                return new MultiSetFragmentDefault();
            case MATRIX:
                return new MultisetFragmentMatrix();
            default:
                return new MultiSetFragmentDefault();
        }

    }

    /**
     * returns tablet fragment based on resource
     */
    public static Fragment createTabletFragmentInstance() {
        // Only MATRIX and DEFAULT have tablet fragments; LIST returns the phone default fragment.
        switch (getViewType()) {
            case LIST:
                return new MultiSetFragmentDefault();
            case MATRIX:
                return new MultisetTabFragmentMatrix();
            default:
                return new MultiSetTabFragmentDefault();
        }

    }


}
