package com.jaltetix.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jaltetix.data.magazinedata.Magazine;

/**
 * Activity-scoped holder of the issue picked in the issues grid, shown by SelectedIssueFragment.
 */
public class MagazineViewModel extends ViewModel {

    private final MutableLiveData<Magazine> magazine = new MutableLiveData<>();

    public LiveData<Magazine> getMagazine() {
        return magazine;
    }

    public void setMagazine(Magazine magazine) {
        this.magazine.setValue(magazine);
    }
}
