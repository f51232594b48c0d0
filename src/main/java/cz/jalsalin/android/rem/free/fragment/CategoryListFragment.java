/*
 * Lists every category from the application's data manager, passing the used categories and the
 * remaining free ones to the adapter as two separate lists. On attach the host activity is cast to
 * CategoryListener. That same listener is handed to the adapter and is also called when an item is
 * clicked, with the selected category's id. The list is rebuilt from the data manager on every
 * onStart, so coming back to the screen picks up changes made elsewhere.
 */
package cz.jalsalin.android.rem.free.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.adapter.CategoryArrayAdapter;
import cz.jalsalin.android.rem.free.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends SherlockListFragment {

    private CategoryListener mCallback;

    private CategoryArrayAdapter mAdapter;

    // Container Activity must implement this interface
    public interface CategoryListener {
        public void onCategorySelected(long id);

        public void onEditCategory(long id);

        public void onRemoveCategory(long id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_list_fragment, null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        refrashList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Any host that does not implement CategoryListener fails here at attach time, naming
            // the activity, instead of failing later at the first click.
            mCallback = (CategoryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CategoryListener");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Notify the parent activity of selected item
        Category cat = mAdapter.getCategory(position);
        // A position for which the adapter returns no category is ignored rather than reported.
        if (cat != null) {
            mCallback.onCategorySelected(cat.getId());
        }
    }

    public void refrashList() {

        // split categories into used and unused ones
        List<Category> categories = MyApplication.getInstance().getDataManager().getAllCategories();
        List<Category> usedCategories = MyApplication.getInstance().getDataManager().getUsedCategories();
        List<Category> freeCategories = new ArrayList<Category>();
        // Membership uses List.contains, so it depends on Category.equals. For example, categories
        // A, B, C with used [B] give free [A, C].
        for (Category category : categories) {
            if (!usedCategories.contains(category)) {
                freeCategories.add(category);
            }
        }

        // A new adapter replaces the old one on each refresh, so onListItemClick always reads from
        // the latest lists.
        mAdapter = new CategoryArrayAdapter(getActivity(), mCallback, freeCategories, usedCategories);
        setListAdapter(mAdapter);

    }

}
