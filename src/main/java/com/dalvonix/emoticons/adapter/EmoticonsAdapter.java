/*
 * Binds a list of EmoticonsModel rows into list views, marking each emoticon as collected or not
 * from EmoticonsDB and letting a tap on the collect icon add it to or remove it from that
 * database. setData must be called before rows appear, because getCount reports zero while the
 * list is null. Every bind re-reads the collected state, so a click only writes the database,
 * redraws and sends an "emotionchange" broadcast. Rows at positions divisible by five also get a
 * Facebook banner whose listener swaps in the row's Google ad view when the banner fails.
 */
package com.dalvonix.emoticons.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvonix.emoticons.R;
import com.dalvonix.emoticons.db.EmoticonsDB;
import com.dalvonix.emoticons.interfaces.FbAdListenerAdapter;
import com.dalvonix.emoticons.model.EmoticonsModel;
import com.dalvonix.emoticons.util.UmengUtil;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class EmoticonsAdapter extends BaseAdapter {

    private ArrayList<EmoticonsModel> emoticonsModels;
    private Context context;
    /**
     * Set once in the constructor from the default locale; when true, rows show the Chinese
     * subcategory text instead of the default one.
     */
    private boolean isZH;
    /**
     * Source of each row's collected state and target of collect clicks, created per adapter from
     * the given context.
     */
    private EmoticonsDB emoticonsDB;

    public EmoticonsAdapter(Context context) {
        if ("zh".equals(Locale.getDefault().getLanguage()))
            isZH = true;
        this.context = context;
        emoticonsDB = new EmoticonsDB(context);
    }

    /**
     * Replaces the list by reference and redraws; passing null empties the list view, as getCount
     * then returns zero.
     */
    public void setData(ArrayList<EmoticonsModel> emoticonsModels) {
        this.emoticonsModels = emoticonsModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emoticonsModels == null ? 0 : emoticonsModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Requires a list set through setData and a position below getCount.
        return emoticonsModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the current list, not a
        // particular emoticon.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view carries its ViewHolder as its tag, so the view lookups below run only
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_emotions_layout, null);
            holder.collect_iv = (ImageView) convertView.findViewById(R.id.collect_iv);
            holder.emotions_tv = (TextView) convertView.findViewById(R.id.emotions_tv);
            holder.subcategory_tv = (TextView) convertView.findViewById(R.id.subcategory_tv);
            holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
            holder.empty_view = convertView.findViewById(R.id.empty_view);
            holder.banner_container = (LinearLayout) convertView.findViewById(R.id.banner_container);
            holder.google_ad_view = (com.google.android.gms.ads.AdView) convertView.findViewById(R.id.google_ad_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EmoticonsModel emoticonsModel = emoticonsModels.get(position);
        final String emoticons = emoticonsModel.getEmoticons();

        // The selected flag is recomputed on every bind, so a recycled view never keeps the
        // collected state of its previous row.
        if (emoticonsDB.checkCollectEmoticons(emoticons))
            holder.collect_iv.setSelected(true);
        else
            holder.collect_iv.setSelected(false);

        String subCategory = emoticonsModel.getSubCategory();
        // Whether the subcategory shows at all depends on the default-language text being
        // non-empty, even when isZH picks the Chinese text.
        if (!TextUtils.isEmpty(subCategory)) {
            holder.subcategory_tv.setVisibility(View.VISIBLE);
            if (isZH) {
                holder.subcategory_tv.setText(emoticonsModel.getSubCategory_zh());
            } else {
                holder.subcategory_tv.setText(subCategory);
            }
        } else {
            holder.subcategory_tv.setVisibility(View.GONE);
        }

        holder.content_layout.setVisibility(View.VISIBLE);
        holder.emotions_tv.setText(emoticons);

        // The listener reads the icon's selected state at click time, not the state it had at
        // bind.
        final ViewHolder finalHolder = holder;
        holder.collect_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new model in the "CLCT" category carrying only the emoticon text is what both
                // the insert and the delete receive.
                EmoticonsModel model = new EmoticonsModel();
                model.setCategory("CLCT");
                model.setEmoticons(emoticons);
                if (finalHolder.collect_iv.isSelected()) {
                    emoticonsDB.deleteEmoticons(model);
                    // Redrawing rebinds the visible rows, which re-reads the database and flips
                    // the icon's selected state.
                    notifyDataSetChanged();
                } else {
                    emoticonsDB.insertEmoticons(model);
                    notifyDataSetChanged();
                    // Only adding to the collection is reported as a "collect" event; removal is
                    // not.
                    UmengUtil.onEvent(context, "collect", emoticons);
                }
                // Sent after both insert and delete, with the action string as its only content.
                context.sendBroadcast(new Intent("emotionchange"));
            }
        });

        // Only the last row shows its spacer, as INVISIBLE so it still takes up space; other rows
        // drop it with GONE.
        if (position == getCount() - 1) {
            holder.empty_view.setVisibility(View.INVISIBLE);
        } else
            holder.empty_view.setVisibility(View.GONE);

        // Every fifth row shows a Facebook banner; Google ads are the fallback on error. The banner
        // of an earlier bind is destroyed before it is removed.
        if (holder.fb_ad_view != null) {
            holder.fb_ad_view.destroy();
            holder.fb_ad_view = null;
        }
        holder.banner_container.removeAllViews();
        if (position % 5 == 0) {
            // Picks a placement by block of positions: 10 gives 10 / 5 % 5 = 2 and 25 gives 25 / 5
            // % 5 = 0, so ad rows 0, 5, 10, 15, 20 take indexes 0 to 4 and then repeat; this
            // matches the step of five only while FB_ADS holds five entries.
            int index = position / FB_ADS.length % FB_ADS.length;
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, FB_ADS[index], AdSize.BANNER_320_50);
            // The listener gets this row's container and Google view, so a failure hides the
            // container and loads a Google ad into the same row.
            adView.setAdListener(new FbAdListenerAdapter(adView, holder.banner_container, holder.google_ad_view));
            adView.loadAd();
            // Kept on the holder so the next bind of this recycled view can destroy it.
            holder.fb_ad_view = adView;
            holder.banner_container.addView(adView);
            holder.banner_container.setVisibility(View.VISIBLE);
        } else {
            holder.banner_container.setVisibility(View.GONE);
            // Also hides a Google fallback left over from an earlier ad row that was bound to this
            // recycled view.
            holder.google_ad_view.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Facebook placement ids, chosen by the index calculation in getView.
     */
    private final String[] FB_ADS = new String[]{
            "YOUR_FB_PLACEMENT_ID_1",
            "YOUR_FB_PLACEMENT_ID_2",
            "YOUR_FB_PLACEMENT_ID_3",
            "YOUR_FB_PLACEMENT_ID_4",
            "YOUR_FB_PLACEMENT_ID_5"
    };

    /**
     * Per-row view cache stored as the view's tag; fb_ad_view is the only field holding an object
     * that must be destroyed between binds.
     */
    class ViewHolder {
        ImageView collect_iv;
        TextView emotions_tv;
        TextView subcategory_tv;
        RelativeLayout content_layout;
        View empty_view;
        com.google.android.gms.ads.AdView google_ad_view;
        com.facebook.ads.AdView fb_ad_view;
        LinearLayout banner_container;
    }

}
