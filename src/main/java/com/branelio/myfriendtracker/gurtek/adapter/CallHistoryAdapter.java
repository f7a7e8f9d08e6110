/*
 * Fills call-history rows from the address array of one CallHistoryBeans, and the length of that
 * array sets the row count. RecyclerView calls onCreateViewHolder to inflate a card, and
 * CallViewHolder looks up its views once. It then calls onBindViewHolder for each index to fill
 * the call line, the name, the number and the photo. A tap on a card sends its index to the
 * hosting activity through CallHistoryInterface.
 */
package com.branelio.myfriendtracker.gurtek.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.beans.CallHistoryBeans;
import com.branelio.myfriendtracker.gurtek.interfaces.CallHistoryInterface;
import com.branelio.myfriendtracker.gurtek.sql.DatabaseHandler;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import java.text.ParseException;

public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.CallViewHolder> {

    private final CallHistoryBeans callHistoryResponse;
    private final Activity activity;
    CallHistoryInterface mListener;
    private DatabaseHandler mSql;

    /**
     * The activity is cast to CallHistoryInterface here, so an activity that does not implement it
     * throws ClassCastException when the adapter is built. The beans object is kept by reference,
     * not copied.
     */
    public CallHistoryAdapter(Activity activity, CallHistoryBeans callHistoryResponse) {
        mListener = (CallHistoryInterface) activity;
        this.activity = activity;
        this.callHistoryResponse = callHistoryResponse;
        mSql = new DatabaseHandler(activity);
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_call_detail, parent, false);
        return new CallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CallViewHolder holder, final int position) {

        // The listener captures the position of this bind, and a tap reports that index rather
        // than a bean.
        holder.mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.toCallerDetailFragment(position);
            }
        });
        // Builds the line from the call type, the word at and the timestamp formatted by
        // Utils.formatdate. If the timestamp fails to parse, the stack trace is printed and the
        // line is not set for this bind.
        try {
            holder.callType.setText(callHistoryResponse.getAddress()[position].getCall_type() + " at " + Utils.formatdate(callHistoryResponse.getAddress()[position].getContact_timestamp()));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The match against "Yes" ignores case. Only registered contacts get a capitalised name, a
        // location suffix and a profile image; other rows show the placeholder, not a recycled
        // row's photo.
        Glide.clear(holder.callerImage);
        holder.callerImage.setImageResource(R.drawable.persondummy);
        if (callHistoryResponse.getAddress()[position].getIsRegistered().equalsIgnoreCase("Yes")) {

            holder.callerName.setText(Utils.makeCapsLetter(callHistoryResponse.getAddress()[position].getContact_name()));
            // split drops trailing empty strings, so an address made only of commas gives zero
            // parts and no number line is set. Any other address, even an empty one, gives at
            // least one part. The last part is appended: "5 Park Rd, Pune" gives the number, a
            // space and " Pune".
            if (callHistoryResponse.getAddress()[position].getContact_address().split(",").length > 0) {
                String[] location = callHistoryResponse.getAddress()[position].getContact_address().split(",");
                holder.caller_No_Location.setText(callHistoryResponse.getAddress()[position].getContact_number() + " " + location[location.length - 1]);
            }
            // An empty profile keeps the placeholder set above. A value containing http is loaded
            // as a full URL, and any other value is appended to the row's own image base URL.
            if (callHistoryResponse.getAddress()[position].getContact_profile().length() > 0) {
                if (callHistoryResponse.getAddress()[position].getContact_profile().contains("http")) {
                    Glide.with(activity).load(callHistoryResponse.getAddress()[position].getContact_profile()).into(holder.callerImage);
                } else {
                    Glide.with(activity).load(callHistoryResponse.getAddress()[position].getUserImageBaseURL() + callHistoryResponse.getAddress()[position].getContact_profile()).into(holder.callerImage);
                }
            }
        } else {

            // Unregistered rows show the name as stored, with no capitalising, and the bare number
            // with no location.
            holder.callerName.setText(callHistoryResponse.getAddress()[position].getContact_name());
            holder.caller_No_Location.setText(callHistoryResponse.getAddress()[position].getContact_number());
        }


    }

    @Override
    public int getItemCount() {
        return callHistoryResponse.getAddress().length;
    }

    /**
     * Holds the card's views, looked up once when the row is inflated so that binds do not search
     * the layout again.
     */
    public class CallViewHolder extends RecyclerView.ViewHolder {

        TextView callerName;
        TextView callType;
        ImageView callerImage;
        TextView caller_No_Location;
        CardView mParentView;

        public CallViewHolder(View itemView) {
            super(itemView);

            callerName = (TextView) itemView.findViewById(R.id.caller_name);
            callType = (TextView) itemView.findViewById(R.id.call_type_time);
            callerImage = (ImageView) itemView.findViewById(R.id.caller_image);
            caller_No_Location = (TextView) itemView.findViewById(R.id.person_no_location);
            mParentView = (CardView) itemView.findViewById(R.id.parent_view);


        }
    }
}
