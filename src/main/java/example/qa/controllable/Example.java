package example.qa.controllable;

import java.util.Arrays;
import java.util.List;

import monterey.actor.ActorContext;
import monterey.actor.ActorRef;
import monterey.actor.MessageContext;

/**
 * Does the host's part: inits the actor, delivers each argument from a thread of its own, then checks.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        ControllableActor actor = new ControllableActor();
        // The actor is initialised before any delivery.
        actor.init(new ActorContext() {});
        ActorRef sender = new ActorRef() {};
        MessageContext messageContext = () -> sender;
        List<String> messages = Arrays.asList(args);
        // One thread delivers the arguments in order, so distinct arguments pass both checks. A
        // repeated argument fails the exactly-once check, and no arguments passes both at once.
        new Thread(() -> messages.forEach(message -> actor.onMessage(message, messageContext))).start();
        actor.assertReceivedMessagesEventuallyEquals(messages, 1000);
        System.out.println("received " + messages);
        actor.assertReceivedMessagesInOrderExactlyOnce(messages, 1000);
        System.out.println("checks passed");
    }
}
