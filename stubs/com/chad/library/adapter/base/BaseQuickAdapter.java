// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.BaseQuickAdapter (the
// v2 API is not served): a RecyclerView adapter over a data list that inflates one row layout and
// binds rows through convert(), with a header area, a footer area and an empty view, item / item-
// long / child click listeners, a grid span lookup, and expand/collapse of IExpandable items.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike BRVAH 2.x, this stub has no load-more view, no item animations, no drag or swipe support
 * and no child long-click listener.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    static final int HEADER_VIEW = 0x7f0a0111;
    static final int FOOTER_VIEW = 0x7f0a0333;
    static final int EMPTY_VIEW = 0x7f0a0555;

    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    protected List<T> mData;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mIsUseEmpty = true;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private SpanSizeLookup mSpanSizeLookup;
    private GridLayoutManager.SpanSizeLookup mGridLookup;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    /** The item at a data position (header not counted), or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** The list is kept as given (not copied); null stands for an empty list. */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        boolean wasEmpty = getEmptyViewCount() == 1;
        mData.add(data);
        inserted(mData.size() - 1, 1, wasEmpty);
    }

    public void addData(int position, T data) {
        boolean wasEmpty = getEmptyViewCount() == 1;
        mData.add(position, data);
        inserted(position, 1, wasEmpty);
    }

    public void addData(Collection<? extends T> newData) {
        boolean wasEmpty = getEmptyViewCount() == 1;
        int start = mData.size();
        mData.addAll(newData);
        inserted(start, newData.size(), wasEmpty);
    }

    public void addData(int position, Collection<? extends T> newData) {
        boolean wasEmpty = getEmptyViewCount() == 1;
        mData.addAll(position, newData);
        inserted(position, newData.size(), wasEmpty);
    }

    public void remove(int position) {
        mData.remove(position);
        if (getEmptyViewCount() == 1) {
            notifyDataSetChanged();
            return;
        }
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, mData.size() - position);
    }

    private void inserted(int position, int count, boolean emptyViewWasShown) {
        if (emptyViewWasShown) {
            notifyDataSetChanged();
        } else if (count > 0) {
            notifyItemRangeInserted(position + getHeaderLayoutCount(), count);
        }
    }

    // ---- header / footer / empty view ----

    public void addHeaderView(View header) {
        // Returns nothing and always appends, with no index or orientation overloads, while BRVAH
        // 2.x's addHeaderView returns the index the header went to.
        if (mHeaderLayout == null) {
            mHeaderLayout = newContainer(header.getContext());
        }
        boolean first = mHeaderLayout.getChildCount() == 0;
        detach(header);
        mHeaderLayout.addView(header);
        if (first) notifyItemInserted(0);
    }

    /** 1 while the header area holds a view, else 0. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    /** Puts the view in the footer area, in place of the first footer view if there is one. */
    public void setFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newContainer(footer.getContext());
        }
        if (mFooterLayout.getChildCount() > 0 && mFooterLayout.getChildAt(0) == footer) return;
        boolean first = mFooterLayout.getChildCount() == 0;
        if (!first) mFooterLayout.removeViewAt(0);
        detach(footer);
        mFooterLayout.addView(footer, 0);
        if (first) notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooterView(View footer) {
        if (getFooterLayoutCount() == 0 || footer.getParent() != mFooterLayout) return;
        mFooterLayout.removeView(footer);
        if (mFooterLayout.getChildCount() == 0) notifyItemRemoved(getItemCount());
    }

    /** The empty view shows in place of the rows while the list is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        // mIsUseEmpty is left as it was, whereas BRVAH 2.x sets it back to true whenever an empty
        // view is set, so here an earlier isUseEmpty(false) keeps the new empty view hidden.
        if (mIsUseEmpty && mData.isEmpty()) notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }

    /** The container of the empty view, or null before an empty view was set. */
    public View getEmptyView() {
        return mEmptyLayout;
    }

    /** Whether an empty list shows the empty view. */
    public void isUseEmpty(boolean isUseEmpty) {
        int before = getEmptyViewCount();
        mIsUseEmpty = isUseEmpty;
        if (before != getEmptyViewCount()) notifyDataSetChanged();
    }

    /** 1 while the empty view is shown, else 0. */
    public int getEmptyViewCount() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mIsUseEmpty && mData.isEmpty() ? 1 : 0;
    }

    private static LinearLayout newContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // Header and footer rows count even while the empty view shows; by default BRVAH 2.x hides
        // them then, unless setHeaderAndEmpty or setHeaderFooterEmpty turns them on.
        int rows = getEmptyViewCount() == 1 ? 1 : mData.size();
        return getHeaderLayoutCount() + rows + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderLayoutCount();
        if (position < header) return HEADER_VIEW;
        int p = position - header;
        if (getEmptyViewCount() == 1) return p == 0 ? EMPTY_VIEW : FOOTER_VIEW;
        return p < mData.size() ? getDefItemViewType(p) : FOOTER_VIEW;
    }

    /** The view type of the row at a data position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    private static boolean isDecorType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW;
    }

    /** Types that take a whole grid row. */
    protected boolean isFixedViewType(int type) {
        return isDecorType(type);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (parent instanceof RecyclerView) installSpanSizeLookup((RecyclerView) parent);
        switch (viewType) {
            case HEADER_VIEW:
                return decorHolder(mHeaderLayout);
            case FOOTER_VIEW:
                return decorHolder(mFooterLayout);
            case EMPTY_VIEW:
                return decorHolder(mEmptyLayout);
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    private K decorHolder(View container) {
        detach(container);
        return createBaseViewHolder(container);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (isDecorType(holder.getItemViewType())) return;
        bindItemClick(holder);
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    /** Set before convert(), so a listener that convert() puts on itemView wins. */
    protected void bindItemClick(K holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int p = dataPosition(holder);
                if (p >= 0 && mOnItemClickListener != null) mOnItemClickListener.onItemClick(this, v, p);
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int p = dataPosition(holder);
                return p >= 0 && mOnItemLongClickListener != null
                        && mOnItemLongClickListener.onItemLongClick(this, v, p);
            });
        }
    }

    /** The holder's data position (header not counted), or -1 if it has none. */
    protected int dataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        return position == RecyclerView.NO_POSITION ? -1 : position - getHeaderLayoutCount();
    }

    void dispatchItemChildClick(BaseViewHolder holder, View view) {
        int p = dataPosition(holder);
        if (p >= 0 && mOnItemChildClickListener != null) {
            mOnItemChildClickListener.onItemChildClick(this, view, p);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        installSpanSizeLookup(recyclerView);
    }

    private void installSpanSizeLookup(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) return;
        GridLayoutManager grid = (GridLayoutManager) manager;
        if (grid.getSpanSizeLookup() == mGridLookup) return;
        mGridLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isFixedViewType(getItemViewType(position))) return grid.getSpanCount();
                return mSpanSizeLookup != null
                        ? mSpanSizeLookup.getSpanSize(grid, position - getHeaderLayoutCount()) : 1;
            }
        };
        grid.setSpanSizeLookup(mGridLookup);
    }

    // ---- expandable items ----

    /** Shows the sub items of the IExpandable item at a data position right after it. */
    public int expand(int position, boolean animate) {
        // Here expand and collapse take a data position and ignore animate, always sending
        // item-range notifications, while BRVAH 2.x takes an adapter position (header included)
        // and falls back to notifyDataSetChanged when animate is false.
        IExpandable expandable = expandableAt(position);
        if (expandable == null || expandable.isExpanded()) return 0;
        int count = expandItem(position, false);
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemChanged(adapterPosition);
        if (count > 0) notifyItemRangeInserted(adapterPosition + 1, count);
        return count;
    }

    /** Hides the shown sub items (at every level) of the IExpandable item at a data position. */
    public int collapse(int position, boolean animate) {
        IExpandable expandable = expandableAt(position);
        if (expandable == null || !expandable.isExpanded()) return 0;
        int count = shownDescendants(expandable, position);
        for (int i = 0; i < count; i++) mData.remove(position + 1);
        expandable.setExpanded(false);
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemChanged(adapterPosition);
        if (count > 0) notifyItemRangeRemoved(adapterPosition + 1, count);
        return count;
    }

    /** Expands every IExpandable item, sub items included. */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            IExpandable expandable = expandableAt(i);
            if (expandable != null && !expandable.isExpanded()) expandItem(i, true);
        }
        notifyDataSetChanged();
    }

    private IExpandable expandableAt(int position) {
        T item = getItem(position);
        return item instanceof IExpandable ? (IExpandable) item : null;
    }

    /**
     * Marks the item expanded and inserts its sub items after it; a sub item that is itself
     * expandable shows its own sub items too when all is set or it is marked expanded.
     * Returns how many rows went in.
     */
    @SuppressWarnings("unchecked")
    private int expandItem(int position, boolean all) {
        IExpandable expandable = expandableAt(position);
        expandable.setExpanded(true);
        List<T> subItems = expandable.getSubItems();
        if (subItems == null || subItems.isEmpty()) return 0;
        mData.addAll(position + 1, subItems);
        int count = subItems.size();
        for (int i = position + subItems.size(); i > position; i--) {
            IExpandable sub = expandableAt(i);
            if (sub != null && (all || sub.isExpanded())) count += expandItem(i, all);
        }
        return count;
    }

    private int shownDescendants(IExpandable expandable, int position) {
        List<?> subItems = expandable.getSubItems();
        if (subItems == null) return 0;
        int count = 0;
        for (Object sub : subItems) {
            int at = position + 1 + count;
            if (at >= mData.size() || mData.get(at) != sub) break;
            count++;
            if (sub instanceof IExpandable && ((IExpandable) sub).isExpanded()) {
                count += shownDescendants((IExpandable) sub, at);
            }
        }
        return count;
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Package-private in this stub, while BRVAH 2.x offers this getter publicly.
     */
    OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** The span of the row at a data position in a grid. */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }
}
