/*
 * Handles options one DAO call at a time, with each write wrapped in its own AsyncTask so it runs
 * off the calling thread. Every write method returns at once and gives no result or error back to
 * the caller. Reads go through getPrizesByDraw, which asks the DAO for a new LiveData query on
 * each call instead of keeping one. insertAll and updateAll both end in insertOrReplaceOptions;
 * they differ only in how the list reaches the task.
 */
package app.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dravanex.luckydraw.database.LuckyDatabase;

import app.model.Option;
import app.model.Wheel;
import app.wheel.dao.OptionDao;

import java.util.List;

public class PrizeRepository {

    private OptionDao prizeDao;

    public PrizeRepository(Application application) {
        LuckyDatabase database = LuckyDatabase.getDatabase(application);
        prizeDao = database.optionDao();
    }

    /**
     * Only the option id is passed; the decrement itself is done by the DAO's decrementAmount.
     */
    public void decreaseAmount(int prizeId) {
        new DecreaseAmountTask(prizeDao).execute(prizeId);
    }

    public void insert(Option prize) {
        new InsertPrizeTask(prizeDao).execute(prize);
    }

    /**
     * draw must not be null; only its id is used to select the options.
     */
    public LiveData<List<Option>> getPrizesByDraw(Wheel draw) {
        return prizeDao.getOptionsByWheel(draw.getId());
    }

    public void update(Option prize) {
        new UpdatePrizeTask(prizeDao).execute(prize);
    }

    /**
     * The list is passed as the execute parameter and read as prizeList[0] in the task.
     */
    public void insertAll(List<Option> prizes) {
        new InsertPrizeListTask(prizeDao).execute(prizes);
    }

    public void delete(Option prize) {
        new DeletePrizeTask(prizeDao).execute(prize);
    }

    public static class InsertPrizeTask extends AsyncTask<Option, Void, Void> {

        public OptionDao dao;

        public InsertPrizeTask(OptionDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(Option... prizes) {
            dao.insertOption(prizes[0]);
            return null;
        }
    }

    public static class UpdatePrizeTask extends AsyncTask<Option, Void, Void> {

        public OptionDao dao;

        public UpdatePrizeTask(OptionDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(Option... prizes) {
            dao.updateOption(prizes[0]);
            return null;
        }
    }

    /**
     * Takes a whole list as its single parameter so one background call can save every option.
     */
    public static class InsertPrizeListTask extends AsyncTask<List<Option>, Void, Void> {

        public OptionDao dao;

        public InsertPrizeListTask(OptionDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(List<Option>... prizeList) {
            dao.insertOrReplaceOptions(prizeList[0]);
            return null;
        }
    }

    public static class DeletePrizeTask extends AsyncTask<Option, Void, Void> {
        public OptionDao dao;

        public DeletePrizeTask(OptionDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(Option... prizes) {
            dao.deleteOption(prizes[0]);
            return null;
        }
    }

    /**
     * Unlike insertAll, the list is given to the task's constructor and execute is called with no
     * arguments.
     */
    public void updateAll(List<Option> prizes) {
        new UpdatePrizeListTask(prizeDao, prizes).execute();
    }

    public static class UpdatePrizeListTask extends AsyncTask<Void, Void, Void> {
        public OptionDao dao;
        public List<Option> prizes;
        public UpdatePrizeListTask(OptionDao dao, List<Option> prizes) {
            this.dao = dao;
            this.prizes = prizes;
        }

        @Override
        public Void doInBackground(Void... voids) {
            dao.insertOrReplaceOptions(prizes);
            return null;
        }
    }

    /**
     * Declared as an inner, non-static class, unlike the other tasks, so each instance keeps a
     * reference to the PrizeRepository that created it.
     */
    public class DecreaseAmountTask extends AsyncTask<Integer, Void, Void> {

        public OptionDao dao;

        public DecreaseAmountTask(OptionDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(Integer... optionIds) {
            // Only the first id passed to execute is decremented.
            dao.decrementAmount(optionIds[0]);
            return null;
        }
    }


}
