/*
 * Turns each diary record from the cloud store into one two-line row, with the abstract on top and
 * the publish time below. The adapter holds no state of its own, and the library's load-more
 * support comes from the LoadMoreModule interface it implements.
 */
package cn.prinodor.mob.DayDay.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.agc.clouddb.quickstart.model.BookInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Rows of the older diary list: the abstract and the publish time.
 */
public class DocumentListAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> implements LoadMoreModule {

    public DocumentListAdapter() {
        // This is the platform layout simple_list_item_2, whose two text views have the ids text1
        // and text2.
        super(android.R.layout.simple_list_item_2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BookInfo item) {
        holder.setText(android.R.id.text1, item.getSnapshot());
        // A null publish time shows an empty second line instead of throwing. Otherwise the time
        // is shown as year, month, day, then 24-hour hour and minute, and the formatter is built
        // again for each row.
        holder.setText(android.R.id.text2, item.getPublishTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(item.getPublishTime()));
    }
}
