/*
 * Fills each row of item_news_list by binding the row view and copying the article's text fields
 * into it. Glide loads the cover picture in the background.
 */
package cn.prinodor.mob.DayDay.adapter;

import androidx.annotation.NonNull;

import cn.prinodor.mob.DayDay.R;
import cn.prinodor.mob.DayDay.bean.GankCategoryInfoEntity;
import cn.prinodor.mob.DayDay.databinding.ItemNewsListBinding;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Rows of the article list: title, author, date and cover picture.
 */
public class GankListAdapter extends BaseQuickAdapter<GankCategoryInfoEntity.Article, BaseViewHolder> implements LoadMoreModule {

    public GankListAdapter() {
        super(R.layout.item_news_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GankCategoryInfoEntity.Article item) {
        // The views are looked up on every convert call. This works only because each row view was
        // inflated from item_news_list in the constructor.
        ItemNewsListBinding binding = ItemNewsListBinding.bind(holder.itemView);
        binding.title.setText(item.getTitle());
        // The view named content shows the author, not any body text.
        binding.content.setText(item.getAuthor());
        binding.time.setText(item.getNiceDate());
        // The request is tied to the image view, so when a recycled row gets a new load, Glide
        // replaces the pending load of the earlier article.
        Glide.with(binding.img).load(item.getEnvelopePic()).into(binding.img);
    }
}
