// Stands in for the API's hosting: starts the web API stand-in (ApiServer) before the tests run.
package apistub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        ApiServer.start();
    }
}
