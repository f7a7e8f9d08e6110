/*
 * Shows contact suggestions for SearchActivity, one name and number per row, reusing the
 * call-detail card layout. A tap hands the row's ContactNoBeans straight to
 * SearchActivity.onClick, so the activity receives the contact rather than an index.
 */
package com.branelio.myfriendtracker.gurtek.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.SearchActivity;
import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;

import java.util.ArrayList;

public class SuggestionListAdapter extends RecyclerView.Adapter<SuggestionListAdapter.ViewHolder> {

    private ArrayList<ContactNoBeans> mList;
    private final SearchActivity searchActivity;

    public SuggestionListAdapter(ArrayList<ContactNoBeans> mList, SearchActivity searchActivity) {
        this.mList = mList;
        this.searchActivity = searchActivity;
    }

    @Override
    public SuggestionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_call_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The shared layout's call-type line and call-time view are hidden on every bind, so only
        // the name and the number show.
        holder.callType.setVisibility(View.GONE);
        holder.mDrawableLeft.setVisibility(View.GONE);
        holder.callerName.setText(mList.get(position).getPersonname());
        holder.caller_No_Location.setText(mList.get(position).getContactnumber());
        // The position goes on the name view's tag. The listener reads it back at tap time to pick
        // the bean from whichever list the adapter holds then.
        holder.callerName.setTag(position);
        holder.mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) holder.callerName.getTag();
                searchActivity.onClick(mList.get(pos));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Copies the new suggestions into a fresh list, so the caller may reuse or clear its own list
     * afterwards, then redraws every row. The constructor, by contrast, keeps the list it is
     * given.
     */
    public void notifyDataSetChanged(ArrayList<ContactNoBeans> mList) {
        this.mList = new ArrayList<>();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    /**
     * Looks up the views of the call-detail layout, which this adapter shares with
     * CallHistoryAdapter. mDrawableLeft is the view with id call_time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView callerName;
        TextView callType;
        ImageView callerImage;
        TextView caller_No_Location;
        CardView mParentView;
        TextView mDrawableLeft;

        public ViewHolder(View itemView) {
            super(itemView);

            callerName = (TextView) itemView.findViewById(R.id.caller_name);
            callType = (TextView) itemView.findViewById(R.id.call_type_time);
            callerImage = (ImageView) itemView.findViewById(R.id.caller_image);
            caller_No_Location = (TextView) itemView.findViewById(R.id.person_no_location);
            mParentView = (CardView) itemView.findViewById(R.id.parent_view);
            mDrawableLeft = (TextView) itemView.findViewById(R.id.call_time);

        }
    }
}
