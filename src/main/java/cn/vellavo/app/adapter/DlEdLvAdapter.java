/*
 * Shows downloaded books in a RecyclerView and lets the user open or delete each one. Each row
 * shows the book name and the count of downloaded episodes. Tapping a row opens BookActivity for
 * that book. The delete icon removes the book record, its chapter records and its download folder
 * in the background, then takes the row out of the list. Each holder keeps the position it was
 * last bound at, and rows after a removed one are rebound so these stay in step.
 */
package cn.vellavo.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.bean.modelbean.BookBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.fragment.downloadpage.EdFragment;
import cn.vellavo.app.model.BookDao;
import cn.vellavo.app.model.ChapDao;
import cn.vellavo.app.utils.FileUtils;
import cn.vellavo.app.utils.UIUtils;

import com.joanzapata.iconify.widget.IconTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DlEdLvAdapter extends RecyclerView.Adapter<DlEdLvAdapter.ViewHolder> {

    /**
     * Built once per adapter from the application context and used from the background deletion
     * task.
     */
    private BookDao bookDao;
    private ChapDao chapDao;
    private ArrayList<BookBean> mList = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the activity alive; each new holder copies it into
     * act.
     */
    private WeakReference<Activity> actWeak;
    private Activity act;

    /**
     * The caller's list is used directly, not copied, so later changes the caller makes to it show
     * in the adapter.
     */
    public DlEdLvAdapter(FragmentActivity act, EdFragment edFragment, ArrayList<BookBean> bookList) {
        this.actWeak = new WeakReference<>(act);
        mList = bookList;
        bookDao = new BookDao(UIUtils.getContext());
        chapDao = new ChapDao(UIUtils.getContext());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_dl, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {
        BookBean book = mList.get(position);
        // Kept for the holder's click handlers, which look up the book by this index.
        h.position = position;
        h.nameTv.setText(book.bname);
        h.countTv.setText("已下载: " + book.dnum + " 集");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Swaps in the caller's list and redraws every row.
     */
    public void setData(ArrayList<BookBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView countTv;
        ProgressBar progressPb;
        IconTextView deleteItv;
        private int position;

        ViewHolder(View v) {
            super(v);
            // act is shared by all holders and is refreshed from the weak reference each time a
            // holder is created; if it is null, row taps do nothing.
            act = actWeak.get();
            ButterKnife.bind(this, v);
            progressPb.setVisibility(View.GONE);
            deleteItv.setText("{maicon-delete}");
            v.setOnClickListener(view -> {
                Log.i("msm", "ViewHolder: 点击打开这本书");
                if (act == null) return;
                BookBean book = mList.get(position);
                Intent intent = new Intent(act, BookActivity.class);
                intent.putExtra("bid", book.bid);
                intent.putExtra("from", book.dnum);
                act.startActivity(intent);
            });
        }

        public void onViewClicked(View view) {
            view.setAlpha(0.6f);
            ViewCompat.animate(view).setDuration(300).alpha(1).start();
            // Database and file deletion run off the main thread. List changes and notifications
            // go back to the UI thread, where the row is found again by its book.
            BookBean book = mList.get(position);
            UIUtils.runONSonThread(() -> {
                boolean delBook = bookDao.delete(book) > 0;
                List<ChapterBean> chapList = chapDao.queryChaps(book.bid);
                boolean delChap = chapDao.deleteList(chapList) > 0;
                boolean delFile = FileUtils.delete(FileUtils.getDownDir(book.bid));
                UIUtils.runOnUIThread(() -> {
                    // The message reports success only when the book delete, the chapter delete
                    // and the folder delete all return true.
                    UIUtils.tip(String.format("%s%s", book.bname, delBook & delChap & delFile ? "删除成功" : "删除失败"));
                    // indexOf gives -1 if the book is no longer in the list, for example after
                    // setData replaced it, and then the row update is skipped.
                    int position = mList.indexOf(book);
                    if (position < 0) return;
                    notifyItemRemoved(position);
                    mList.remove(mList.get(position));
                    // Example: with five rows, deleting index 1 leaves four, so rows 1 to 3 are
                    // rebound and their stored positions drop by one. Deleting index 4 leaves four
                    // rows and needs no rebind.
                    if (position != mList.size()) { // 如果移除的是最后一个，忽略
                        notifyItemRangeChanged(position, mList.size() - position);
                    }
                });
            });
        }
    }
}
