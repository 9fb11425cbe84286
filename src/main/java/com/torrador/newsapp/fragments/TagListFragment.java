/*
 * Shows a searchable list of tags whose selection and deselection are decided by the
 * ItemActionListener given to newInstance, clearing any search text first. The tags come from
 * newInstance or from JSON in the saved state. The view is built once and reused. Each view
 * creation registers with the default EventBus, and onDestroyView unregisters, and a
 * TagSubscriptionEvent hides or shows every adapter item. The list view is logged to analytics at
 * most once per instance, on first build or first visibility.
 */
package com.torrador.newsapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.SelectableTagAdapter;
import com.torrador.newsapp.adapters.gallery.ListPagerAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.ClearableEditText;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.BaseFragment;
import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View emptyView;
    private View rootView;
    private PishroidLoadAndErrorLayout loadingLayout;
    /**
     * Set by newInstance, replaced by restoreState when the saved state holds TAGS_LIST, and may
     * be null.
     */
    private List<TagItem> tags;

    private SelectableTagAdapter adapter;
    /**
     * Set only by newInstance; while null, both canSelect and canDeselect return false.
     */
    private ListPagerAdapter.ItemActionListener tagSelectionCallback;
    /**
     * Guards logTagAnalytics so the list view is logged once per instance.
     */
    private boolean tagsTracked=false;

    private void logTagAnalytics(){
        if(!tagsTracked) {
            tagsTracked = true;
            Map<String, Object> properties=new HashMap<>();
            // Logs the first tag's type; a null or empty list logs an empty string.
            properties.put("tagType", tags==null || tags.size()==0?"":String.valueOf(tags.get(0).getType()));
            AppAnalytics.logItemListView(getContext(),"Tag", properties);
        }
    }

    /**
     * With tags, the list area shows; with none, it is hidden and the layout shows an error view
     * with the all_tags_subscribed text and a click handler that does nothing.
     */
    private void updateEmptyState(){
        if(tags!=null && tags.size()>0) {
            loadingLayout.hideProgress();
            loadingLayout.hideError();
            emptyView.setVisibility(View.VISIBLE);
        }
        else{
            emptyView.setVisibility(View.INVISIBLE);
            loadingLayout.hideProgress();

            loadingLayout.showErrorView(getString(R.string.msg_no_data_to_show_11), getString(R.string.all_tags_subscribed), R.drawable.ic_empty_error, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, since EventBus throws when the same
        // subscriber registers twice.
        EventBus.getDefault().register(this);

        restoreState(savedInstanceState);

        // Restored tags reach the adapter only when the view is first built; a reused view keeps
        // its adapter's list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tag_list, container, false);

            emptyView=rootView.findViewById(R.id.listview_defaultView);

            //setup loading error layout.
            loadingLayout = (PishroidLoadAndErrorLayout) rootView.findViewById(R.id.loading_layout);
            loadingLayout.hideError();
            // Both states start hidden; updateEmptyState below picks the one to show.
            loadingLayout.hideProgress();
            Typeface typeface= TypefaceUtils.getDefaultTypeface(getContext());
            loadingLayout.setTypeface(typeface);

            recyclerView=(RecyclerView)rootView.findViewById(R.id.listview);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            final ClearableEditText searchEditText = (ClearableEditText) rootView.findViewById(R.id.search_editText);

            // The adapter gets the same tags list reference held by this fragment.
            adapter=new SelectableTagAdapter(getActivity(), tags, new SelectableTagAdapter.SelectionCallback() {
                @Override
                public boolean canSelect(TagItem item) {
                    // Any search text is cleared and the keyboard hidden before the listener
                    // decides, on selection and deselection alike.
                    if (searchEditText.getText() != null && searchEditText.getText().toString().length() > 0) {
                        searchEditText.clearText();
                        ViewUtils.hideKeyboard(getActivity());
                    }
                    if(tagSelectionCallback!=null)
                        return tagSelectionCallback.isSelectable(item);
                    return false;
                }

                @Override
                public boolean canDeselect(TagItem item) {
                    if (searchEditText.getText() != null && searchEditText.getText().toString().length() > 0) {
                        searchEditText.clearText();
                        ViewUtils.hideKeyboard(getActivity());
                    }
                    if(tagSelectionCallback!=null)
                        return tagSelectionCallback.isRemovable(item);
                    return false;
                }
            });

            recyclerView.setAdapter(adapter);

            searchEditText.setTypeface(typeface);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Filters with the whole current text on each change.
                    adapter.getFilter().filter(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only Done is consumed; other actions return false for default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        searchEditText.clearFocus();
                        ViewUtils.hideKeyboard(getActivity());
                        return true;
                    }
                    return false;
                }
            });

            searchEditText.setOnClearListener(new ClearableEditText.OnClearListener() {
                @Override
                public void onClear() {
                    adapter.getFilter().filter("");
                }

            });

            // Sets the first list-or-message state from tags, then logs the list view once.
            updateEmptyState();
            logTagAnalytics();

        } else {

            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // A reused view skips setup, so only the progress indicator is reset.
            loadingLayout.hideProgress();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases view and adapter references before the superclass destroys the fragment.
        rootView=null;
        recyclerView=null;
        adapter=null;
        loadingLayout=null;
        emptyView=null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; subscribed hides every item and unsubscribed shows them, using
     * the adapter built when the view was first created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifiedTagSubscription(TagSubscriptionEvent event){
        if(event.subscribed){
            adapter.hideAllItems();
        }
        else{
            adapter.showAllItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored as JSON under TAGS_LIST for restoreState; a null list stores nothing.
        if(tags!=null)
            outState.putString("TAGS_LIST", GsonHelper.getGson().toJson(tags));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Sets the analytics screen on every visible call, while logTagAnalytics still logs once.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity=getActivity();
            AppAnalytics.setScreen(activity,"INITIAL_TAG_SUBSCRIPTION");
            logTagAnalytics();
        }
    }

    public static TagListFragment newInstance(List<TagItem> tags, ListPagerAdapter.ItemActionListener itemActionListener){
        TagListFragment frag=new TagListFragment();
        frag.tags=tags;
        frag.tagSelectionCallback=itemActionListener;
        return frag;
    }

    public void restoreState(Bundle savedInstanceState){
        // A bundle without TAGS_LIST leaves tags as newInstance set them.
        if(savedInstanceState!=null && savedInstanceState.containsKey("TAGS_LIST")){
            String jsonString=savedInstanceState.getString("TAGS_LIST", null);

            // The TypeToken keeps the element type so Gson builds TagItem objects rather than
            // generic maps.
            Type type = new TypeToken<List<TagItem>>() {}.getType();
            tags = GsonHelper.getGson().fromJson(jsonString, type);
        }
    }
}
