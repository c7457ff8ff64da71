/*
 * Stores and reads wheels and their options through two DAOs taken from the shared LuckyDatabase.
 * The two wheel lists are LiveData queries fetched once in the constructor, and the same instances
 * are handed to every caller. Each write method builds a fresh AsyncTask and calls execute, so it
 * returns before the database work happens and reports no result back. AsyncTask.execute runs
 * tasks one at a time on the platform's serial executor, so writes run in the order they are
 * requested.
 */
package app.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dravanex.luckydraw.database.LuckyDatabase;

import app.model.Option;
import app.model.Wheel;
import app.wheel.dao.OptionDao;
import app.wheel.dao.WheelDao;

import java.util.List;

public class DrawRepository {

    private OptionDao prizeDao;
    private WheelDao drawDao;
    private LiveData<List<Wheel>> optionWheels;
    private LiveData<List<Wheel>> luckyWheels;

    public DrawRepository(Application application) {
        LuckyDatabase db = LuckyDatabase.getDatabase(application);
        drawDao = db.wheelDao();
        // Both queries are created once here; later changes in the table reach observers through
        // these same LiveData objects.
        optionWheels = drawDao.getOptionWheels();
        luckyWheels = drawDao.getLuckyWheels();
        prizeDao = db.optionDao();
    }

    public void deleteDraw(int drawId) {
        new DeleteDrawTask(drawDao).execute(drawId);
    }

    public LiveData<List<Wheel>> getLuckyWheels() {
        return luckyWheels;
    }

    public LiveData<List<Wheel>> getOptionWheels() {
        return optionWheels;
    }

    /**
     * The wheel and its options are saved by one task, so the options can use the id generated for
     * the wheel.
     */
    public void saveDraw(Wheel draw, List<Option> prizes) {
        new SaveDrawTask(drawDao, prizeDao, draw, prizes).execute();
    }

    public void updateDraw(Wheel draw) {
        new UpdateDrawTask(drawDao).execute(draw);
    }

    /**
     * Static nested task that holds only the DAO, not the repository that created it.
     */
    public static class DeleteDrawTask extends AsyncTask<Integer, Void, Void> {
        private WheelDao drawDao;

        public DeleteDrawTask(WheelDao drawDao) {
            this.drawDao = drawDao;
        }

        @Override
        public Void doInBackground(Integer... ids) {
            // Only the first id is used; any extra ids passed to execute are ignored.
            drawDao.deleteWheelById(ids[0]);
            return null;
        }
    }

    public static class SaveDrawTask extends AsyncTask<Void, Void, Void> {
        private WheelDao drawDao;
        private OptionDao prizeDao;
        private Wheel draw;
        private List<Option> prizes;

        public SaveDrawTask(WheelDao drawDao, OptionDao prizeDao, Wheel draw, List<Option> prizes) {
            this.drawDao = drawDao;
            this.prizeDao = prizeDao;
            this.draw = draw;
            this.prizes = prizes;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The wheel must be inserted first: the id this call returns is what links each option
            // below.
            long insertedDrawId = drawDao.insertWheel(this.draw);
            // Link every option to the newly inserted wheel before saving them
            for (Option prize : prizes) {
                prize.setWheelId((int) insertedDrawId);
            }
            // The options are written in one DAO call, after every option has its wheel id set.
            prizeDao.insertOrReplaceOptions(prizes);
            return null;
        }
    }

    public static class UpdateDrawTask extends AsyncTask<Wheel, Void, Void> {
        private WheelDao drawDao;

        public UpdateDrawTask(WheelDao drawDao) {
            this.drawDao = drawDao;
        }

        @Override
        public Void doInBackground(Wheel... wheels) {
            // Only the first wheel passed to execute is updated.
            drawDao.updateWheel(wheels[0]);
            return null;
        }
    }


}
