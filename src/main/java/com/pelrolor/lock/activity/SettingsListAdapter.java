/*
 * Base RecyclerView adapter for settings lists: subclasses create and bind the data rows, while
 * this class appends an optional footer row after the data and caches one holder each for footer,
 * button and switch rows. The row count, the footer position and each view type are derived from
 * the items list and footerHidden, so addItems, removeItem and setFooterHidden send matching
 * insert or remove notifications. Switch and button rows report clicks to an OnItemActionListener
 * and share one static 400 ms double-click guard.
 */
package com.pelrolor.lock.activity;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolor.lock.R;
import com.pelrolor.lock.ztui.materialdesign.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public abstract class SettingsListAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Receives switch and button row clicks; when it is null those clicks do nothing.
     */
    public OnItemActionListener listener;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private int footerLayoutId;
    private int buttonLayoutId;
    private int switchLayoutId;
    public boolean footerHidden = false;
    /**
     * Selects the switch row's label and is passed to onSwitchChanged; with 1 the row shows the
     * locker_on_off text and is turned on after a click.
     */
    public int type;
    private List<E> items;
    /**
     * Each special holder is created once and cached, so every later request for that view type
     * returns the same holder instance.
     */
    private SwitchViewHolder switchHolder;
    private ButtonViewHolder buttonHolder;
    private FooterViewHolder footerHolder;
    private final LayoutInflater inflater;


    public interface OnItemActionListener {
        void onSwitchChanged(int type);

        void onButtonClick();
    }


    public SettingsListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates without attaching, so RecyclerView adds the view itself while the layout params
     * still come from parent.
     */
    protected final View inflateView(@LayoutRes int layoutId, ViewGroup parent) {
        View view = inflater.inflate(layoutId, parent, false);
        return view;
    }

    /**
     * Returns null for a null or empty list; otherwise position must fall within the data rows,
     * not on the footer position.
     */
    public E getItem(int position) {
        if (items == null || items.size() <= 0) {
            return null;
        }
        return items.get(position);
    }

    public void addItems(List<E> list) {
        addItems(list, false);
    }

    public void addItems(List<E> list, boolean forceNotify) {
        if (items == null) {
            items = new ArrayList<E>();
        }
        items.addAll(list);
        if (forceNotify) {
            notifyDataSetChanged();
        } else {
            // The inserted range starts at the old count. With 3 items and 2 added, positions 3
            // and 4 are notified and the footer moves after them.
            // When the list was empty and the footer is shown, the footer is inserted as well.
            int start = getDataCount() - list.size();
            notifyItemRangeInserted(start, start == 0 && !footerHidden && !list.isEmpty() ? list.size() + 1 : list.size());
        }
    }

    public List<E> getItems() {
        return items;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        // Requires items to exist, since the list stays null until the first addItems.
        items.remove(position);
        notifyItemRemoved(position);
    }

    abstract public VH createItemViewHolder(ViewGroup parent);

    abstract public void bindItemViewHolder(VH holder, int position);

    public void setFooterLayoutId(int footerLayoutId) {
        this.footerLayoutId = footerLayoutId;
    }

    public void setSwitchLayoutId(int layoutId) {
        this.switchLayoutId = layoutId;
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        return getItems() == null || getItems().size() <= 0;
    }

    // The last position holds the footer unless it is hidden.
    @Override
    public int getItemViewType(int position) {
        // For example, 3 items with the footer shown give a count of 4, so position 3 is type 2
        // and positions 0 to 2 are type 1.
        return position == getItemCount() - 1 && !footerHidden ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // With no data the footer is not counted either, so an empty list shows no rows at all.
        if (getDataCount() == 0) {
            return 0;
        }
        return footerHidden ? getDataCount() : getDataCount() + 1;
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each special type also needs its layout id set; otherwise the request falls through to
        // createItemViewHolder, so without a footer layout the footer position gets an ordinary
        // item holder.
        if (viewType == 2 && footerLayoutId > 0) {
            if (footerHolder == null) {
                View view = inflateView(footerLayoutId, parent);
                footerHolder = new FooterViewHolder(view, true);
            }
            return footerHolder;
        } else if (viewType == 0 && buttonLayoutId > 0) {
            if (buttonHolder == null) {
                View view = inflateView(buttonLayoutId, parent);
                buttonHolder = new ButtonViewHolder(view);
            }
            return buttonHolder;
        } else if (viewType == 3 && switchLayoutId > 0) {
            if (switchHolder == null) {
                View view = inflateView(switchLayoutId, parent);
                switchHolder = new SwitchViewHolder(view);
            }
            return switchHolder;
        }

        return createItemViewHolder(parent);
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            bindItemViewHolder((VH) holder, position);
        } else if (getItemViewType(position) == 2) {
            // The instanceof check skips footer binding when the footer position received an
            // ordinary item holder because no footer layout was set.
            if (holder instanceof SettingsListAdapter.FooterViewHolder) {
                bindFooter((FooterViewHolder) holder);
            }
        } else if (getItemViewType(position) == 0) {
            bindButton((ButtonViewHolder) holder);
        } else if (getItemViewType(position) == 3) {
            bindSwitch((SwitchViewHolder) holder);
        }
    }

    public void bindFooter(FooterViewHolder footer) {
        // refreshFooter runs for VS_ZERO and VS_FULL footers; a VS_NON footer is left untouched.
        if (footer.getVisibilityState() != FooterViewHolder.VS_NON) {

            refreshFooter();
        }
    }

    public void bindSwitch(SwitchViewHolder switchHolder) {
        switchHolder.bind();
    }


    public void bindButton(ButtonViewHolder buttonViewHolder) {
        buttonViewHolder.bind();
    }

    protected abstract void refreshFooter();

    public void setFooterHidden(boolean hidden) {
        // A change is notified only when the flag really flips and data exists, because with no
        // data the footer is not counted at all. The footer sits at position getDataCount(), for
        // example position 5 with 5 items.
        boolean changed = this.footerHidden != hidden && getDataCount() > 0;
        this.footerHidden = hidden;
        if (!changed) {
            return;
        }
        if (hidden) {
            notifyItemRemoved(getDataCount());
        } else {
            notifyItemInserted(getDataCount());
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public int visibilityState;
        private View itemView;

        public FooterViewHolder(View itemView, boolean forceNotify) {
            super(itemView);
            this.itemView = itemView;
            // forceNotify true starts the footer as VS_ZERO, which is visible; false starts it as
            // VS_NON, which is gone.
            setVisibilityState(forceNotify ? VS_ZERO : VS_NON);
        }

        public static final int VS_NON = 0x01;
        public static final int VS_ZERO = 0x00;
        public static final int VS_FULL = 0x02;

        /**
         * VS_FULL leaves the current visibility unchanged.
         */
        public void updateVisibility() {
            switch (getVisibilityState()) {
                case VS_NON:
                    itemView.setVisibility(View.GONE);
                    break;
                case VS_ZERO:
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case VS_FULL:
                    break;
            }
        }

        public void setVisibilityState(int visibilityState) {
            this.visibilityState = visibilityState;
            updateVisibility();
        }

        public int getVisibilityState() {
            return visibilityState;
        }
    }

    public class ButtonViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bind() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDoubleClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onButtonClick();
                    }
                }
            });
        }
    }


    public class SwitchViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView label;
        private View switchButton;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            label = (TextView) itemView.findViewById(R.id.tv_content);
            switchButton = itemView.findViewById(R.id.sbtn_active_locker);
        }

        /**
         * Every bind resets the switch to disabled and unchecked; only a click on a type-1 row
         * with a listener set enables and checks it again.
         */
        public void bind() {

            if (type == 1) {
                label.setText(R.string.locker_on_off);
            } else {
                label.setText(R.string.notice_on_off);

            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDoubleClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onSwitchChanged(type);
                        if (type == 1) {
                            switchButton.setEnabled(true);
                            ((SwitchButton) switchButton).setChecked(true);
                        }
                    }
                }
            });
            switchButton.setEnabled(false);
            ((SwitchButton) switchButton).setChecked(false);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Takes effect only after onCreateViewHolder has created the footer holder; states other than
     * the three constants are ignored.
     */
    public void updateFooter(int state) {
        if (footerHolder != null) {
            switch (state) {

                case FooterViewHolder.VS_NON:
                case FooterViewHolder.VS_ZERO:

                    footerHolder.setVisibilityState(state);
                    break;
                case FooterViewHolder.VS_FULL:
                    footerHolder.setVisibilityState(state);
                    break;
            }
        }
    }

    /**
     * Static, so the 400 ms window is shared by every adapter instance and every row.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than 400 ms have passed since the last accepted click, without moving
     * that time; clicks at 1000, 1300 and 1450 ms are accepted, rejected (300 ms) and accepted
     * (450 ms after 1000).
     */
    public boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 400) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
