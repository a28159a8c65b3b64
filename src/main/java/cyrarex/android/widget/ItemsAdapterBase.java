/*
 * BaseAdapter that reads items from a provider on every call, inflates one row layout for each new
 * row, reuses recycled rows and lets a subclass fill them.
 */
package cyrarex.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the items of a provider; each row inflates one layout and is filled by
 * fillItemView.
 */
public abstract class ItemsAdapterBase<T> extends BaseAdapter
{

    /**
     * Supplies the adapter's items as a list.
     */
    public static abstract class ItemsProviderListBase<T>
    {
        public abstract List<T> getItems();
    }

    private final Context context;
    private final int itemLayoutId;
    private final ItemsProviderListBase<T> itemsProvider;

    protected ItemsAdapterBase(Context context, int itemLayoutId, ItemsProviderListBase<T> itemsProvider)
    {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.itemsProvider = itemsProvider;
    }

    @Override
    public int getCount()
    {
        // The list is asked for anew on every call, so changes show once the list view refreshes.
        return itemsProvider.getItems().size();
    }

    @Override
    public T getItem(int position)
    {
        return itemsProvider.getItems().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids do not stay with an item when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row still shows its old item, so fillItemView must set every field it uses;
        // inflating with attach false gives the row the parent's layout params without adding it.
        View itemView = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        fillItemView(position, itemView, parent);
        return itemView;
    }

    protected abstract void fillItemView(int position, View itemView, ViewGroup parent);
}
