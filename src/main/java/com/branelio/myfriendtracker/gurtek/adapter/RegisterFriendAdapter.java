/*
 * Lists registered friends with a photo, a name, a number, the last known address and the time it
 * was reported. onBindViewHolder first resets the location and time texts, then fills the rest
 * inside one try block. A failure part-way through is logged, and the later fields keep those
 * defaults. A tap passes the row to the onRecycleListFriendClick listener only when the friend's
 * first address is non-empty; otherwise a toast is shown. notifyDataSetChanged(ArrayList) swaps
 * the list in place.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.beans.Registered;
import com.branelio.myfriendtracker.gurtek.interfaces.onRecycleListFriendClick;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import java.util.ArrayList;

public class RegisterFriendAdapter extends RecyclerView.Adapter<RegisterFriendAdapter.FriendView> {

    Activity activity;
    ArrayList<Registered> mAllcontact;
    onRecycleListFriendClick mListener;
    DataPrefernce prefernce;
    LayoutInflater mInfalter;
    /**
     * The last toast this adapter showed, kept so that a new tap can cancel it before showing
     * another and toasts do not queue up.
     */
    private Toast mToast;

    public RegisterFriendAdapter(Activity activity, ArrayList<Registered> mAllContact, onRecycleListFriendClick mLisnter) {
        this.activity = activity;
        this.mAllcontact = mAllContact;
        this.mListener = mLisnter;
        prefernce = DataPrefernce.getInstance(activity);
        mInfalter = LayoutInflater.from(this.activity);

    }


    @Override
    public FriendView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInfalter.inflate(R.layout.infaltr_friends, parent, false);

        return new FriendView(view);
    }

    @Override
    public void onBindViewHolder(final FriendView holder, final int position) {

        // These resets come before the try, so a recycled row does not keep the previous friend's
        // location or time even when this bind throws.
        holder.mPersonLocation.setText(R.string.no_location);
        // The tag carries the bound position to the click listener below, which reads it back when
        // the row is tapped.
        holder.mPersonName.setTag(position);
        holder.mLocationUpdateTIme.setText("");

        try {

            // Upper-cases only the first character, e.g. "ravi" becomes "Ravi". An empty name
            // stays empty, so the photo and number below are still bound.
            holder.mPersonName.setText(Utils.makeCapsLetter(mAllcontact.get(position).getContactName()));


            // An empty profile loads the placeholder drawable. A value containing http loads as a
            // full URL, and any other value is appended to the user image base kept in
            // DataPrefernce. Glide caches both the source and the resized image on disk.
            if (mAllcontact.get(position).getContactProfile().length() > 0) {
                if (mAllcontact.get(position).getContactProfile().contains("http")) {

                    Glide.with(activity).load(mAllcontact.get(position).getContactProfile()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mPersonImage);
                } else {

                    Glide.with(activity).load(prefernce.getUserImageBase() + mAllcontact.get(position).getContactProfile()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mPersonImage);
                }
            } else {
                Glide.with(activity).load(R.drawable.persondummy).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mPersonImage);
            }

            holder.mPersonContactNo.setText(mAllcontact.get(position).getContactNumber());

            // Only the first address entry is read. The time line appears only when that entry has
            // a non-empty timestamp, shown after the words last location; otherwise it stays empty
            // from the reset above.
            if (mAllcontact.get(position).getUserAddress().length > 0 && mAllcontact.get(position).getUserAddress()[0].getTimestamp() != null && mAllcontact.get(position).getUserAddress()[0].getTimestamp().length() > 0) {
                holder.mLocationUpdateTIme.setText("last location " + Utils.formatdate(mAllcontact.get(position).getUserAddress()[0].getTimestamp()));
            }

            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) holder.mPersonName.getTag();
                    // An empty address array and missing or empty address text all lead to the
                    // same "not found" toast.
                    if (mAllcontact.get(pos).getUserAddress().length > 0) {

                        if (mAllcontact.get(pos).getUserAddress()[0].getAddress() != null && mAllcontact.get(pos).getUserAddress()[0].getAddress().length() > 0) {
                            mListener.onClick(pos);
                        } else {
                            if (mToast != null) {
                                mToast.cancel();
                            }
                            mToast = Toast.makeText(activity, "User Location not found", Toast.LENGTH_SHORT);
                            mToast.show();
                        }

                    } else {
                        if (mToast != null) {

                            mToast.cancel();
                        }

                        mToast = Toast.makeText(activity, "User Location not found", Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                }
            });

            holder.mPersonLocation.setText(R.string.no_location);

            // A null address keeps the no-location text, while a non-null one replaces it even
            // when it is empty. Line breaks become spaces, so "5 Park Rd\nPune" shows as "5 Park
            // Rd Pune".
            if (mAllcontact.get(position).getUserAddress().length > 0) {

                if (mAllcontact.get(position).getUserAddress()[0].getAddress() != null) {
                    String address = mAllcontact.get(position).getUserAddress()[0].getAddress().replace("\n", " ");
                    holder.mPersonLocation.setText(address);
                }
            }
        } catch (Exception e) {
            // Any exception from the steps above ends here and is logged with the contact name.
            // Examples are a null profile or a timestamp that formatdate cannot parse.
            Log.e("REGISTERADAPTER", "Error==>" + e + " on position" + mAllcontact.get(position).getContactName());
        }


    }

    @Override
    public int getItemCount() {
        return mAllcontact.size();
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it show on the next
     * bind, then redraws every row.
     */
    public void notifyDataSetChanged(ArrayList<Registered> contactListResponseBeans) {
        mAllcontact = contactListResponseBeans;
        notifyDataSetChanged();
    }

    public class FriendView extends RecyclerView.ViewHolder {

        ImageView mPersonImage;
        TextView mPersonName;
        TextView mPersonContactNo;
        TextView mPersonLocation;
        TextView mLocationUpdateTIme;
        LinearLayout mLayout;


        public FriendView(View itemView) {
            super(itemView);
            mPersonImage = (ImageView) itemView.findViewById(R.id.person_image);
            mPersonName = (TextView) itemView.findViewById(R.id.person_name);
            mPersonLocation = (TextView) itemView.findViewById(R.id.person_locaion);
            mLayout = (LinearLayout) itemView.findViewById(R.id.layout);
            mPersonContactNo = (TextView) itemView.findViewById(R.id.person_contact_no);
            mLocationUpdateTIme = (TextView) itemView.findViewById(R.id.location_update_time);


        }
    }
}
