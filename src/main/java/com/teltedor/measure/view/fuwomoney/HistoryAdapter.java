/*
 * Shows transaction records page by page in a RecyclerView, with one extra footer row at the end
 * that shows the loading state. The constructor adds a scroll listener. When scrolling stops with
 * the footer as the last visible row, it switches the footer to loading and asks FcoinService for
 * the next page, starting at the current record count. The callback either appends the page or
 * marks the list as exhausted, then clears the in-flight flag and refreshes the whole list. The
 * shared loadState field decides how the footer is drawn, and isLoadingMore stops a second request
 * from starting while one is still pending.
 */
package com.teltedor.measure.view.fuwomoney;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.model.fuwomoney.FcoinModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.service.fcoin.FcoinService;
import com.teltedor.measure.util.CommonUtils;

import java.util.ArrayList;

/**
 * 交易历史Adapter。使用RecyclerView实现
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of records requested by each loadMore call.
     */
    public static final int  PAGE_SIZE = 40;
    /**
     * Footer states; loadState always holds one of these four values, and updateFooter switches on
     * it.
     */
    public static final int LOAD_LOADING = 0;
    public static final int LOAD_PULL = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_HIDDEN = 3;
    /**
     * The footer is always the last adapter position; every earlier position is a record row.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;
    /**
     * Record i is shown at adapter position i, so the list's order is the on-screen order.
     */
    public ArrayList<FcoinModel.FcoinRecord> records = new ArrayList<>();
    private int lastVisiblePosition;
    private FcoinService service;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private int loadState = LOAD_HIDDEN;// 0：正在加载 1：上拉加载更多 2:已无更多数据 3:隐藏
    /**
     * Set to true just before loadMore and cleared only in its callbacks, so no further page is
     * requested until the service answers.
     */
    private boolean isLoadingMore = false;

    public HistoryAdapter(RecyclerView recycler) {
        this.recyclerView = recycler;
        this.service = new FcoinService(recycler.getContext());
        // The recycler must already have a LinearLayoutManager attached, because the listener
        // calls it with no null check.
        this.layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // RecycleView滚动事件
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState为0：滚动已停止
                if (newState == 0 && layoutManager.findFirstVisibleItemPosition() != 0) {
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // A count of 1 means only the footer exists and there are no records.
                    if (layoutManager.getItemCount() == 1) {
                        onPageDeselected(LOAD_NONE);
                    } else if (!isLoadingMore && isContentScrollable() && lastVisiblePosition + 1 == layoutManager.getItemCount() && loadState != LOAD_NONE) {
                        // Reached when no load is pending, the view is tall enough and the footer
                        // is the last visible row: with 40 records the count is 41, and the last
                        // visible index 40 plus 1 equals 41. The footer shows the pull prompt and
                        // then loading, and each step triggers a full refresh.
                        onPageDeselected(LOAD_PULL);
                        isLoadingMore = true;
                        onPageDeselected(LOAD_LOADING);
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisiblePosition current while scrolling so the stop handler reads a
                // fresh value.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Compares the recycler's height with the screen height less 220; the context must be an
     * Activity for the cast to succeed.
     */
    private boolean isContentScrollable() {
        int screenHeight = CommonUtils.getScreenHeight((Activity) recyclerView.getContext());
        if (recyclerView.getHeight() > (screenHeight - 220)) {
            return true;
        } else {
            return false;
        }
    }

    /** 加载更多数据 */
    public void loadMore() {
        // The offset equals the number of records already held, so after 40 records the next
        // request starts at 40.
        int position = records.size();
        service.loadRecords(position, PAGE_SIZE, new DesignService.Callback() {
            @Override
            public void onFailure(Object obj) {
                handleError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleRecords((ArrayList<FcoinModel.FcoinRecord>) obj);
            }

            public void handleRecords(ArrayList<FcoinModel.FcoinRecord> moreRecords) {
                // An empty page shows a toast and sets LOAD_NONE, which stops the scroll listener
                // from paging until loadState is reset by clearRecords or onPageDeselected.
                if (moreRecords.size() == 0) {
                    Toast.makeText(recyclerView.getContext(), "\u5df2\u65e0\u66f4\u591a", Toast.LENGTH_SHORT).show();
                    loadState = LOAD_NONE;
                } else {
                    records.addAll(records.size(), moreRecords);
                }
                isLoadingMore = false;
                notifyDataSetChanged();
            }

            // A failure also sets LOAD_NONE, so automatic paging stops just as it does after an
            // empty page.
            public void handleError(String errorId) {
                Toast.makeText(recyclerView.getContext(), "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                loadState = LOAD_NONE;
                isLoadingMore = false;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            // Inflated with no parent, so each holder's constructor sets its own layout params.
            View view = View.inflate(parent.getContext(), R.layout.layout_footer_loadmore, null);
            holder = new LoadMoreViewHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.layout_money_history_item, null);
            holder = new RecordViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses the branch by holder class; this matches getItemViewType because each view type
        // creates exactly one holder class.
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder moreHolder = (LoadMoreViewHolder) holder;
            moreHolder.updateFooter();
        } else if (holder instanceof RecordViewHolder) {
            RecordViewHolder recordHolder = (RecordViewHolder) holder;
            recordHolder.bindRecord(position);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the record count to make room for the footer, so an empty list still
        // reports 1.
        return records == null ? 0 : records.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    /** 添加交易记录 */
    public void addRecords(ArrayList<FcoinModel.FcoinRecord> moreRecords) {
        if (records == null) {
            records = new ArrayList<>();
        }
        // Appends without touching loadState or isLoadingMore.
        records.addAll(moreRecords);
        notifyDataSetChanged();
    }

    /** 清空交易记录 */
    public void clearRecords() {
        if (records != null) {
            records.clear();
        }
        // Calls no notify here, so the screen changes at the next refresh, such as the one
        // addRecords triggers.
        loadState = LOAD_HIDDEN;
    }

    /**
     * Stores the new footer state and rebinds every row, footer included.
     */
    public void onPageDeselected(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    //holders
    class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView houseNameText, timeText, consumeText;

        public RecordViewHolder(View view) {
            super(view);
            // Fixed row height of 72dp, converted to pixels, because the view was inflated without
            // a parent.
            int listItemHeight = CommonUtils.dpToPx(72, recyclerView.getContext().getApplicationContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listItemHeight));
            houseNameText = (TextView) view.findViewById(R.id.tv_house_name);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            consumeText = (TextView) view.findViewById(R.id.tv_consume);
        }

        private void bindRecord(int position) {
            FcoinModel.FcoinRecord record = records.get(position);
            String type = record.type;
            String title;
            // Type "0" and type "1" each get their own prefix with the title in parentheses; any
            // other type shows the bare title.
            if ("0".equals(type)) {
                title = "\u5145\u503c(" + record.title + ")";
            } else {
                title = "1".equals(type) ? "\u6d88\u8d39(" + record.title + ")" : record.title;
            }
            houseNameText.setText(title);
            timeText.setText(record.date);
            // A positive value gets a leading plus; zero and negative values are shown as they
            // are, since a negative already carries its minus.
            String consume = record.fcost > 0 ? "+" + record.fcost : record.fcost + "";

            consumeText.setText(consume);
        }
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView promptText;
        ProgressBar progressBar;

        public LoadMoreViewHolder(View view) {
            super(view);
            int listItemHeight = CommonUtils.dpToPx(40, recyclerView.getContext().getApplicationContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listItemHeight));
            promptText = (TextView) view.findViewById(R.id.tv_load_prompt);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
        }

        private void updateFooter() {
            // LOAD_HIDDEN hides the whole row; LOAD_NONE changes only the spinner and the text and
            // leaves the row's visibility as it was.
            switch (loadState) {
                case LOAD_LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    promptText.setText("\u6b63\u5728\u52a0\u8f7d...");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL:
                    progressBar.setVisibility(View.GONE);
                    promptText.setText("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_NONE:
                    System.out.println("LOAD_NONE----");
                    progressBar.setVisibility(View.GONE);
                    promptText.setText("\u5df2\u65e0\u66f4\u591a\u52a0\u8f7d");
                    break;
                case LOAD_HIDDEN:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
