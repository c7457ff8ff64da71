// Stand-in for the Google Mobile Ads load error (the stand-in ads never fail to load).
package com.google.android.gms.ads;

public class LoadAdError {
}
