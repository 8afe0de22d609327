/*
 * Runs RankNetworkTask threads against a RankServer on a free loopback port, found through the
 * rank.server property, and waits on the task's public fields. Each test gets a fresh server whose
 * members start with 300 points, so boards and balances carry over only between tasks within one
 * test.
 */
import static org.junit.Assert.assertEquals;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class RankNetworkTaskTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = RankServer.start(0, 300);
        System.setProperty("rank.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("rank.server");
    }

    /**
     * The tests use mode 0 to register score and list, mode 1 to list only, and mode 2 to deduct
     * minusPoint.
     */
    private static RankNetworkTask start(int mode, int score, int minusPoint) {
        RankNetworkTask task = new RankNetworkTask("UTF-8", 1);
        task.mode = mode;
        task.score = score;
        task.minusPoint = minusPoint;
        task.start();
        return task;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * State 7 is the finished listing and state 4 is the failure. Waiting for either one stops a
     * failed request from using up the full 5 seconds.
     */
    private static RankNetworkTask listed(int mode, int score) throws InterruptedException {
        RankNetworkTask task = start(mode, score, 0);
        await(() -> task.state == 7 || task.state == 4);
        assertEquals(7, task.state);
        return task;
    }

    /**
     * Registering 100 and then 250 puts 250 at rank 1. Slots 0 to 4 hold the top five, and empty
     * slots read NO DATA with score 0. Slot 5 holds the caller's own best entry, which equals slot
     * 0 here.
     */
    @Test
    public void registeredScoresAreListedInOrder() throws InterruptedException {
        listed(0, 100);
        RankNetworkTask registered = listed(0, 250);
        RankNetworkTask listed = listed(1, 0);
        for (RankNetworkTask task : new RankNetworkTask[] {registered, listed}) {
            assertEquals(1, task.ownRank);
            assertEquals("NULLGWDOCOMO", task.rankNames[5]);
            assertEquals(250, task.ownScore);
            assertEquals("NULLGWDOCOMO", task.rankNames[0]);
            assertEquals(250, task.rankScores[0]);
            assertEquals("NULLGWDOCOMO", task.rankNames[1]);
            assertEquals(100, task.rankScores[1]);
            for (int i = 2; i < 5; i++) {
                assertEquals("NO DATA", task.rankNames[i]);
                assertEquals(0, task.rankScores[i]);
            }
        }
    }

    /**
     * The second deduction asks for 300 of the 200 left by the first, so it gets status 2 and the
     * balance stays at 200.
     */
    @Test
    public void pointsAreDeductedOnlyWhenTheBalanceCoversThem() throws InterruptedException {
        RankNetworkTask paid = start(2, 0, 100);
        await(() -> paid.pointStatus == 1 && paid.networkPoint == 200);
        assertEquals(1, paid.pointStatus);
        assertEquals(200, paid.networkPoint);

        RankNetworkTask short_ = start(2, 0, 300);
        await(() -> short_.pointStatus != 0 || short_.state == 4);
        assertEquals(2, short_.pointStatus);
        assertEquals(200, short_.networkPoint);
    }

    @Test
    public void noServerEndsInState4() throws InterruptedException {
        server.stop(0);
        RankNetworkTask task = start(1, 0, 0);
        await(() -> task.state == 4);
        assertEquals(4, task.state);
    }
}
