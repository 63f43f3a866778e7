package tasks;

/**
 * Stand-in for outside code: only its type is used.
 */
public final class TaskOwner {
}
