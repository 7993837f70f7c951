// Stands in for the Google Mobile Ads source of mediation adapters: there are none.
package com.google.android.gms.internal.ads;

public final class MediationAdapterSource {
}
