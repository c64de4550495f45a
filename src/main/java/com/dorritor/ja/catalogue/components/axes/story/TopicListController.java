/*
 * Loads story topics page by page through StoryModel and keeps the row list the adapter shows,
 * with the include-area row first. readTopics runs one request at a time, guarded by mIsBusy on
 * mBusyLock; a call made while busy waits on a new thread and then retries. A combined
 * cache-and-server read first applies the cached reply, then chains a server-only read that keeps
 * the list when it matches. Scrolling to the bottom requests the next page. refresh resets
 * everything and bumps mGeneration so that replies to older requests are dropped.
 */
package com.dorritor.ja.catalogue.components.axes.story;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritor.ja.catalogue.binding.FragmentStoryContainerBinding;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.story.StoryModel;
import com.dorritor.ja.catalogue.models.api.story.TopicList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TopicListController implements Serializable {
	// request mode bits; both together read the cache first and then the server
	public static final int REQUEST_CACHE = 1;
	public static final int REQUEST_SERVER = 2;

	private int mListScrollPosition;
	private int mListScrollTopPosition;
	private int mMaxPageNumber;
	private int mPresentPage;
	private int mRequestPageNumber;
	private int mRequestMode;

	/**
	 * These are not kept across serialization: the busy flag and generation start over, and
	 * setAdapter supplies the adapter again.
	 */
	private transient boolean mIsBusy;
	private transient int mGeneration;
	private transient StoryAdapter mAdapter;

	private final Object mBusyLock = new Serializable() {
	};

	private final List<StoryItem> mTopicList = new ArrayList<>();

	public TopicListController() {
		clear();
	}

	/**
	 * Resets to a single include-area row, with page 1 as the next request and no known page
	 * count.
	 */
	private void clear() {
		synchronized (mTopicList) {
			mTopicList.clear();
			mTopicList.add(new StoryItem());
		}
		mMaxPageNumber = 0;
		mPresentPage = 0;
		mRequestPageNumber = 1;
		mListScrollPosition = 0;
		mListScrollTopPosition = 0;
		mRequestMode = 0;
	}

	/**
	 * Removes every row except include-area rows.
	 */
	private void clearWithoutBanner() {
		final List<StoryItem> deleteData = new ArrayList<>();
		synchronized (mTopicList) {
			for (final StoryItem story : mTopicList) {
				if (story.kind != StoryItem.ItemKind.IncludeArea) {
					deleteData.add(story);
				}
			}
			mTopicList.removeAll(deleteData);
		}
	}

	/**
	 * Returns false when the last request read the cache, so onPageSelected still asks the server;
	 * also false with no adapter, no rows, or only the include-area row.
	 */
	private boolean hasData() {
		if (mAdapter == null) {
			return false;
		}
		if ((mRequestMode & REQUEST_CACHE) == REQUEST_CACHE) {
			return false;
		}
		if (mAdapter.getCount() == 0) {
			return false;
		}
		if (mAdapter.getSectionCount() == 1) {
			StoryItem item = (StoryItem) mAdapter.getSectionItem(0);
			if (item.kind == StoryItem.ItemKind.IncludeArea) {
				return false;
			}
		}
		return true;
	}

	private boolean hasNext() {
		// There is no next page until a server reply has set mMaxPageNumber; with 3 pages and page
		// 3 shown, this returns false.
		return mMaxPageNumber != 0 && (mPresentPage == 0 || mMaxPageNumber > mPresentPage);
	}

	public void onPageSelected(@NonNull final FragmentStoryContainerBinding binding) {
		if (!hasData()) {
			readTopics(binding, REQUEST_SERVER);
		}
	}

	public void readTopics(@NonNull final FragmentStoryContainerBinding binding, final int mode) {
		// While a request runs, a new thread waits on mBusyLock until finishRequest clears
		// mIsBusy, then calls readTopics again from that thread.
		synchronized (mBusyLock) {
			if (mIsBusy) {
				Thread thread = new Thread() {
					public void run() {
						synchronized (mBusyLock) {
							while (mIsBusy) {
								try {
									mBusyLock.wait();
								} catch (InterruptedException ignored) {

								}
							}
						}
						readTopics(binding, mode);
					}
				};
				thread.start();
				return;
			}
			mIsBusy = true;
		}
		final boolean cache;
		cache = (mode & REQUEST_CACHE) == REQUEST_CACHE;
		// A server-only read that follows a cache read compares its reply with the cached rows
		// instead of appending to them.
		final boolean keepList = ((mRequestMode & REQUEST_CACHE) == REQUEST_CACHE && mode == REQUEST_SERVER);
		mRequestMode = mode;
		final int generation = mGeneration;
		StoryModel.getInstance().readTopics(mRequestPageNumber, new ResponseCallback<TopicList>() {

			@Override
			public void onSuccess(@NonNull TopicList response) {
				if (response.topics == null || generation != mGeneration) {
					finishRequest();
					return;
				}
				// refresh topic list or not
				boolean doClear;
				// Without keepList, the new topics are appended after the existing rows, which is
				// how later pages extend the list; refresh calls clear() first.
				if (!keepList) {
					doClear = true;
				} else {
					List<StoryItem> oldData;

					synchronized (mTopicList) {
						oldData = new CopyOnWriteArrayList<>(mTopicList);
					}
					for (final StoryItem story : oldData) {
						if (story.kind != StoryItem.ItemKind.Topic) {
							oldData.remove(story);
						}
					}
					// The list is rebuilt only when the count differs or any topic at the same
					// index differs; for an identical reply nothing is added.
					doClear = oldData.size() != response.topics.length;
					if (!doClear) {
						final int count = response.topics.length;
						for (int i = 0; i < count; i++) {
							final StoryItem story = oldData.get(i);
							if (!response.topics[i].equals(story.topic)) {
								doClear = true;
								break;
							}
						}
					}
					if (doClear) {
						clearWithoutBanner();
					}
				}
				if (doClear) {
					synchronized (mTopicList) {
						for (TopicList.Topic topic : response.topics) {
							mTopicList.add(new StoryItem(topic));
						}
					}
				}
				// update the total
				if (!cache || response.total != 0) {
					binding.setPosition(response.total);
				}
				if (!cache) {
					if (mMaxPageNumber == 0) {
						// The first server reply fixes the page count: a total of 45 with per 20
						// gives ceil(2.25) = 3.
						mMaxPageNumber = (int) Math.ceil((float) response.total / response.per);
					}
					mPresentPage = Integer.valueOf(response.page);
					mRequestPageNumber = mPresentPage + 1;
				}

				synchronized (mTopicList) {
					mAdapter.setItems(mTopicList);
				}
				finishRequest();
			}

			@Override
			public void onFailure(int code, @Nullable TopicList response) {
				finishRequest();
			}

			private void finishRequest() {
				// After a combined read, the busy flag is cleared and the server-only read starts
				// at once; in other modes the flag is cleared under the lock and any threads
				// waiting in readTopics are woken.
				if (mode == (REQUEST_CACHE | REQUEST_SERVER)) {
					mIsBusy = false;
					readTopics(binding, REQUEST_SERVER);
				} else {
					synchronized (mBusyLock) {
						mIsBusy = false;
						mBusyLock.notifyAll();
					}
				}
			}
		}, new StringParam("use_cache", cache));
	}

	public void refresh(@NonNull final FragmentStoryContainerBinding binding) {
		// Bumping mGeneration makes onSuccess discard replies to requests started before this
		// refresh.
		mGeneration++;
		clear();
		readTopics(binding, REQUEST_SERVER);
	}

	public void setAdapter(@NonNull final StoryAdapter adapter) {
		mAdapter = adapter;
		synchronized (mTopicList) {
			adapter.setItems(mTopicList);
		}
	}

	public void setOnRefreshListener(@NonNull final SwipeRefreshLayout swipeRefresh, @NonNull final FragmentStoryContainerBinding binding) {
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh(binding);
				swipeRefresh.setRefreshing(false);
			}
		});
	}

	public void setOnScrollListener(@NonNull final ListView listView, @NonNull final FragmentStoryContainerBinding binding) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is visible; the next page is requested only when hasNext is true
				// and no request is running.
				if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
					if (!TopicListController.this.hasNext()) {
						return;
					}
					synchronized (mBusyLock) {
						if (mIsBusy) {
							return;
						}
						readTopics(binding, REQUEST_SERVER);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE) {
					return;
				}
				// The position is saved only when scrolling stops; setSelectionFromTop restores
				// this row and its top offset.
				mListScrollPosition = view.getFirstVisiblePosition();
				View firstVisibleItemView = view.getChildAt(0);
				mListScrollTopPosition = firstVisibleItemView.getTop();
			}
		});
	}

	public void setSelectionFromTop(@NonNull ListView listView) {
		listView.setSelectionFromTop(mListScrollPosition, mListScrollTopPosition);
	}
}
