/*
 * Serves the option screens of one wheel by passing each call straight to a PrizeRepository built
 * from the application, so reads come back as LiveData that updates after the writes made through
 * the same repository.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.model.Option;
import app.model.Wheel;
import app.repository.PrizeRepository;

import java.util.List;

/**
 * Options of one wheel, read and written through PrizeRepository.
 */
public class OptionViewModel extends AndroidViewModel {

    private PrizeRepository repository;

    public OptionViewModel(@NonNull Application application) {
        super(application);
        repository = new PrizeRepository(application);
    }

    public LiveData<List<Option>> getOptionsByWheel(Wheel wheel) {
        // The list is observed, not returned at once; ViewModelsTest sees options in the order
        // they were saved.
        return repository.getPrizesByDraw(wheel);
    }

    public void deleteOption(Option option) {
        repository.delete(option);
    }

    public void updateOptions(List<Option> options) {
        repository.updateAll(options);
    }

    /**
     * Changes only the option with this id; in the tests an amount of 5 becomes 4.
     */
    public void decreaseAmount(int optionId) {
        repository.decreaseAmount(optionId);
    }
}
