/*
 * Outcome of a task reported to a progress viewer: success, failure or cancellation.
 */
package cyrarex.android.tasks;

public enum ProgressResultType
{
    SUCCESS,
    FAILED,
    CANCEL
}
