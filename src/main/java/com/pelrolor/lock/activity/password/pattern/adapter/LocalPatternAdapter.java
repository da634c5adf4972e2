/*
 * ListView adapter for locally stored patterns, each shown with an on/off switch. Every
 * notifyDataSetChanged recomputes onlyOneEnabled, which is true when at most one item has
 * openState 1. While it is true, the single enabled item's switch is disabled and its remove
 * button hidden, so the last enabled pattern cannot be turned off or removed. Toggling a switch
 * writes openState into the item and then reports it to the listener.
 */
package com.pelrolor.lock.activity.password.pattern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrolor.lock.R;
import com.pelrolor.lock.activity.password.pattern.storage.LocalPatternItem;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.LockAssets;
import com.pelrolor.lock.ztui.RecyclingImageView;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class LocalPatternAdapter extends BaseAdapter {

    private static final String TAG = LocalPatternAdapter.class.getName();

    private Context context;
    private LayoutInflater inflater;
    /**
     * getItems returns this list itself, so changes made through it appear only after
     * notifyDataSetChanged.
     */
    private List<LocalPatternItem> items = new ArrayList<LocalPatternItem>();
    private boolean editable = false;
    private boolean onlyOneEnabled = false;
    private OnPatternToggleListener listener;

    public LocalPatternAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnPatternToggleListener listener) {
        this.listener = listener;
    }

    public void addItems(List<LocalPatternItem> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addItem(LocalPatternItem item) {
        if (item != null) {
            this.items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * The index follows List rules, so an out-of-range index throws IndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        this.items.remove(index);
        notifyDataSetChanged();
    }

    public void insertItem(int order, LocalPatternItem item) {
        this.items.add(order, item);
        notifyDataSetChanged();
    }

    public List<LocalPatternItem> getItems() {
        return items;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public boolean isOnlyOneEnabled() {
        return onlyOneEnabled;
    }

    /**
     * Returns the first item with resourceType 1002, or null if there is none.
     */
    public LocalPatternItem findDefaultItem() {
        LocalPatternItem checkedItem = null;
        for (LocalPatternItem item : items) {
            if (item.resourceType == 1002) {
                checkedItem = item;
                break;
            }
        }
        return checkedItem;
    }

    @Override
    public void notifyDataSetChanged() {
        // The flag is recomputed before the base class notifies, so the rows redrawn afterwards
        // read the current count.
        updateOnlyOneEnabled();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final LocalPatternViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lock_pattern_local, parent,
                    false);
            holder = new LocalPatternViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LocalPatternViewHolder) convertView.getTag();
        }

        final LocalPatternItem item = items.get(position);
        holder.title.setText(item.title);
        // Type 1001 uses a bundled resource selected by category; any other type loads its image
        // from filePath.
        if (item.resourceType == 1001) {
            // category indexes LockAssets.patternIds directly and must be within its bounds.
            holder.icon.setImageResource(LockAssets.patternIds[item.category]);
        } else {
            String uri = ImageUtils.getPicturePath(item.filePath, 1);
            Glide.with(context).load(uri).centerCrop().crossFade().into(holder.icon);
        }

        // The remove button appears only in edit mode and only for type 1002 items, and even then
        // not for the one remaining enabled item.
        if (editable && item.resourceType == 1002) {
            if (onlyOneEnabled && item.openState == 1) {
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.removeButton.setVisibility(View.GONE);
        }

        // With zero enabled items the flag is also true, but no item has openState 1, so every
        // switch stays usable.
        if (onlyOneEnabled && item.openState == 1) {
            holder.switchButton.setEnabled(false);
        } else {
            holder.switchButton.setEnabled(true);
        }

        holder.switchButton.setChecked(item.openState == 1, false);
        // A new listener is attached on every bind, so the callback always writes to the item now
        // at this position, even when the row view is recycled.
        holder.switchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        item.openState = checked ? 1 : 0;

                        // Example: A is on and B is off, so the flag is true. Turning B on clears
                        // the flag, and the recount finds 2 enabled, which unlocks A. Turning B
                        // off again recounts 1 and redraws, which locks A.
                        if (checked && onlyOneEnabled) {
                            onlyOneEnabled = false;
                            notifyDataSetChanged();
                        } else if (!checked) {
                            updateOnlyOneEnabled();
                            if (onlyOneEnabled) {
                                notifyDataSetChanged();
                            }
                        }

                        if (listener != null) {
                            listener.onPatternToggled(item);
                        }
                    }
                });
        return convertView;
    }

    private void updateOnlyOneEnabled() {
        int enabledNumber = 0;
        for (LocalPatternItem item : getItems()) {
            if (item.openState == 1) {
                enabledNumber += 1;
            }
        }
        // Zero or one enabled item gives true, and two or more give false.
        onlyOneEnabled = enabledNumber <= 1;
    }

    public interface OnPatternToggleListener {
        public void onPatternToggled(LocalPatternItem item);
    }

    class LocalPatternViewHolder {
        public RecyclingImageView icon;
        public TextView title;
        public RecyclingImageView removeButton;
        public SwitchButton switchButton;

        public LocalPatternViewHolder(View view) {
            icon = (RecyclingImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            removeButton = (RecyclingImageView) view
                    .findViewById(R.id.click_remove);
            switchButton = (SwitchButton) view
                    .findViewById(R.id.switch_button);
        }

    }
}
