/*
 * Center giving access to system services; the inflater comes from the context passed in, not from
 * the application.
 */
package cyrarex.android.app;

import android.content.Context;
import android.view.LayoutInflater;

public class SystemServiceCenter extends ApplicationCenterBase
{
    public SystemServiceCenter(ApplicationCenterManager centerManager)
    {
        super(centerManager);
    }

    public LayoutInflater getLayoutInflater(Context context)
    {
        return LayoutInflater.from(context);
    }
}
