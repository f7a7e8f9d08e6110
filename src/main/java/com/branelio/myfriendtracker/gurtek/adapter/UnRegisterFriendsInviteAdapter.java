/*
 * Lists unregistered contacts, each with a name, a number and an invite button. The tapped row's
 * position goes to an onRecycleListFriendScreenClick listener. The list is kept by reference at
 * construction and replaced by a copy in setFilterList.
 */
package com.branelio.myfriendtracker.gurtek.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;
import com.branelio.myfriendtracker.gurtek.interfaces.onRecycleListFriendScreenClick;

import java.util.ArrayList;

public class UnRegisterFriendsInviteAdapter extends RecyclerView.Adapter<UnRegisterFriendsInviteAdapter.FriendViewHolder> {

    private ArrayList<ContactNoBeans> mUnRegisterFriends;
    private final onRecycleListFriendScreenClick mListener;

    public UnRegisterFriendsInviteAdapter(onRecycleListFriendScreenClick mListener, FragmentActivity activity, ArrayList<ContactNoBeans> mUnRegisterFriends) {
        this.mListener = mListener;
        this.mUnRegisterFriends = mUnRegisterFriends;

    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_invite_friend, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FriendViewHolder holder, final int position) {

        holder.mPersonName.setText(mUnRegisterFriends.get(position).getPersonname());
        holder.mPersonNo.setText(mUnRegisterFriends.get(position).getContactnumber());

        // Only the invite button reacts to taps, not the whole row. The position is captured at
        // bind time and indexes whichever list the adapter held then. After setFilterList it
        // refers to the filtered copy, not the full list.
        holder.mInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.onClick(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mUnRegisterFriends.size();
    }

    /**
     * Because the list is copied, later edits to filterList do not change the rows.
     * notifyDataSetChanged then rebinds every row, which also refreshes each button's captured
     * position.
     */
    public void setFilterList(ArrayList<ContactNoBeans> filterList) {
        mUnRegisterFriends = new ArrayList<>();
        mUnRegisterFriends.addAll(filterList);
        notifyDataSetChanged();
    }

    public class FriendViewHolder extends RecyclerView.ViewHolder {

        TextView mPersonName;
        TextView mPersonNo;
        Button mInviteButton;

        public FriendViewHolder(View itemView) {
            super(itemView);
            mPersonName = (TextView) itemView.findViewById(R.id.person_name);
            mPersonNo = (TextView) itemView.findViewById(R.id.person_contact_no);
            mInviteButton = (Button) itemView.findViewById(R.id.invite);
        }
    }
}
