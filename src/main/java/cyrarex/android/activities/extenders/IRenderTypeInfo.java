package cyrarex.android.activities.extenders;

/** Tells what kind of rendering is asked for (e.g. refresh, paging). */
public interface IRenderTypeInfo
{
}
