/*
 * Delivers an integer result code and a Bundle back to the object that created the receiver,
 * either in the same process or across a Binder after parcelling. An instance built with a Handler
 * is local: send posts a ResultRunnable to that handler, or calls onReceiveResult inline when the
 * handler is null. Writing it to a Parcel creates a ResultStub once and writes its binder. The
 * Parcel constructor wraps that binder as an IResultReceiver proxy, so send on the unparcelled
 * copy calls into the stub. The stub then dispatches exactly like a local send.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.os.IResultReceiver;

import androidx.annotation.RestrictTo;

@SuppressLint("BanParcelableUsage")
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class ResultReceiver implements Parcelable {
    // True only for the Handler constructor, and it picks which branch send takes.
    public final boolean local;
    public final Handler handler;
    // Stays null on a local instance until it is first written to a Parcel. On an unparcelled
    // instance it holds the proxy to the sender's stub.
    public IResultReceiver binder;
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    public ResultReceiver(Handler handler) {
        this.local = true;
        this.handler = handler;
    }

    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public void send(int resultCode, Bundle resultData) {
        if (this.local) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                this.onReceiveResult(resultCode, resultData);
            }

        } else {
            // Unparceled instance: forward the result to the originating process.
            IResultReceiver receiver = this.binder;
            if (receiver != null) {
                try {
                    receiver.send(resultCode, resultData);
                } catch (RemoteException e) {
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock makes concurrent writes share a single stub instead of each creating and
        // publishing its own.
        synchronized(this) {
            // Lazily create the binder that remote receivers call back into.
            if (this.binder == null) {
                this.binder = new ResultStub();
            }

            out.writeStrongBinder(this.binder.asBinder());
        }
    }

    public ResultReceiver(Parcel in) {
        this.local = false;
        this.handler = null;
        this.binder = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    public class ResultStub extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            // These are the enclosing receiver's handler and callback, so a remote send lands
            // where a local one would.
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }

        }
    }

    public class ResultRunnable implements Runnable {
        public final int resultCode;
        public final Bundle resultData;

        public ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }
}
