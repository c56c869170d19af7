/*
 * Tests the background socket service and the worker that restarts it. One test starts
 * AppBackgroundService in the foreground after login. It then uses a second socket, connected as
 * an observer, to ask the backend whether the user shows as Online, both while the service runs
 * and after it is destroyed. The other test runs SocketWorker directly and reads which services it
 * started, with the ActivityManager shadow deciding whether the service already looks like it is
 * running.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import app.SessionManager;
import app.data.model.AuthResponse;
import io.socket.client.Socket;

public class SocketServiceTest extends AppTestSupport {
    /**
     * Wraps onlineStatus's checked exception so the check can sit inside an await lambda.
     */
    private boolean online(Socket observer, String userId) {
        try {
            return onlineStatus(observer, userId).equals("Online");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theServiceRunsInTheForegroundJoinsTheBackendWithTheStoredUserIdAndLeavesWhenDestroyed() throws Exception {
        AuthResponse user = signUp("service");
        logIn(user);
        SessionManager session = new SessionManager(app);
        // The service is started only once the app has stored the node base URL.
        await(() -> session.getNodeBaseUrl() != null);

        // create() then startCommand with flags 0 and start id 1 runs the same lifecycle as a real
        // start.
        ServiceController<AppBackgroundService> controller = Robolectric.buildService(AppBackgroundService.class).create().startCommand(0, 1);
        AppBackgroundService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Socket observer = connectAs("observer", new ArrayList<>());
        await(() -> service.getSocket() != null && service.getSocket().connected());
        // The user counts as joined when the observer's query reports them Online.
        await(() -> online(observer, user.user.id));

        // The socket is captured before destroy so its state can still be checked afterwards.
        Socket socket = service.getSocket();
        controller.destroy();
        await(() -> !socket.connected() && !online(observer, user.user.id));
    }

    private SocketWorker worker() {
        // Runnable::run makes the worker's executor run tasks on the calling thread. The remaining
        // collaborators are null because doWork is called directly.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new SocketWorker(app, parameters);
    }

    @Test
    public void theWorkerStartsTheServiceOnlyWhenItIsNotRunning() {
        // With no running services reported, doWork succeeds and starts the service.
        assertEquals(ListenableWorker.Result.success(), worker().doWork());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppBackgroundService.class.getName(), started.getComponent().getClassName());

        // Listing the service as running makes the next doWork skip the start, so no further
        // service intent is recorded.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AppBackgroundService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        worker().doWork();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
