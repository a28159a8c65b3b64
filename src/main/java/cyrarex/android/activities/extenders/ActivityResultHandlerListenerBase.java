/*
 * Filter-then-delegate base for activity result handlers: the public entry point compares the
 * codes given at construction and calls the abstract handler only on a match.
 */
package cyrarex.android.activities.extenders;

import android.content.Intent;

/**
 * Handles the activity results matching its request and result codes (null matches any).
 */
public abstract class ActivityResultHandlerListenerBase
{
    private final Integer requestCode;
    private final Integer resultCode;

    public ActivityResultHandlerListenerBase(Integer requestCode, Integer resultCode)
    {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    public void onActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data)
    {
        // Example: a handler built with (7, null) passes request 7 with any result code and skips
        // request 8; intValue compares values, so Integer caching does not matter.
        if ((this.requestCode == null || this.requestCode.intValue() == requestCode)
                && (this.resultCode == null || this.resultCode.intValue() == resultCode))
        {
            handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    protected abstract void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data);
}
