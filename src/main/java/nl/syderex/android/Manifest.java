/*
 * Holds custom permission names as string constants; the two use different package prefixes.
 */
package nl.syderex.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="nl.syderex.android.permission.C2D_MESSAGE";
        
        public static final String MAPS_RECEIVE="syderex.android.app.permission.MAPS_RECEIVE";

    }
}
