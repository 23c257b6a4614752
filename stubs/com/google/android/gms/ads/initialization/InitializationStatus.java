// Stand-in for the ads SDK's initialization status: always complete.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {}
