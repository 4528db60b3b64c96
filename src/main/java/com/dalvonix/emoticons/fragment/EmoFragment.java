/*
 * Shows a ListView of emoticons from EmoticonsDB through an EmoticonsAdapter, with an empty view
 * and a goto button. onCreateView builds the view, registers a broadcast receiver on the host
 * activity and loads the first data. onDestroyView unregisters that receiver, so registration is
 * tied to the view's lifetime. Subclasses change which rows appear by overriding queryEmoticons,
 * which runs at creation and on every reload. An item click writes the clipboard and the Recents
 * table.
 */
package com.dalvonix.emoticons.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvonix.emoticons.R;
import com.dalvonix.emoticons.adapter.EmoticonsAdapter;
import com.dalvonix.emoticons.db.EmoticonsDB;
import com.dalvonix.emoticons.interfaces.OnGotoCollectListener;
import com.dalvonix.emoticons.model.CategoryModel;
import com.dalvonix.emoticons.model.EmoticonsModel;

import java.util.ArrayList;

/**
 * Lists the emoticons of one category. A tap copies an emoticon and records it under "Recents";
 * the list reloads on every "emotionchange" broadcast.
 */
public class EmoFragment extends Fragment {

    /**
     * Protected so subclasses can read it. The base queryEmoticons dereferences it, so it must be
     * set through newInstance or setCategory before the view is created.
     */
    protected CategoryModel category;

    private EmoticonsAdapter adapter;

    private EmoticonsDB emoticonsDB;

    public static EmoFragment newInstance(CategoryModel category) {
        EmoFragment emoFragment = new EmoFragment();
        emoFragment.setCategory(category);
        return emoFragment;
    }

    public void setCategory(CategoryModel category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emo, container, false);
        ListView emo_listview = (ListView) view.findViewById(R.id.emo_listview);
        emo_listview.setEmptyView(view.findViewById(R.id.empty_layout));
        View goto_btn = view.findViewById(R.id.goto_btn);
        // The goto button is wired only when the host activity implements the interface. Otherwise
        // it is hidden.
        if (getActivity() instanceof OnGotoCollectListener) {
            goto_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnGotoCollectListener) getActivity()).onChangeTab();
                }
            });
        } else {
            goto_btn.setVisibility(View.GONE);
        }
        // Created before queryEmoticons is first called at the end of this method, because the
        // base query uses it.
        emoticonsDB = new EmoticonsDB(getActivity());
        adapter = new EmoticonsAdapter(getActivity());
        emo_listview.setAdapter(adapter);
        emo_listview.setOnItemClickListener(itemClickListener);
        // Registered on the activity rather than on the fragment, so onDestroyView must unregister
        // from the same activity.
        getActivity().registerReceiver(receiver, new IntentFilter("emotionchange"));
        adapter.setData(queryEmoticons());
        return view;
    }

    /**
     * A null subCategory returns every subcategory of this category.
     */
    protected ArrayList<EmoticonsModel> queryEmoticons() {
        return emoticonsDB.queryEmoticons(category.getCategory(), null);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the whole list with a fresh query on each broadcast, whatever the intent
            // carries.
            adapter.setData(queryEmoticons());
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The text comes from the adapter's item at the clicked position.
            String emoticons = ((EmoticonsModel) adapter.getItem(position)).getEmoticons();
            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("emoticons", emoticons));
            Toast.makeText(getActivity(), R.string.copied, Toast.LENGTH_SHORT).show();
            // One "Recents" row an emoticon: an earlier copy of it is replaced.
            EmoticonsModel recent = new EmoticonsModel();
            recent.setCategory("Recents");
            recent.setEmoticons(emoticons);
            // Deleting before inserting keeps one Recents row per emoticon. Copying "(^o^)" twice
            // leaves a single "(^o^)" row.
            emoticonsDB.deleteEmoticons(recent);
            emoticonsDB.insertEmoticons(recent);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each created view registers and
        // unregisters exactly once.
        getActivity().unregisterReceiver(receiver);
    }
}
