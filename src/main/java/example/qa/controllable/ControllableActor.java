/*
 * Records each payload passed to onMessage and lets a test thread block until the record matches
 * an expected list. onMessage appends and calls notifyAll under the object's monitor, waking
 * await, which rechecks and throws AssertionError once its deadline passes.
 */
package example.qa.controllable;

import java.util.ArrayList;
import java.util.List;

import monterey.actor.ActorContext;
import monterey.actor.MessageContext;

/**
 * Keeps every payload it receives, in arrival order, so a test can assert on them.
 */
public class ControllableActor {

    private final List<Object> received = new ArrayList<>();

    public void init(ActorContext context) {
    }

    public synchronized void onMessage(Object payload, MessageContext messageContext) {
        received.add(payload);
        notifyAll();
    }

    public void assertReceivedMessagesEventuallyEquals(List<?> expected, long timeout) throws InterruptedException {
        await(expected, timeout, false);
    }

    public void assertReceivedMessagesInOrderExactlyOnce(List<?> expected, long timeout) throws InterruptedException {
        await(expected, timeout, true);
    }

    /**
     * Checks at least once, then waits for more messages until the check holds or timeout ms have passed.
     */
    private synchronized void await(List<?> expected, long timeout, boolean inOrder) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!(inOrder ? receivedInOrderExactlyOnce(expected) : received.equals(expected))) {
            long left = end - System.currentTimeMillis();
            // Stopping at zero also keeps wait(0), which waits with no limit, from being called.
            if (left <= 0) {
                throw new AssertionError("expected " + expected + " but received " + received);
            }
            // Releases the monitor so onMessage can append; any wakeup loops back to the check.
            wait(left);
        }
    }

    private boolean receivedInOrderExactlyOnce(List<?> expected) {
        int last = -1;
        for (Object item : expected) {
            int index = received.indexOf(item);
            // A missing item gives -1 and fails index <= last; for received [a, b, a] and expected
            // [a, b], a sits at 0 and 2, so the repeat fails.
            if (index <= last || index != received.lastIndexOf(item)) {
                return false;
            }
            last = index;
        }
        return true;
    }
}
