/*
 * Pages through the article list from the wanandroid JSON endpoint and shows it in a
 * GankListAdapter, with pull-to-refresh and load-more. A tapped row opens WebActivity with the
 * article's link and title. Load-more increments page before calling getList, and refresh resets
 * it to 0. getList's callbacks use the load-more state and the swipe spinner state to choose
 * between appending, replacing, ending or rolling back. A loading dialog from the base class is
 * shown for every request and hidden in both callbacks.
 */
package cn.prinodor.mob.DayDay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.prinodor.mob.DayDay.adapter.GankListAdapter;
import cn.prinodor.mob.DayDay.bean.GankCategoryInfoEntity;
import cn.prinodor.mob.DayDay.databinding.FragmentNewsItemBinding;
import cn.prinodor.mob.DayDay.ui.activity.WebActivity;
import cn.prinodor.mob.DayDay.utils.MyToastUtil;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.appbar.AppBarLayout;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * @description 文章
 **/
public class NewsItemFragment extends BaseLazyFragment {

    /**
     * Assigned in getLayout and used by every view access in this fragment.
     */
    FragmentNewsItemBinding fragmentNewsItemBinding;

    GankListAdapter newsListAdapter;

    String type;

    //页码索引
    private int page = 0;

    @Override
    protected View getLayout() {
        fragmentNewsItemBinding = FragmentNewsItemBinding.inflate(LayoutInflater.from(getContext()));
        return fragmentNewsItemBinding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads the "type" string argument. getString gives null when the bundle lacks the
            // key, as with the empty bundle from newInstance.
            type=getArguments().getString("type");
        }
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void onFirstUserVisible() {
        BarUtils.setStatusBarLightMode(getActivity(), false);
        // The cast requires the toolbar's parent to be an AppBarLayout. The top margin moves the
        // toolbar below the status bar.
        final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) fragmentNewsItemBinding.toolbar.getLayoutParams();
        layoutParams.topMargin = BarUtils.getStatusBarHeight();
        fragmentNewsItemBinding.toolbar.setTitle("发现技术文章");

        //初始化adapter
        newsListAdapter = new GankListAdapter();
        newsListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incrementing before the request makes page name the page being fetched. onError
                // undoes this on failure so a retry asks for the same page.
                page++;
                getList();
            }
        });
        fragmentNewsItemBinding.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 fetches the first page again. Because the spinner is refreshing,
                // onSuccess replaces the list instead of appending.
                page = 0;
                getList();
            }
        });
        newsListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // Position i indexes the adapter's current data, which supplies the "url" and
                // "title" extras.
                intent.putExtra("url", newsListAdapter.getData().get(i).getLink());
                intent.putExtra("title", newsListAdapter.getData().get(i).getTitle());
                startActivity(intent);
            }
        });
        // Stops load-more from firing when the first page does not fill the screen.
        newsListAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        fragmentNewsItemBinding.recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        fragmentNewsItemBinding.recycleView.setAdapter(newsListAdapter);

        // page is still 0 from its initializer, and the spinner being on sends the first
        // successful response into the replace branch.
        fragmentNewsItemBinding.swipeLayout.setRefreshing(true);
        getList();
    }

    @Override
    protected void onUserVisible() {

    }

    private void getList() {
        // The page number is part of the path, so page 2 requests .../article/list/2/json.
        String url = "https://www.wanandroid.com/article/list/" + page + "/json";
        showLoading("正在加载...");
        EasyHttp.get(url)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        MyToastUtil.showToast(e.getMessage());
                        // A failed load-more shows the adapter's fail footer and undoes the
                        // increment made in onLoadMore, so a retry requests the same page again.
                        // A failed refresh only stops the spinner.
                        if (newsListAdapter.getLoadMoreModule().isLoading()) {
                            page--;
                            newsListAdapter.getLoadMoreModule().loadMoreFail();
                        } else {
                            if (fragmentNewsItemBinding.swipeLayout.isRefreshing()) {
                                fragmentNewsItemBinding.swipeLayout.setRefreshing(false);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        GankCategoryInfoEntity newsEntity = GsonUtils.fromJson(response, GankCategoryInfoEntity.class);
                        hideLoading();
                        // A load-more is marked complete and then falls through to the
                        // append-or-end check. A refresh replaces the list and returns early,
                        // skipping that check. If neither state is active, the result also falls
                        // through. For example, a load-more returning 0 articles calls loadMoreEnd
                        // and adds nothing, while 20 articles are appended.
                        if (newsListAdapter.getLoadMoreModule().isLoading()) {
                            newsListAdapter.getLoadMoreModule().loadMoreComplete();
                        } else if (fragmentNewsItemBinding.swipeLayout.isRefreshing()) {
                            // setNewInstance makes the adapter use the parsed list as its data,
                            // replacing everything loaded before.
                            newsListAdapter.setNewInstance(newsEntity.getData().getDatas());
                            fragmentNewsItemBinding.swipeLayout.setRefreshing(false);
                            return;
                        }
                        if (newsEntity.getData().getDatas().size() == 0) {
                            newsListAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            newsListAdapter.addData(newsEntity.getData().getDatas());
                        }

                    }
                });


    }

    public static NewsItemFragment newInstance() {
        Bundle args = new Bundle();
        NewsItemFragment fragment = new NewsItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
