/*
 * Lists registered friends on the friend-list screen with a photo, a name, the last address and
 * the time it was reported. Each bind resets the two location texts, then fills the row inside one
 * try block. Any failure is logged and leaves the rest of the row unfilled. A tap passes the row's
 * position to the onRecycleListFriendScreenClick listener. setFilterList swaps in a copied list
 * and redraws.
 */
package com.branelio.myfriendtracker.gurtek.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.beans.Registered;
import com.branelio.myfriendtracker.gurtek.interfaces.onRecycleListFriendScreenClick;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import java.util.ArrayList;

public class RegisterFriendListAdapter extends RecyclerView.Adapter<RegisterFriendListAdapter.FriendView> {

    Activity activity;
    ArrayList<Registered> mAllcontact;
    onRecycleListFriendScreenClick mListener;
    DataPrefernce prefernce;
    LayoutInflater mInfalter;

    public RegisterFriendListAdapter(Activity activity, ArrayList<Registered> mAllContact, onRecycleListFriendScreenClick mLisnter) {
        this.activity = activity;
        this.mAllcontact = mAllContact;
        this.mListener = mLisnter;
        prefernce = DataPrefernce.getInstance(activity);
        mInfalter = LayoutInflater.from(this.activity);

    }


    @Override
    public FriendView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInfalter.inflate(R.layout.friend_list_item, parent, false);

        return new FriendView(view);
    }

    @Override
    public void onBindViewHolder(FriendView holder, final int position) {
        // The resets come first, so a recycled row shows No Location Found and no time unless this
        // friend's data replaces them.
        try {
            holder.mPersonLocation.setText("No Location Found");
            holder.mLastLocation.setText("");
            // Upper-cases only the first character of the name; an empty name stays empty.
            holder.mPersonName.setText(Utils.makeCapsLetter(mAllcontact.get(position).getContactName()));
            // The photo is the placeholder drawable when the profile is empty and the value itself
            // when it contains http. Otherwise it is the DataPrefernce image base plus the value.
            // Glide keeps the source and the result on disk.
            if (mAllcontact.get(position).getContactProfile().length() > 0) {
                if (mAllcontact.get(position).getContactProfile().contains("http")) {
                    Glide.with(activity).load(mAllcontact.get(position).getContactProfile()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mPersonImage);
                } else {
                    Glide.with(activity).load(prefernce.getUserImageBase() + mAllcontact.get(position).getContactProfile()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mPersonImage);
                }
            } else {
                Glide.with(activity).load(R.drawable.persondummy).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mPersonImage);
            }
            // Unlike the tap in RegisterFriendAdapter, this one fires for every row, with the
            // position captured at bind time and no address check.
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mListener.onClick(position);
                }
            });
            // The first address entry is read with no length check. A friend with an empty address
            // array therefore throws, is caught below and keeps the reset texts. A non-empty
            // timestamp is formatted by Utils.formatdate and shown with no prefix.
            if (mAllcontact.get(position).getUserAddress()[0].getTimestamp() != null && mAllcontact.get(position).getUserAddress()[0].getTimestamp().length() > 0) {
                holder.mLastLocation.setText(Utils.formatdate(mAllcontact.get(position).getUserAddress()[0].getTimestamp()));
            }
            // An empty address keeps the No Location Found text. Any line breaks in the address
            // are shown as they are.
            if (mAllcontact.get(position).getUserAddress()[0].getAddress() != null && mAllcontact.get(position).getUserAddress()[0].getAddress().length() > 0) {
                holder.mPersonLocation.setText(mAllcontact.get(position).getUserAddress()[0].getAddress());
            }
        } catch (Exception e) {
            Log.e("RegisterFriend", "" + e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mAllcontact.size();
    }

    public void setFilterList(ArrayList<Registered> filterList) {
        // Copies the filter result into a fresh list, so later changes to the caller's list do not
        // affect the rows. Positions sent to the listener index this filtered copy.
        mAllcontact = new ArrayList<>();
        mAllcontact.addAll(filterList);
        notifyDataSetChanged();
    }

    public class FriendView extends RecyclerView.ViewHolder {

        ImageView mPersonImage;
        TextView mPersonName;
        TextView mPersonLocation;
        TextView mLastLocation;
        LinearLayout mLayout;


        public FriendView(View itemView) {
            super(itemView);
            mPersonImage = (ImageView) itemView.findViewById(R.id.person_image);
            mPersonName = (TextView) itemView.findViewById(R.id.person_name);
            mPersonLocation = (TextView) itemView.findViewById(R.id.person_locaion);
            mLayout = (LinearLayout) itemView.findViewById(R.id.layout);
            mLastLocation = (TextView) itemView.findViewById(R.id.last_location);


        }
    }


}
