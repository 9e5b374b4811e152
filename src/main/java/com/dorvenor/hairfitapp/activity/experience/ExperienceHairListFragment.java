/*
 * Shows a horizontal, paged list of hair styles of one type, fetched from the network 20 at a
 * time, and passes taps to each row's view for download or selection. The type, a preselected hair
 * idx and the fit-first-hair flag come from the fragment arguments through
 * ExperienceHairListModel. A tap broadcasts ACTION_SELECTED_HAIRSTYLE. This fragment's own
 * receiver hears that broadcast and sets again which row is selected, so any other registered list
 * follows the same selection. Rows call back through the HairDownloadListener handed to this
 * fragment.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.experience.manager.ManagerExperience;
import com.dorvenor.hairfitapp.data.Pelsanex;
import com.dorvenor.hairfitapp.extension.recycler.ExRecyclerFragment;
import com.dorvenor.hairfitapp.network.NetworkPelsanex;
import com.dorvenor.hairfitapp.receiver.ExperienceRecevier;
import com.dorvenor.hairfitapp.type.TypeLoad;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.ErrorHandler;
import app.util2.ApiClient;
import app.util2.ValidationHelper;
import app.util2.ViewUtils;

import decoration.SpaceItemDecoration;
import item.ListItem;
import listener.RecyclerItemClickListener;
import callback.HairDownloadListener;
import app.pelsanex.io.IoScheduler;
import app.pelsanex.ui.MainScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExperienceHairListFragment extends ExRecyclerFragment implements RecyclerItemClickListener.OnItemClickListener{
    /**
     * Used as the log tag and passed to ErrorHandler.
     */
    final String TAG = "ExperienceHairListFragment";

    ExperienceHairListModel model;

    ExperienceRecevier experienceRecevier;

    /**
     * Next page to request, counted from 1. A REFRESH resets it to 1.
     */
    int currentPage = 1;

    private HairDownloadListener hairDownloadListener = null;


    public ExperienceHairListFragment() {
    }

    @Override
    protected List<RecyclerView.ItemDecoration> getChildItemDecoration() {
        List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();

        // 10dp of spacing between the hair rows.
        decorations.add(new SpaceItemDecoration(ViewUtils.dpToPx(this.getContext(), 10)));

        return decorations;
    }

    @Override
    protected RecyclerView.LayoutManager getChildLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.experience_hairlist_fragment;
    }

    @Override
    protected RecyclerItemClickListener getRecyclerItemClickListener(RecyclerView recyclerView) {
        return new RecyclerItemClickListener(this.getContext(), recyclerView, this);
    }

    @Override
    public View getView(int viewType) {
        ExperienceHairView view = new ExperienceHairView(this.getContext());
        // Each row keeps the listener it was built with, so setHairDownloadListener must run before
        // rows are created.
        view.setHairDownloadListener(hairDownloadListener);

        return view;
    }

    void initReceiver() {
        // A rebuilt view registers again, so the receiver of the earlier view goes first.
        if (experienceRecevier != null) {
            // Unregisters the previous receiver first.
            experienceRecevier.UnregisterRecevier();
        }
        experienceRecevier = new ExperienceRecevier(getContext(),new ExperienceRecevier.OnExperienceListener(){
            @Override
            public void OnSelectedHairStyleListener(Context context, Intent intent) {
                // If the idx extra is missing, the default 0 fails the check below, so the rows
                // stay as they are.
                model.setCurrentHairIdx(intent.getIntExtra("idx", 0));

                if(model.getCurrentHairIdx() > 0){
                    // For example, idx 7 flags only the row whose pelsanex idx is 7 and clears
                    // every other row. refresh then redraws them all.
                    for(int i = 0 ; i < getItemCount(); i++){
                        // Every row in this list holds a Pelsanex.
                        Pelsanex pelsanex = (Pelsanex) getItem(i).getData();
                        pelsanex.setSelected(pelsanex.getIdx() == model.getCurrentHairIdx());
                    }

                    refresh();
                }
            }
        });
        // Listens for the same action that onClick broadcasts.
        experienceRecevier.RegisterReceiver("ACTION_SELECTED_HAIRSTYLE");
    }

    /**
     * Runs in this order: analytics, broadcast, the row's onInitialize, then download or select
     * depending on whether the style's files are on disk. Any exception, such as a row that isn't
     * an ExperienceHairView or a missing listener, is caught and logged so that a tap cannot crash
     * the list.
     */
    @Override
    public void onClick(View view, int position) {
        try{
            ListItem<Pelsanex> item = getItem(position);
            Pelsanex pelsanex = item.getData();
            if(pelsanex == null){
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("idx", String.valueOf(pelsanex.getIdx()));
            params.put("name", pelsanex.getHairName());
            Analytics.getInstance().logEvent("A_Exp_Hair_Select", params);

            Intent intent=new Intent("ACTION_SELECTED_HAIRSTYLE");
            intent.putExtra("idx", pelsanex.getIdx());
            // sendBroadcast delivers asynchronously, so the receiver sets the selection flags
            // again after the row calls below have run.
            getContext().sendBroadcast(intent);

            ((ExperienceHairView)view).onInitialize();

            // isFiled was set by the row's onUpdateData from a disk check when the row was bound.
            if(!pelsanex.isFiled()){
                ((ExperienceHairView)view).onDownload();
            } else{
                ((ExperienceHairView)view).onSelect();
            }

        } catch(Exception e){
            Log.e(TAG, "on click error !!", e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The model is built before the receiver because the receiver reads it. Each new view
        // starts a new model, so currentHairIdx returns to the argument value.
        model = new ExperienceHairListModel(getArguments());

        this.initReceiver();

        return super.onCreateView(layoutInflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (experienceRecevier != null) {
            experienceRecevier.UnregisterRecevier();
            // Set to null so that a later initReceiver does not unregister this receiver a second
            // time.
            experienceRecevier = null;
        }


    }

    /**
     * Redraws every row from its current Pelsanex flags without loading anything.
     */
    public void refresh(){
        this.adapter.notifyDataSetChanged();
    }


    @Override
    protected void update(TypeLoad type) {
        // A REFRESH starts again at page 1. Other load types continue from currentPage.
        if (type.equals(TypeLoad.REFRESH)) {
            currentPage = 1;
        }
        requestTypeHairList(type);

    }

    public void setHairDownloadListener(HairDownloadListener listener) {
        this.hairDownloadListener = listener;
    }


    void requestTypeHairList(TypeLoad type) {
        ApiClient apiClient = new ApiClient<>();
        NetworkPelsanex apiService = (NetworkPelsanex) apiClient.createService(NetworkPelsanex.class);

        // 20 per page. The page advances only when its answer passes validation, so a failed page
        // is asked for again by the next load.
        apiService.getHairList(model.getType(), currentPage, 20)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(res -> {
                    // An invalid result adds nothing and does not move the page forward.
                    if (!ValidationHelper.validate(this.getContext(), res.getResult())) {
                        return;
                    }
                    // The page moves forward before the empty check, so an empty page is not
                    // requested again.
                    currentPage ++;
                    List<Pelsanex> items = res.getData().getDataList();

                    // An empty page leaves the list unchanged.
                    if (items == null || items.isEmpty()) {
                        return;
                    }

                    List<ListItem> itemList = new ArrayList<>();

                    for (Pelsanex item : items) {
                        ListItem<Pelsanex> listItem = new ListItem<>();
                        // Rows are marked against the model's current idx, so a selection made
                        // earlier survives paging.
                        item.setSelected(model.getCurrentHairIdx() == item.getIdx());
                        listItem.setData(item);
                        listItem.setViewType(0);

                        itemList.add(listItem);
                    }

                    this.addAllItemList(itemList, type);

                    // Runs once per model: the first style of the first non-empty response becomes
                    // the current pelsanex.
                    if(model.isFitFirstHair()){
                        model.setFitFirstHair(false);
                        // items has at least one entry here, because an empty list returned above.
                        items.get(0).setSelected(true);
                        ManagerExperience.getInstance().setCurrentPelsanex(items.get(0));
                    }

                }, throwable -> {
                    // A network error is shown through ErrorHandler, and currentPage stays the
                    // same so the next load asks for the same page.
                    ErrorHandler.getInstance().showError(this.getContext(), TAG, throwable);
                });
    }

}
