/*
 * Switches a FrameLayout between loading, error, empty and success views according to an integer
 * state; the values 3, 4 and 5 also come from RequestResult. Subclasses supply the data load in
 * onLoadData and the content in onCreateSuccessView. loadData passes the load to
 * UIUtils.runONSonThread, then hands the resulting state to setPage through UIUtils.runOnUIThread.
 * The error view's button starts this cycle again.
 */
package cn.vellavo.app.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.vellavo.app.R;
import cn.vellavo.app.utils.UIUtils;

/**
 * Shows one of four pages for a load: 2 loading, 3 success, 4 error, 5 empty. The success view is
 * created by the subclass the first time it is needed.
 */
public abstract class LoadingPage extends FrameLayout {
    private View loadingView;
    private View errorView;
    private View emptyView;
    private View successView;

    public LoadingPage(Context context) {
        super(context);
        loadingView = View.inflate(context, R.layout.page_loading, null);
        errorView = View.inflate(context, R.layout.page_error, null);
        emptyView = View.inflate(context, R.layout.page_empty, null);
        // A retry shows the loading page first, then loads again.
        errorView.findViewById(R.id.errorBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(2);
                loadData();
            }
        });
        // The three fixed views are stacked in the frame, and setPage leaves at most one of them
        // visible.
        addView(loadingView);
        addView(errorView);
        addView(emptyView);
    }

    /**
     * Any state outside 2 to 5 hides every view. The success view is built only once, on the first
     * state 3, and is added last so it lies above the others. Later states reuse it.
     */
    public void setPage(int state) {
        loadingView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
        if (state == 3 && successView == null) {
            successView = onCreateSuccessView();
            addView(successView);
        }
        if (successView != null) {
            successView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs onLoadData on a worker thread, then shows the page for its result on the UI thread.
     */
    public void loadData() {
        UIUtils.runONSonThread(new Runnable() {
            @Override
            public void run() {
                // onLoadData must return a non-null result, because getCurrentState is called on
                // it in the UI-thread step.
                final RequestResult result = onLoadData();
                UIUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views are touched only here, after the hop back through runOnUIThread.
                        setPage(result.getCurrentState());
                    }
                });
            }
        });
    }

    protected abstract RequestResult onLoadData();

    protected abstract View onCreateSuccessView();

    public enum RequestResult {
        /**
         * These numbers must match the states that setPage checks.
         */
        RESULT_SUCCESS(3), RESULT_EMPTY(5), RESULT_ERROR(4);

        private final int state;

        RequestResult(int state) {
            this.state = state;
        }

        public int getCurrentState() {
            return state;
        }
    }
}
