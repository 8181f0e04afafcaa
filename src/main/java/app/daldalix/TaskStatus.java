/*
 * Three task states, whose ordinals follow their declaration order.
 */
package app.daldalix;

public enum TaskStatus {
    STATUS_WAIT_FINISH, STATUS_DONE, STATUS_OBTAINED
}
