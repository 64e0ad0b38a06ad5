package ir.syvinix.KhanevadeVaEghtesadMoghavemati.others;

import android.app.Application;

/**
 * The application. It keeps the values that the whole app reads, set once when the app starts.
 */
public final class G extends Application {
    /** The screen width in pixels, which image rows are sized from. */
    public static int screenSize;

    @Override
    public void onCreate() {
        super.onCreate();
        screenSize = this.getResources().getDisplayMetrics().widthPixels;
    }
}
