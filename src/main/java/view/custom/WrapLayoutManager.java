package view.custom;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Grid or list layout for the app's RecyclerViews: spanCount columns (or rows) in the given
 * orientation.
 */
public class WrapLayoutManager extends StaggeredGridLayoutManager {

    public WrapLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
