package com.dorritor.ja.catalogue.components.collection;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.components.common.GenericTypeResolver;

import java.util.ArrayList;
import java.util.List;

public abstract class BindingListAdapter<I extends CollectionEntryWrapper, B extends ViewDataBinding> extends BaseAdapter {
    /**
     * Keyed by position, so setItems must clear it whenever the holders change or stale wrappers
     * would be returned.
     */
    private final SparseArray<I> itemCache = new SparseArray<>();
    private final List<FavoriteCollection.CollectionHolder> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private Class<I> itemClass;

    public BindingListAdapter(@NonNull Context context) {
        // Wrapper class taken from GenericTypeResolver for type argument 0; getItem instantiates
        // it reflectively, so it needs an accessible no-argument constructor.
        itemClass = (Class) GenericTypeResolver.getTypeArgument(this, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    public void setItems(@Nullable List<FavoriteCollection.CollectionHolder> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        itemCache.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public I getItem(int position) {
        I item = itemCache.get(position);
        if (item == null) {
            // Reflection failures are rethrown as Error, since without a wrapper the row cannot be
            // produced.
            try {
                item = itemClass.newInstance();
            } catch (InstantiationException e) {
                throw new Error(e);
            } catch (IllegalAccessException e) {
                throw new Error(e);
            }
            item.setHolder(items.get(position));
            itemCache.put(position, item);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        B binding;
        // A binding is inflated only for new rows and kept as the view's tag, so recycled views
        // carry theirs along.
        if (convertView == null) {
            convertView = (binding = DataBindingUtil.inflate(inflater, getLayoutResId(), parent, false)).getRoot();
            convertView.setTag(binding);
        }
        return convertView;
    }
}
