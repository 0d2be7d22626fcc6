package com.jaltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.notifications.NotificationSettingsManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The notification toggles, one row per setting. A setting never saved is on. Toggling a row saves
 * all the settings and sends them to the server.
 */
public class NotificationSettingsAdapter extends RecyclerView.Adapter<NotificationSettingsAdapter.SettingViewHolder> {

    /**
     * The settings' names as saved and sent; R.array.settings_notification_titles holds their
     * titles in the same order.
     */
    private static final String[] SETTINGS = {"new_issues", "offers", "news"};

    private final String[] mTitles;
    private final Map<String, Boolean> mStates = new LinkedHashMap<>();

    public NotificationSettingsAdapter(Context context) {
        mTitles = context.getResources().getStringArray(R.array.settings_notification_titles);
        for (String setting : SETTINGS) {
            mStates.put(setting, true);
        }
    }

    /**
     * Takes the saved states; names that are not settings of this list are ignored.
     */
    public void setButtonStates(Map<String, Boolean> states) {
        for (Map.Entry<String, Boolean> entry : states.entrySet()) {
            if (mStates.containsKey(entry.getKey()) && entry.getValue() != null) {
                mStates.put(entry.getKey(), entry.getValue());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_settings_item, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        String setting = SETTINGS[position];
        holder.title.setText(mTitles[position]);
        // The listener is dropped first, so setting the bound state is not taken for a toggle.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(mStates.get(setting));
        holder.toggle.setOnCheckedChangeListener((button, checked) -> onToggled(setting, checked));
    }

    @Override
    public int getItemCount() {
        return SETTINGS.length;
    }

    private void onToggled(String setting, boolean checked) {
        mStates.put(setting, checked);
        Map<String, Boolean> settings = new LinkedHashMap<>(mStates);
        SharedPreferenceUtils.putNotificationSettingsParams(settings);
        NotificationSettingsManager.getInstance().sendSettings(settings);
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final SwitchCompat toggle;

        SettingViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_notification_title);
            toggle = view.findViewById(R.id.switch_notification);
            view.setOnClickListener(v -> toggle.toggle());
        }
    }
}
