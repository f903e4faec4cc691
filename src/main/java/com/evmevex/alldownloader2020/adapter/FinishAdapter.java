/*
 * Shows finished downloads as rows with a thumbnail, name, size and duration, and lets the user
 * open a file or pick several of them. Every row uses the same layout, and an entry whose path is
 * "ad" hides the file part to show a native banner instead. The item list, the multi-select flag
 * and the selection count are static, so each instance and the static clearSelection work on one
 * shared list. A long press turns on multi-select. Later taps toggle rows until none is checked,
 * which turns the mode off and hides MainActivity's list toolbar.
 */
package com.evmevex.alldownloader2020.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.evmevex.alldownloader2020.activity.MainActivity;
import com.evmevex.alldownloader2020.ads_and_utils.AdManager;
import com.evmevex.alldownloader2020.model.FinishItemList;
import com.norronor.photoeditor.photoediting.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FinishAdapter extends RecyclerView.Adapter<FinishAdapter.VideoItemViewHolder> {
    public Activity activity;
    /**
     * Shared by every instance. Taps read it to choose between toggling a row and opening the
     * file.
     */
    public static boolean isMultiSelectedMode = false;
    /**
     * Goes up when a tap or long press checks a row and down when a tap unchecks one. A long press
     * on a row that is already checked leaves it as it is.
     */
    public static int count = 0;
    /**
     * Static, so building a new adapter or calling newList replaces the list that every instance
     * and clearSelection see.
     */
    public static List<Object> recyclerViewItems;
    private static final int MENU_ITEM_VIEW_TYPE = 0;

    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    public FinishAdapter(Activity activity, List<Object> recyclerViewItems) {
        this.activity = activity;
        this.recyclerViewItems = recyclerViewItems;
    }

    /**
     * Only swaps the list reference. Nothing here notifies the RecyclerView, so rows already shown
     * keep their old data until they are rebound.
     */
    public void newList(List<Object> recyclerViewItems) {
        this.recyclerViewItems = recyclerViewItems;
    }

    @Override
    public VideoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.video_item, parent, false);
        return new VideoItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(VideoItemViewHolder holder, int position) {
        // Any failure while binding is logged and the rest of this row is left unbound. That
        // covers a non-FinishItemList entry. An unreadable media file or a bad duration string
        // only leaves the duration empty.
        try {

            final FinishItemList finishItemList = (FinishItemList) recyclerViewItems.get(position);


            // Holders are recycled, so the check mark has to be set from the item's own state on
            // every bind, in both directions.
            if (finishItemList.isChecked) {
                holder.mImgIcChecked.setVisibility(View.VISIBLE);
            } else {
                holder.mImgIcChecked.setVisibility(View.GONE);
            }

           // An "ad" entry builds a new AdManager on each bind and loads a native banner into the
           // row's card.
           if (finishItemList.path.equalsIgnoreCase("ad")){
               holder.item_view.setVisibility(View.GONE);
               holder.ads.setVisibility(View.VISIBLE);
               AdManager adManager=new AdManager(activity);
               adManager.loadNativeBanner(holder.ads);
           }else {
               holder.item_view.setVisibility(View.VISIBLE);
               holder.ads.setVisibility(View.GONE);
           }

               Glide.with(activity)
                       .load(finishItemList.getPath())
                       .into(holder.video_img);
               holder.video_name.setText(finishItemList.getName());

               File file = new File(finishItemList.getPath());

               // Get length of file in bytes
               long fileSizeInBytes = file.length();
               // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
               long fileSizeInKB = fileSizeInBytes / 1024;
               // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
               long fileSizeInMB = fileSizeInKB / 1024;



               // Integer division truncates at each step. For example, 5,500,000 bytes gives 5371
               // KB and 5 MB, shown as "5 MB". 800,000 bytes gives 781 KB and 0 MB, so it shows
               // "781 KB".
               if (fileSizeInMB > 0) {
                   holder.video_size.setText(fileSizeInMB + " MB");
               } else {
                   holder.video_size.setText(fileSizeInKB + " KB");
               }


               // A missing or sub-1 KB file has a length that rounds to 0 KB. Such files skip the
               // metadata read and show no duration, as do files whose metadata can't be read.
               holder.duration.setText("");
               if (fileSizeInKB > 0) {
                   MediaMetadataRetriever m = new MediaMetadataRetriever();
                   try {
                       m.setDataSource(finishItemList.getPath());
                       String timeS = m
                               .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                       if (timeS != null) {
                           // The retriever reports milliseconds. For example, "3725000" is 3725 s,
                           // so hr is 1 and it shows "01:02:05". "95000" is 95 s, with hr 0, so it
                           // shows "01:35".
                           long millSecond = Long.parseLong(timeS);
                           long seconds = millSecond / 1000;
                           long hr = seconds / (60 * 60);
                           String time;
                           if (hr > 0)
                               time = String.format("%02d:%02d:%02d", hr,
                                       (seconds % (60 * 60)) / 60, seconds - ((seconds / 60) * 60));
                           else
                               time = String.format("%02d:%02d", (seconds % (60 * 60))
                                       / 60, seconds - ((seconds / 60) * 60));
                           holder.duration.setText(time);

                       }
                   } catch (Exception e) {
                       // An unreadable file leaves the row without a duration, and its listeners
                       // below are still set.
                       Log.e("mylog", "onBindViewHolder:  " + e.getMessage());
                   }
                   // Runs after the catch, so the retriever is released whether reading the
                   // duration worked or threw.
                   m.release();
               }

            // The listener captures this bind's item and position. A rebind sets it again for
            // whatever item the holder shows next.
            holder.item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMultiSelectedMode) {
                        if (finishItemList.getchecked()) {
                            finishItemList.setChecked(false);
                        } else {
                            finishItemList.setChecked(true);
                        }


                        if (finishItemList.isChecked) {
                            count++;
                            holder.mImgIcChecked.setVisibility(View.VISIBLE);



                        } else {
                            count--;
                            holder.mImgIcChecked.setVisibility(View.GONE);
                        }
                        holder.mImgIcChecked.setVisibility(View.VISIBLE);
                        // When the last checked row is unchecked, multi-select ends, the shared
                        // toolbar is hidden and every item's checked flag is cleared.
                        if (getSelectedModel().size() == 0) {
                            isMultiSelectedMode = false;
                            MainActivity.modify_list_tool.setVisibility(View.GONE);
                            clearSelection();


                        }
                        // Rebinds this row so that its check mark is redrawn from isChecked.
                        notifyItemChanged(position);
                    } else {

                        // The path string is parsed as the URI and typed as video/mp4 whatever the
                        // file actually is, and the raw path is also passed as an extra.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(finishItemList.getPath());
                        intent.setDataAndType(uri, "video/mp4");
                        // VideoPlayActivity, which takes this intent, reads the path from "videoPath".
                        intent.putExtra("videoPath", finishItemList.getPath());
                        activity.startActivity(intent);
                    }

                }
            });

            // Returning true consumes the long press, so the normal click handler doesn't also run
            // and undo the check.
            holder.item_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!finishItemList.getchecked()) {
                        count++;
                    }
                    isMultiSelectedMode = true;
                    finishItemList.setChecked(true);
                    MainActivity.modify_list_tool.setVisibility(View.VISIBLE);
                    holder.mImgIcChecked.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        } catch (Exception e) {
            Log.e("mylog", "onBindViewHolder:  " + e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return this.recyclerViewItems.size();
    }

    /**
     * Static, so it works on whichever list was set last. It only clears the flags and does not
     * notify the adapter or reset count.
     */
    public static void clearSelection() {
        for (int i = 0; i < recyclerViewItems.size(); i++) {
            // Ad objects are skipped. Any other entry is cast to FinishItemList, so the list may
            // hold only those two kinds.
            if (recyclerViewItems.get(i) instanceof UnifiedNativeAd) {
                Log.d("", "");
            } else {
                ((FinishItemList) recyclerViewItems.get(i)).isChecked = false;
            }
        }

    }

    /**
     * Builds a new list of the checked FinishItemList entries in list order, skipping ad objects.
     * It is empty when nothing is checked, and the tap handler uses that to leave multi-select.
     */
    public ArrayList<FinishItemList> getSelectedModel() {
        ArrayList<FinishItemList> arrayList = new ArrayList<>();

        for (int i = 0; i <= recyclerViewItems.size() - 1; i++) {

            if (recyclerViewItems.get(i) instanceof UnifiedNativeAd) {
                Log.d("", "");
            } else {
                if (((FinishItemList) recyclerViewItems.get(i)).getchecked()) {
                    arrayList.add(((FinishItemList) recyclerViewItems.get(i)));
                }
            }
        }
        return arrayList;
    }

    /**
     * Inner, not static, so each holder keeps a reference to its adapter. It looks up the row's
     * views once, from the video_item layout.
     */
    public class VideoItemViewHolder extends RecyclerView.ViewHolder {
        ImageView video_img, mImgIcChecked;
        TextView video_name, video_size, duration;

        RelativeLayout item_view;

        CardView ads;




        VideoItemViewHolder(View itemView) {
            super(itemView);


            ads = itemView.findViewById(R.id.ads);
            duration = itemView.findViewById(R.id.duration);
            item_view = itemView.findViewById(R.id.item_view);
            mImgIcChecked = itemView.findViewById(R.id.imgIcSelectedItemWA_Status);
            video_img = itemView.findViewById(R.id.video_img);
            video_name = itemView.findViewById(R.id.video_name);
            video_size = itemView.findViewById(R.id.video_size);

        }
    }
}
