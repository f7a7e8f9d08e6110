/*
 * Lists the call history in a vertical RecyclerView. The host activity implements
 * CallHistoryInterface and supplies the history object. The fragment only draws it, handing the
 * whole object to CallHistoryAdapter, and shows an empty list when the host has none yet.
 */
package com.branelio.myfriendtracker.gurtek.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelio.myfriendtracker.gurtek.R;
import com.branelio.myfriendtracker.gurtek.adapter.CallHistoryAdapter;
import com.branelio.myfriendtracker.gurtek.beans.CallHistoryBeans;
import com.branelio.myfriendtracker.gurtek.interfaces.CallHistoryInterface;
import com.branelio.myfriendtracker.gurtek.sql.DatabaseHandler;

public class CallHistoryFragment extends Fragment {
    private CallHistoryInterface mListener;
    private DatabaseHandler mSql;
    private  String FRG_TAG = this.getClass().getSimpleName();
    private RecyclerView mCallHistoryList;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CallHistoryInterface, or attaching throws ClassCastException.
        mListener = (CallHistoryInterface)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_callhistory,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSql = new DatabaseHandler(getActivity());
        mCallHistoryList =(RecyclerView) view.findViewById(R.id.call_list_recycle);
        // The history is fetched from the host again each time the view is created, so a recreated
        // view shows whatever the host holds then; null leaves the list with no adapter.
        if (mListener.getCallHistoryResponse() != null)
        {
            setAdapter(mListener.getCallHistoryResponse());
        }
    }

    private void setAdapter(CallHistoryBeans callHistoryResponse) {
        // A fresh LinearLayoutManager and adapter are set on each call, replacing any earlier
        // ones.
        mCallHistoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        CallHistoryAdapter mAdapter = new CallHistoryAdapter(getActivity(),callHistoryResponse);
        mCallHistoryList.setAdapter(mAdapter);
    }
    public String getFragmentTag()
    {
        // Returns the simple class name, "CallHistoryFragment", usable as a fragment transaction
        // tag.
        return FRG_TAG;
    }
}
