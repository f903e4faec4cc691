/*
 * Shows a grid or list of icons with captions built from two parallel arrays, and forwards taps on
 * an icon to a callback. Each position pairs list[i], an image loaded through Glide, with name[i].
 * The callback gets both the position and that name.
 */
package com.evmevex.alldownloader2020.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norronor.photoeditor.photoediting.R;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {
    private int[] list;
    private Activity activity;
    public String[] name;
    public SetOnItemClickListener setOnItemClickListener;
    /**
     * list and name are indexed together and the item count comes from list.length. So name must
     * have at least as many entries as list, or binding fails.
     */
    public HomeListAdapter(Activity activity, int[] list,String[] name, SetOnItemClickListener setOnItemClickListener) {
        this.activity = activity;
        this.list=list;
        this.name=name;
        this.setOnItemClickListener=setOnItemClickListener;
    }

    @Override
    public HomeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.tab_list_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(activity)
                .load(list[position])
                .into(holder.icon_img);
        holder._name.setText(name[position]);

        // Only the icon is clickable, not the caption. The position captured here is the one this
        // row was bound with.
        holder.icon_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnItemClickListener.onItemClick(position,name[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon_img;
        TextView _name;
        ViewHolder(View view) {
            super(view);
            icon_img = view.findViewById(R.id.icon_img);
            _name = view.findViewById(R.id._name);
        }
    }
    /**
     * Implemented by the screen hosting the list. It receives the tapped index and its caption.
     */
    public interface SetOnItemClickListener {
        void onItemClick(int pos, String name);
    }
}
