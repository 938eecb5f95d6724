// Stand-in for Google Maps Android API (play-services-maps): a marker image (a drawable resource id).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
