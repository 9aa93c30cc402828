// Stand-in for the Google Mobile Ads SDK's ad request, which is not part of this project.
package com.google.android.gms.ads;

public class AdRequest {
}
