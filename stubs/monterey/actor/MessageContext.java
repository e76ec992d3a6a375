// Stand-in for the actor framework's API, which no registry serves.
package monterey.actor;

public interface MessageContext {
    ActorRef getSource();
}
