// Stand-in for the NiceSupportMapFragment library: the map fragment class that nearby_layout names.
package com.NYXDigital;

import com.google.android.gms.maps.SupportMapFragment;

public class NiceSupportMapFragment extends SupportMapFragment {
}
