/*
 * Checks that ControllableActor records the payloads given to onMessage and that its two assertion
 * methods judge them correctly. Each test feeds Integer payloads through onMessages with one
 * mocked MessageContext, then expects an assertion to return or to throw AssertionError. The
 * in-order check accepts a subsequence such as 1,3 out of 1,2,3 but rejects reversed order, absent
 * values and repeats.
 */
package example.qa.controllable;

import static java.util.Arrays.asList;
import static java.util.concurrent.Executors.newSingleThreadScheduledExecutor;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.Serializable;
import java.util.concurrent.ScheduledExecutorService;

import monterey.actor.ActorContext;
import monterey.actor.ActorRef;
import monterey.actor.MessageContext;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class ControllableActorTest {

    private ControllableActor actor;
    private ActorContext actorContext;
    private MessageContext messageContext;

    /**
     * alwaysRun makes the setup run before every test, so each test gets a fresh actor and mocks.
     */
    @BeforeMethod(alwaysRun = true)
    public void setUp() throws Exception {
        actorContext = mock(ActorContext.class);
        messageContext = mock(MessageContext.class);

        ActorRef senderRef = mock(ActorRef.class);
        // Stubs getSource so that any read of the sender inside onMessage gets a mocked ref rather
        // than Mockito's default null.
        when(messageContext.getSource()).thenReturn(senderRef);

        actor = new ControllableActor();
        actor.init(actorContext);
    }

    @Test
    public void testAssertingReceivedMessageEquals() throws Exception {
        onMessages(1, 2, 3);

        actor.assertReceivedMessagesEventuallyEquals(asList(1, 2, 3), 0);

        try {
            actor.assertReceivedMessagesEventuallyEquals(asList(4, 5, 6), 0);
            // Reached only if the assertion passed; a plain Exception escapes the AssertionError
            // catch and fails the test.
            throw new Exception("no AssertionError");
        } catch (AssertionError expected) {
        }
    }

    @Test
    public void testAssertingReceivedMessageInOrder() throws Exception {
        onMessages(1, 2, 3);

        actor.assertReceivedMessagesInOrderExactlyOnce(asList(1, 3), 0);

        try {
            actor.assertReceivedMessagesInOrderExactlyOnce(asList(3, 1), 0);
            throw new Exception("no AssertionError");
        } catch (AssertionError expected) {
        }

        try {
            actor.assertReceivedMessagesInOrderExactlyOnce(asList(4, 5), 0);
            throw new Exception("no AssertionError");
        } catch (AssertionError expected) {
        }
    }

    @Test
    public void testAssertingReceivedMessageInOrderFailsOnDuplicates() throws Exception {
        // The repeated 3 must make the check fail even though 1 and 3 arrive in order.
        onMessages(1, 2, 3, 3);

        try {
            actor.assertReceivedMessagesInOrderExactlyOnce(asList(1, 3), 0);
            throw new Exception("no AssertionError");
        } catch (AssertionError expected) {
        }
    }

    @Test
    public void testAssertingReceivedMessageEventuallyWaits() throws Exception {
        ScheduledExecutorService host = newSingleThreadScheduledExecutor();
        // Returning null makes the lambda a Callable, which may throw the checked Exception of
        // onMessages; delivery starts 100 ms later, so the check below must wait for it.
        host.schedule(() -> { onMessages(1, 2); return null; }, 100, MILLISECONDS);
        actor.assertReceivedMessagesEventuallyEquals(asList(1, 2), 10000);
        host.shutdown();
    }

    private void onMessages(Serializable... payloads) throws Exception {
        for (Serializable payload : payloads) {
            actor.onMessage(payload, messageContext);
        }
    }

}
