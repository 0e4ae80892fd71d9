// The start: runs the app on this host (Robolectric), with the API replacement running, and prints the home screen.
package syderex.android.app;

import org.junit.Test;

public class Start extends AppTest {

    @Test
    public void start() {
        MainActivity home = launch(MainActivity.class);
        System.out.println("== " + home.getTitle() + " ==");
        System.out.print(texts(home));
    }
}
