/*
 * Shows a pull-to-refresh list of BookInfo rows read from the Cloud DB zone shared through MyApp,
 * newest publishTime first. A tapped row opens DocumentActivity with a documentId extra, and the
 * floating button opens it with type 1. All wiring happens in onFirstUserVisible. Pull-to-refresh,
 * load-more and a UiMessageUtils message with id 1 all end in getList. Its asynchronous success
 * handler reads the swipe spinner's state to decide whether to replace the list. The message
 * listener registered there is removed again in onDestroy.
 */
package cn.prinodor.mob.DayDay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.prinodor.mob.DayDay.MyApp;
import cn.prinodor.mob.DayDay.R;
import cn.prinodor.mob.DayDay.adapter.DocumentListAdapter;
import cn.prinodor.mob.DayDay.databinding.FragmentHomeBinding;
import cn.prinodor.mob.DayDay.ui.activity.DocumentActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.appbar.AppBarLayout;
import com.huawei.agc.clouddb.quickstart.model.BookInfo;
import com.huawei.agconnect.cloud.database.CloudDBZoneObjectList;
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery;
import com.huawei.agconnect.cloud.database.CloudDBZoneSnapshot;
import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * @description  首页
 **/
public class HomeFragment extends BaseLazyFragment {

    /**
     * Assigned in getLayout. Every view access below goes through this binding.
     */
    FragmentHomeBinding fragmentHomeBinding;

    DocumentListAdapter documentListAdapter;

    //页码索引
    private int page = 0;

    /**
     * Holds the exact callback instance so onDestroy can remove it from the UiMessageUtils
     * singleton. It stays null until onFirstUserVisible has run, which is why onDestroy checks for
     * null.
     */
    private UiMessageUtils.UiMessageCallback uiMessageCallback;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getLayout() {
        fragmentHomeBinding = FragmentHomeBinding.inflate(LayoutInflater.from(getContext()));
        return fragmentHomeBinding.getRoot();
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void onFirstUserVisible() {
        BarUtils.setStatusBarLightMode(getActivity(), false);
        // The cast requires the toolbar's parent to be an AppBarLayout. A top margin equal to the
        // status bar height places the toolbar below the status bar.
        final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) fragmentHomeBinding.toolbar.getLayoutParams();
        layoutParams.topMargin = BarUtils.getStatusBarHeight();
        fragmentHomeBinding.toolbar.setTitle("DayDay日记");
        fragmentHomeBinding.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is already showing when this runs, so the success handler in getList
                // takes its replace branch.
                page = 0;
                getList();
            }

        });

        documentListAdapter = new DocumentListAdapter();
        documentListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The spinner is not refreshing on this path, so a successful query only calls
                // loadMoreComplete and leaves the adapter's data as it is.
                getList();
            }
        });
        documentListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Position i indexes the adapter's current data list. The row's id travels to
                // DocumentActivity under the "documentId" key.
                Long id = documentListAdapter.getData().get(i).getId();
                startActivity(new Intent(getContext(), DocumentActivity.class).putExtra("documentId", id));
            }
        });
        // With this false, load-more does not fire when the loaded rows do not fill the screen.
        documentListAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        fragmentHomeBinding.recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        fragmentHomeBinding.recycleView.setAdapter(documentListAdapter);

        // Turning the spinner on before the first query makes the success handler replace the list
        // instead of treating the result as a load-more.
        fragmentHomeBinding.swipeLayout.setRefreshing(true);
        page = 0;
        getList();
        fragmentHomeBinding.floatbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), DocumentActivity.class)
                        .putExtra("type", 1));
            }
        });
        // Any sender posting message id 1 through UiMessageUtils triggers the same reset, spinner
        // and reload as a pull-to-refresh. The assignment captures the callback so onDestroy can
        // unregister it.
        UiMessageUtils.getInstance().addListener(uiMessageCallback = new UiMessageUtils.UiMessageCallback() {
            @Override
            public void handleMessage(UiMessageUtils.UiMessage message) {
                if (message.getId() == 1) {
                    page = 0;
                    fragmentHomeBinding.swipeLayout.setRefreshing(true);
                    getList();
                }
            }
        });
    }

    @Override
    protected void onUserVisible() {
        BarUtils.setStatusBarLightMode(getActivity(), false);
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops later id 1 messages from reaching this fragment and its
        // binding after destruction.
        if (uiMessageCallback != null) UiMessageUtils.getInstance().removeListener(uiMessageCallback);
        super.onDestroy();
    }

    /**
     * Queries every BookInfo row, newest publishTime first. It only stops the spinner while the
     * Cloud DB zone is not open.
     */
    private void getList() {
        if (MyApp.mCloudDBZone == null) {
            LogUtils.d("CloudDBZone is null, try re-open it");
            fragmentHomeBinding.swipeLayout.setRefreshing(false);
            return;
        }

        // The query sets no limit or offset, so each call fetches every BookInfo row, sorted by
        // publishTime in descending order.
        CloudDBZoneQuery<BookInfo> query = CloudDBZoneQuery.where(BookInfo.class);
        query.orderByDesc("publishTime");
        Task<CloudDBZoneSnapshot<BookInfo>> queryTask = MyApp.mCloudDBZone.executeQuery(query,
                CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_DEFAULT);

        queryTask.addOnSuccessListener(new OnSuccessListener<CloudDBZoneSnapshot<BookInfo>>() {
            @Override
            public void onSuccess(CloudDBZoneSnapshot<BookInfo> snapshot) {
                LogUtils.d(snapshot, snapshot.getSnapshotObjects().size());
                List<BookInfo> documents = processQueryResult(snapshot);

                // The spinner state picks the branch. While refreshing, the adapter's list is
                // replaced and the spinner stops. Otherwise a pending load-more is only marked
                // complete.
                if (fragmentHomeBinding.swipeLayout.isRefreshing()) {
                    documentListAdapter.setList(documents);
                    fragmentHomeBinding.swipeLayout.setRefreshing(false);
                } else {
                    if (documentListAdapter.getLoadMoreModule().isLoading()) {
                        documentListAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                }

                // An empty result while page is 0 ends load-more and shows the empty_list layout.
                // Otherwise, fewer than 20 rows ends load-more. For example, 12 rows ends it,
                // while 25 rows leaves it enabled.
                if (page == 0 && documents.size() == 0) {
                    documentListAdapter.getLoadMoreModule().loadMoreEnd();
                    documentListAdapter.setEmptyView(R.layout.empty_list);
                } else {
                    if (documents.size() < 20) {
                        documentListAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(e.toString());
                // On failure the exception is logged and the spinner stops. The list keeps
                // whatever it showed before.
                fragmentHomeBinding.swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Drains the snapshot cursor into a new list. If the cursor throws, the rows read so far are
     * still returned. The finally block releases the snapshot on every path, so it must not be
     * read after this call. The raw List return type is assigned unchecked to List<BookInfo> in
     * getList.
     */
    private List processQueryResult(CloudDBZoneSnapshot<BookInfo> snapshot) {
        CloudDBZoneObjectList<BookInfo> bookInfoCursor = snapshot.getSnapshotObjects();
        List<BookInfo> documents = new ArrayList<>();
        try {
            while (bookInfoCursor.hasNext()) {
                BookInfo info = bookInfoCursor.next();
                documents.add(info);
            }

        } catch (AGConnectCloudDBException e) {
            LogUtils.d("processQueryResult: " + e.getMessage());
        }finally {
            snapshot.release();
        }
        return documents;
    }


}
