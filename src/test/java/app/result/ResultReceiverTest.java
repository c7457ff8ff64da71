/*
 * Checks that app.result.ResultReceiver delivers send calls to onReceiveResult directly, through a
 * Handler on the main looper, and through copies made by parcelling, recording each delivery in
 * one list so the order is checked too.
 */
package app.result;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private ResultReceiver receiver(Handler handler) {
        return new ResultReceiver(handler) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Each delivery is recorded as code plus the "k" string, e.g. "1v".
                got.add(resultCode + resultData.getString("k"));
            }
        };
    }

    private static ResultReceiver copy(ResultReceiver receiver) {
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads back what writeToParcel just wrote.
        parcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    // Results reach onReceiveResult locally (with and without a Handler) and through parcelled copies.
    @Test
    public void resultsReachReceiver() {
        Bundle data = new Bundle();
        data.putString("k", "v");
        ResultReceiver direct = receiver(null);
        ResultReceiver posted = receiver(new Handler(Looper.getMainLooper()));
        direct.send(1, data);
        posted.send(2, data);
        // Only the receiver without a Handler has run here; the posted delivery is still queued on
        // the main looper.
        assertEquals(1, got.size());
        // Running the looper delivers code 2 before the copies send, which keeps the expected
        // order.
        ShadowLooper.idleMainLooper();
        // Sends through the parcelled copies still reach the original receivers' onReceiveResult.
        copy(direct).send(3, data);
        copy(posted).send(4, data);
        ShadowLooper.idleMainLooper();
        assertEquals("[1v, 2v, 3v, 4v]", got.toString());
    }
}
