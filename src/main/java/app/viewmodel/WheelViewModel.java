/*
 * Serves the wheel list and editor screens by handing every call to one DrawRepository built from
 * the application; the two read methods split wheels by type and return LiveData that refreshes
 * after saves, updates and deletes made here.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.model.Option;
import app.model.Wheel;
import app.repository.DrawRepository;

import java.util.List;

/**
 * Wheels of both types for the list and editor screens, read and written through DrawRepository.
 */
public class WheelViewModel extends AndroidViewModel {

    private DrawRepository repository;

    public WheelViewModel(@NonNull Application application) {
        super(application);
        repository = new DrawRepository(application);
    }

    /**
     * In ViewModelsTest type 0 wheels appear here, newest first.
     */
    public LiveData<List<Wheel>> getOptionWheels() {
        return repository.getOptionWheels();
    }

    /**
     * In ViewModelsTest type 1 wheels appear here and never in getOptionWheels.
     */
    public LiveData<List<Wheel>> getLuckyWheels() {
        return repository.getLuckyWheels();
    }

    /**
     * The wheel and its options are saved together; an empty option list still stores the wheel.
     */
    public void insertWheel(Wheel wheel, List<Option> options) {
        repository.saveDraw(wheel, options);
    }

    public void updateWheel(Wheel wheel) {
        repository.updateDraw(wheel);
    }

    public void deleteWheel(int id) {
        repository.deleteDraw(id);
    }
}
