/*
 * Shows the rows of the last-three-days list. Each Last3DaysBeans becomes a row with a name, a
 * photo, a call line, an address and a number. The constructor copies the given list's elements
 * into a list of its own. onBindViewHolder casts each element back to Last3DaysBeans, so every
 * element must be of that type.
 */
package com.branelio.myfriendtracker.gurtek.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branelio.myfriendtracker.gurtek.Last3DaysActivity;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.beans.Last3DaysBeans;

import java.util.ArrayList;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.MyViewHolder> {

    LayoutInflater layoutInflater;
    ArrayList mContactList = new ArrayList<Last3DaysBeans>();
    Activity context;

    /**
     * Only the elements are copied, so later adds or removes on the caller's list do not reach
     * this adapter.
     */
    public ContactListAdapter(Last3DaysActivity mainActivity, ArrayList arrayList) {
        mContactList.addAll(arrayList);
        layoutInflater = LayoutInflater.from(mainActivity);

        context = mainActivity;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.infaltercall_history, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {


        Last3DaysBeans beans = (Last3DaysBeans) mContactList.get(position);
        // A recycled row must not keep another caller's photo.
        Glide.clear(holder.mUserProfile);
        holder.mUserProfile.setImageResource(R.drawable.persondummy);
        // A registration flag of No, in any case, shows Unknown with the placeholder photo. Any
        // other non-null value takes the registered branch.
        if (beans.getIsRegisterd().equalsIgnoreCase("No")) {
            holder.mName.setText("Unknown");
        } else {

            holder.mName.setText("" + beans.getmContact_name());

            // An empty image name keeps the placeholder. A name containing http is used as the
            // full URL, and any other name is appended to the bean's image base URL.
            if (beans.getmImageName().equalsIgnoreCase("") || beans.getmImageName().isEmpty()) {
                holder.mUserProfile.setImageResource(R.drawable.persondummy);
            } else {
                if (beans.getmImageName().contains("http")) {
                    String imageurl = beans.getmImageName();
                    Glide.with(context).load(imageurl).into(holder.mUserProfile);
                } else {
                    String imageurl = beans.getmImageBaseUrl() + beans.getmImageName();
                    Glide.with(context).load(imageurl).into(holder.mUserProfile);
                }
            }
        }

        // Address, call line and number are set for every row, registered or not. The call line
        // joins the location type and the call time with the word at.
        holder.mLocation.setText(beans.getmAddress());
        holder.mCallType.setText(beans.getmLocation_type() + " at " + beans.getmCall_time());
        holder.mContactNumber.setText(beans.getmContact_number());
    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mName, mCallType, mLocation, mContactNumber;
        ImageView mUserProfile;

        public MyViewHolder(View itemView) {
            super(itemView);
            mUserProfile = (ImageView) itemView.findViewById(R.id.usert_pro);
            mName = (TextView) itemView.findViewById(R.id.name);
            mCallType = (TextView) itemView.findViewById(R.id.call_type);
            mLocation = (TextView) itemView.findViewById(R.id.address);
            mContactNumber = (TextView) itemView.findViewById(R.id.mobile);

        }
    }
}
