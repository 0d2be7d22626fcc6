/*
 * Keeps the page preview grid's data in LiveData so observers receive the latest value; setValue,
 * as LiveData requires, must run on the main thread.
 */
package com.jaltetix.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jaltetix.data.ThumbnailGridViewData;

/**
 * Activity-scoped holder of the page preview grid's data; survives rotation.
 */
public class ThumbnailViewDataViewModel extends ViewModel {
    private final MutableLiveData<ThumbnailGridViewData> thumbnailGridViewData = new MutableLiveData<>();

    public LiveData<ThumbnailGridViewData> getThumbnailGridViewData() {
        return thumbnailGridViewData;
    }

    public void setThumbnailGridViewData(ThumbnailGridViewData data) {
        thumbnailGridViewData.setValue(data);
    }
}
