/*
 * Drives WheelViewModel and OptionViewModel against the app's database under Robolectric. Each
 * LiveData is watched with observeForever into an AtomicReference, and because writes reach the
 * observers later, every step polls with TestSupport.waitFor until the expected list shows up
 * before asserting. TestSupport.reset runs before each test so the database and view-model factory
 * start fresh.
 */
package app.viewmodel;

import static app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.TestSupport;
import app.model.Option;
import app.model.Wheel;

@RunWith(RobolectricTestRunner.class)
public class ViewModelsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    static <T> AtomicReference<T> watch(LiveData<T> data) {
        AtomicReference<T> ref = new AtomicReference<>();
        // observeForever needs no lifecycle owner; each emitted list replaces the reference, so
        // get returns the latest value or null before the first.
        data.observeForever(ref::set);
        return ref;
    }

    static Wheel wheel(String title, int type) {
        Wheel wheel = new Wheel();
        wheel.setTitle(title);
        wheel.setType(type);
        return wheel;
    }

    static Option option(String content, int amount) {
        Option option = new Option(content);
        option.setAmount(amount);
        return option;
    }

    // Wheels saved with options come back by type, newest first, with their options; update and delete change the rows.
    @Test
    public void wheelsSavedUpdatedAndDeleted() throws Exception {
        WheelViewModel model = new WheelViewModel(app);
        AtomicReference<List<Wheel>> plain = watch(model.getOptionWheels()), lucky = watch(model.getLuckyWheels());
        // Type 0 wheels go to getOptionWheels and type 1 wheels to getLuckyWheels.
        model.insertWheel(wheel("a", 0), Arrays.asList(option("x", 0), option("y", 0)));
        model.insertWheel(wheel("b", 0), new ArrayList<>());
        model.insertWheel(wheel("c", 1), Arrays.asList(option("z", 3)));
        // Waits until all three saves are visible: two plain wheels and one lucky wheel.
        waitFor(() -> plain.get() != null && plain.get().size() == 2 && lucky.get() != null && lucky.get().size() == 1);
        // "b" was saved after "a" yet comes first, so the list is newest first.
        assertEquals("b", plain.get().get(0).getTitle());
        assertEquals("a", plain.get().get(1).getTitle());
        assertEquals("c", lucky.get().get(0).getTitle());
        // The Wheel read back holds its stored id, which the option query and the update below
        // need.
        Wheel a = plain.get().get(1);
        AtomicReference<List<Option>> options = watch(new OptionViewModel(app).getOptionsByWheel(a));
        waitFor(() -> options.get() != null && options.get().size() == 2);
        assertEquals("x", options.get().get(0).getContent());
        assertEquals("y", options.get().get(1).getContent());
        a.setTitle("a2");
        a.setSpins(4);
        model.updateWheel(a);
        // The edited wheel stays at index 1, so the update changed its row in place.
        waitFor(() -> plain.get().get(1).getTitle().equals("a2"));
        assertEquals(4, plain.get().get(1).getSpins());
        // Deleting "b" by id leaves only "a2"; the lucky list keeps its one wheel.
        model.deleteWheel(plain.get().get(0).getId());
        waitFor(() -> plain.get().size() == 1);
        assertEquals("a2", plain.get().get(0).getTitle());
        assertEquals(1, lucky.get().size());
    }

    // deleteOption removes one option, decreaseAmount lowers only its own, updateOptions stores edits and new options.
    @Test
    public void optionsDeletedDecreasedAndUpdated() throws Exception {
        WheelViewModel wheels = new WheelViewModel(app);
        AtomicReference<List<Wheel>> lucky = watch(wheels.getLuckyWheels());
        wheels.insertWheel(wheel("w", 1), Arrays.asList(option("x", 5), option("y", 2), option("z", 1)));
        waitFor(() -> lucky.get() != null && lucky.get().size() == 1);
        OptionViewModel model = new OptionViewModel(app);
        AtomicReference<List<Option>> options = watch(model.getOptionsByWheel(lucky.get().get(0)));
        waitFor(() -> options.get() != null && options.get().size() == 3);
        // Lowers x from 5 to 4.
        model.decreaseAmount(options.get().get(0).getId());
        // Deletes z, the third option.
        model.deleteOption(options.get().get(2));
        // Both writes must show before asserting: two options left and x at 4.
        waitFor(() -> options.get().size() == 2 && options.get().get(0).getAmount() == 4);
        assertEquals(2, options.get().get(1).getAmount());
        Option y = options.get().get(1);
        y.setContent("y2");
        // n has no stored row yet; giving it y's wheel id puts it on the same wheel, and
        // updateOptions inserts it.
        Option n = option("n", 7);
        n.setWheelId(y.getWheelId());
        model.updateOptions(Arrays.asList(y, n));
        // The third row is the new option n.
        waitFor(() -> options.get().size() == 3);
        assertEquals("y2", options.get().get(1).getContent());
        assertEquals("n", options.get().get(2).getContent());
        assertEquals(7, options.get().get(2).getAmount());
        // x was not in the list passed to updateOptions, so its decreased amount of 4 is kept.
        assertEquals(4, options.get().get(0).getAmount());
    }
}
