// Stand-in for Google Mobile Ads: the status passed when initialising completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
