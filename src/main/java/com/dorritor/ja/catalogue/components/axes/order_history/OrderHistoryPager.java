/*
 * Keeps the rows of the order history list and loads them page by page through OrderModel, pushing
 * each finished list to the attached adapter. Row 0 is always the warning header, so order counts
 * subtract one. The request mode steers each read: USE_CACHE sends use_cache true, PREFER_CACHE
 * sends it false and records the next page start, and RELOAD_ALL does a cached read that chains
 * into a PREFER_CACHE read. An mTotal of -1 marks that no read has succeeded since the last clear,
 * and mIsBusy keeps scroll, reload and page selection from starting overlapping reads.
 */
package com.dorritor.ja.catalogue.components.axes.order_history;

import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.OrderHistoryItemBinding;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.order.OrderHistories;
import com.dorritor.ja.catalogue.models.api.order.OrderModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class OrderHistoryPager implements Serializable {
	/** {@link #readOrderHistory(int)}で引き渡される第１引数の定数群 */
	public static final int READ_MODE_USE_CACHE = 0x01, READ_MODE_PREFER_CACHE = 0x02, READ_MODE_RELOAD_ALL = 0x03;

	private final List<OrderHistoryRow> mList = new ArrayList<>();

	private final int mLimitCount;
	/**
	 * Serialization skips transient fields, so a restored pager has no adapter and is not busy
	 * until setAdapter is called.
	 */
	private transient OrderHistoryAdapter mAdapter;
	private int mListScrollPosition, mListScrollTopPosition;
	private int mRequestMode, mTotal;
	private transient boolean mIsBusy;
	private String mStart;

	public OrderHistoryPager() {
		// Expects the start settings to be cached; api_limit_count sets the page size sent on
		// every read.
		mLimitCount = MobileAppModel.getInstance().getCachedStart().getInt("api_limit_count");
		clear();
	}

	private void clearList() {
		synchronized (mList) {
			mList.clear();
			final BaseBindingResources resources = new BaseBindingResources();
			OrderHistoryRow item = new OrderHistoryRow(OrderHistoryRow.RowKind.Warning, resources.order_history_warning);
			mList.add(item);
			if (mAdapter != null) {
				mAdapter.setItems(mList);
			}
		}
	}

	/**
	 * @param pagingUrl ページング先のURL
	 * @return ページング情報（start）の値部分の文字列を返します。
	 */

	@Nullable
	private String exportStartFromPaginationUrl(@Nullable String pagingUrl) {
		// Takes the text after the first '?' (all of it when there is none) and splits it on '&'.
		// It returns what follows '=' in the first start= pair, so "p?limit=20&start=40" gives
		// "40", and null when no pair matches.
		if(pagingUrl == null) return null;
		final String query = pagingUrl.substring(pagingUrl.indexOf("?") + 1),
					delimiter = "&";
		StringTokenizer st = new StringTokenizer(query, delimiter);
		while(st.hasMoreTokens()){
			final String s = st.nextToken();
			if(s.startsWith("start=")) {
				return s.substring(s.indexOf("=") + 1);
			}
		}
		return null;
	}

	private boolean hasNext() {
		// More pages exist while a cache read is current or while the server total exceeds the
		// loaded orders. For example, a total of 30 with 21 rows (one of them the header) gives 30
		// > 20, which is true.
		return (mRequestMode & READ_MODE_USE_CACHE) == READ_MODE_USE_CACHE || mTotal > (mList.size() - 1);
	}

	public void clear() {
		mStart = null;
		mTotal = -1;
		mListScrollPosition = mListScrollTopPosition = 0;
		mRequestMode = READ_MODE_USE_CACHE;
		clearList();
	}

	public boolean hasData() {
		return mTotal != -1 && (mRequestMode & READ_MODE_USE_CACHE) != READ_MODE_USE_CACHE;
	}

	public boolean isBusy() {
		return mIsBusy;
	}

	public void onPageSelected() {
		if (!hasData() && !mIsBusy) {
			readOrderHistory(READ_MODE_PREFER_CACHE);
		}
	}

	public void readOrderHistory(int requestMode) {
		mIsBusy = true;
		// Once data exists, RELOAD_ALL drops to PREFER_CACHE: 3 & ~1 = 2.
		if (mTotal != -1) {
			if (requestMode == READ_MODE_USE_CACHE) {// データが存在するのにこのモードが引き渡されるのは想定外のアクセスであるため無視します。
				mIsBusy = false;
				return;
			} else {// 引数の値から、キャッシュの読み出しを許可する旨の意味を捨てます。
				requestMode &= ~READ_MODE_USE_CACHE;
			}
		}

		// キャッシュから表示したリストを最新の結果で置き換えるかどうか
		final boolean reloadingCachedList = ((mRequestMode & READ_MODE_USE_CACHE) == READ_MODE_USE_CACHE && requestMode == READ_MODE_PREFER_CACHE);
		mRequestMode = requestMode;
		OrderModel.getInstance().readOrderHistory(mLimitCount, mStart, new ResponseCallback<OrderHistories>() {
			@Override
			public void onSuccess(@NonNull OrderHistories orders) {
				if(orders.transactions == null) {
					mIsBusy = false;
					// A reload goes on to the server also when the cache held nothing.
					if (mRequestMode == READ_MODE_RELOAD_ALL) {
						readOrderHistory(READ_MODE_PREFER_CACHE);
					}
					return;
				}

				// A normal page is appended. Only a reload of cached rows may keep the shown list,
				// and only when it matches the fresh result row by row.
				boolean clearOrderList = !reloadingCachedList;

				if (!clearOrderList) {
					synchronized (mList) {
						// 表示中のオーダー件数（ヘッダー１行を除く）が結果の件数と異なる場合は、リストをクリア
						if ((mList.size() - 1) != orders.transactions.length) {
							clearOrderList = true;
						}

						if (clearOrderList) {
							clearList();
						}
					}
				}

				mTotal = orders.total_count;
				// オーダー取得に成功し、0件だった場合( NoDataInformation )
				if (mTotal == 0) {
					final BaseBindingResources resources = new BaseBindingResources();
					OrderHistoryRow noDataRow = new OrderHistoryRow(OrderHistoryRow.RowKind.NoDataInformation, resources.order_history_no_purchase_history);
					synchronized (mList) {
						mList.add(noDataRow);
					}
					clearOrderList = true;
				} else {
					// オーダー0件ではない時

					if (!clearOrderList) {
						// 取得結果と表示中の行が一致しなければ、リストを作り直す
						synchronized (mList) {
							// The size check above guarantees that row i+1 exists for each
							// transaction.
							for(int i=0;i<orders.transactions.length;i++) {
								if(!orders.transactions[i].equals(mList.get(i+1).getTransaction())) {// mListのはじめにヘッダー部分があるので+1
									clearOrderList = true;
									break;
								}
							}

							if (clearOrderList) {
								clearList();
							}
						}
					}

					if (clearOrderList) {
						synchronized (mList) {
							for (OrderHistories.Transaction transaction : orders.transactions) {
								mList.add(new OrderHistoryRow(transaction));
							}
						}
					}
				}

				// Only server reads advance mStart. After a cached read it stays null, so the
				// following server read fetches the first page again and can replace the cached
				// rows.
				if (mRequestMode == READ_MODE_PREFER_CACHE) {
					mStart = exportStartFromPaginationUrl(orders.pagination_url);// ページング情報を書き込みます。
				}

				if (clearOrderList) {
					synchronized (mList) {
						mAdapter.setItems(mList);
					}
				}

				// RELOAD_ALL leaves mIsBusy set through the chained read, so no scroll read slips
				// in between.
				if (mRequestMode == READ_MODE_RELOAD_ALL) {
					readOrderHistory(READ_MODE_PREFER_CACHE);
				} else {
					mIsBusy = false;
				}
			}

			@Override
			public void onFailure(int errorCode, @Nullable OrderHistories reason) {
				mIsBusy = false;
			}
		}, new StringParam("use_cache", ((mRequestMode & READ_MODE_USE_CACHE) == READ_MODE_USE_CACHE)));
	}

	public void refresh() {
		// clear restores USE_CACHE mode, so the PREFER_CACHE read that follows counts as a reload
		// of cached rows and replaces the lone header row with the fresh page.
		clear();
		readOrderHistory(READ_MODE_PREFER_CACHE);
	}

	public void setAdapter(@NonNull OrderHistoryAdapter adapter) {
		mAdapter = adapter;
		synchronized (mList) {
			// Pushes the current rows at once, so a new or restored adapter shows them without
			// waiting for a read.
			mAdapter.setItems(mList);
		}
	}

	public void setOnItemClickListener(@NonNull ListView view, @NonNull final TransitionManager transitionManager) {
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the warning header and opens the notes URL from the cached start
				// settings. Other rows open the store only for active order tiles.
				if(0 == position) {// header contents.
					final Start start = MobileAppModel.getInstance().getCachedStart();
					final Uri uri = (new UrlSchemeHandler.SchemeUrlBuilder(start.get("order_history_notes_url"))).build();
					transitionManager.routeUri(uri);
				} else {
					final Object tag = view.getTag();
					if(tag instanceof OrderHistoryItemBinding) {
						OrderHistoryRow row = ((OrderHistoryItemBinding) tag).getOrderHistory();
						if(row.getActive()) {
							transitionManager.routeUri(row.getOnlineStoreUri());
						}
					}
				}
			}
		});
	}

	public void setOnRefreshListener(@NonNull final SwipeRefreshLayout refreshLayout) {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
				refreshLayout.setRefreshing(false);
			}
		});
	}

	public void setOnScrollListener(@NonNull ListView view) {
		view.setSelectionFromTop(mListScrollPosition, mListScrollTopPosition);
		view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible; for example, first 5 plus 7 visible equals
				// 12 total.
				if (totalItemCount == (firstVisibleItem + visibleItemCount)
						&& !mIsBusy && hasNext()) {
					readOrderHistory(READ_MODE_PREFER_CACHE);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Saves the first visible position and its pixel offset so the scroll can be
					// restored later.
					mListScrollPosition = view.getFirstVisiblePosition();
					mListScrollTopPosition = view.getChildAt(0).getTop();
				}
			}
		});
	}

	public void setSelectionFromTop(@NonNull ListView view) {
		view.setSelectionFromTop(mListScrollPosition, mListScrollTopPosition);
	}
}
