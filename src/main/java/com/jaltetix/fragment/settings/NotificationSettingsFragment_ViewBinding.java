/*
 * Binds the notification settings fragment's list and toolbar: the constructor finds both views
 * and writes them into the fragment's fields, and unbind clears them exactly once.
 */
package com.jaltetix.fragment.settings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class NotificationSettingsFragment_ViewBinding implements Unbinder {
    private NotificationSettingsFragment target;

    public NotificationSettingsFragment_ViewBinding(NotificationSettingsFragment target, View source) {
        this.target = target;

        // Throws if either view is missing or of another type; the quoted field name appears in
        // that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_notification, "field 'recyclerView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        NotificationSettingsFragment target = this.target;
        // The target is cleared on the first call, so a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.toolbar = null;
    }
}
