/*
 * Loads the user's call history from the server, fills in missing contact names for unregistered
 * numbers from the local database, and keeps the result in mBeans. Once the result is stored, it
 * shows CallHistoryFragment, and the fragments call back through CallHistoryInterface to read the
 * result and to open CallerDetailFragment with a clicked position. Every fragment change goes
 * through switchFragment and is pushed onto the back stack, and onBackPressed finishes the
 * activity once that stack is empty.
 */
package com.branelio.myfriendtracker.gurtek;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.branelio.myfriendtracker.gurtek.beans.CallHistoryBeans;
import com.branelio.myfriendtracker.gurtek.contants.IntentSendKeys;
import com.branelio.myfriendtracker.gurtek.contants.TypeStatusConstants;
import com.branelio.myfriendtracker.gurtek.fragment.CallHistoryFragment;
import com.branelio.myfriendtracker.gurtek.fragment.CallerDetailFragment;
import com.branelio.myfriendtracker.gurtek.interfaces.CallHistoryInterface;
import com.branelio.myfriendtracker.gurtek.network.Apiservice;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;
import com.branelio.myfriendtracker.gurtek.sql.DatabaseHandler;
import com.branelio.myfriendtracker.gurtek.utils.ShowProgress;
import com.branelio.myfriendtracker.gurtek.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LastCallHistory extends AppCompatActivity implements CallHistoryInterface{
    private Toolbar mToolbar;
    private FragmentManager mFm;
    private DatabaseHandler mSql;
    /**
     * Shared with the fragments through getCallHistoryResponse; it is null until a successful
     * response is stored.
     */
    private CallHistoryBeans mBeans;
    private String TAG=getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Boolean isApplied = Utils.transculentwindow(LastCallHistory.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_call_history);
        mSql=new DatabaseHandler(this);
        if (!isApplied) {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle("Call History");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });


        mFm=getSupportFragmentManager();

        getCallHistory();
    }

    private void getCallHistory() {

        // When offline, no request is made and only the internet dialog is shown.
        if (Utils.isOnline(this)) {
            ShowProgress.createProgressDialog(this,getString(R.string.msg_getting_callHistory));
            Call<CallHistoryBeans> historyBeansCall = Apiservice.getAppEndPointInstance().getCallHistory(DataPrefernce.getInstance(this).getUserID(),DataPrefernce.getInstance(this).getUserToken(),"3");

            historyBeansCall.enqueue(new Callback<CallHistoryBeans>() {
                @Override
                public void onResponse(Call<CallHistoryBeans> call, Response<CallHistoryBeans> response) {
                    // An HTTP error status has no body and shows the empty view.
                    if (response.body()!=null && response.body().getStatus().equalsIgnoreCase(TypeStatusConstants.STATUS_DONE)){
                        CallHistoryBeans callHistoryResponse=response.body();
                        for (int i=0;i<callHistoryResponse.getAddress().length;i++){

                            // Only unregistered entries are renamed; registered ones keep the name
                            // the server sent.
                            if (callHistoryResponse.getAddress()[i].getIsRegistered().equalsIgnoreCase("No")){
                                String name=mSql.getContactName(callHistoryResponse.getAddress()[i].getContact_number());
                                if (name.length()>0){
                                    callHistoryResponse.getAddress()[i].setContact_name(name);
                                }else {
                                    // If the full number has no match, the lookup is retried with
                                    // "+91" removed, so a contact saved without that prefix is
                                    // still found.
                                    String name1=mSql.getContactName(callHistoryResponse.getAddress()[i].getContact_number().replace("+91",""));
                                    if (name1.length()>0){
                                        callHistoryResponse.getAddress()[i].setContact_name(name1);
                                    }
                                }
                            }
                        }
                        ShowProgress.dismissProgressDialog();
                        // The response is stored before the fragment is shown, so the fragment can
                        // read it straight away.
                        setmBeans(callHistoryResponse);
                        toCallHistoryFragment();
                    }else {
                        findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                        ShowProgress.dismissProgressDialog();
                    }

                }

                @Override
                public void onFailure(Call<CallHistoryBeans> call, Throwable t) {
                    // A failed call only closes the dialog and logs; the empty view stays hidden.
                    ShowProgress.dismissProgressDialog();
                    Log.e(TAG,t.toString());

                }
            });
        }else {
            Utils.showinternetdialog(this);
        }

    }
    /**
     * With clearStack every back stack entry is popped first; the fragment then replaces whatever
     * the container holds.
     */
    private void switchFragment(Fragment fragment, String tag, boolean addToBackStack, boolean clearStack) {//tag identify particular fragment when click back button
        if (clearStack) {
            mFm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        // The history answer may arrive after the user has left the screen and its state was
        // saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void toCallHistoryFragment() {
        // Reuse relies on the lookup tag matching the tag that getFragmentTag returns, since that
        // is the tag used when the fragment is added.
        CallHistoryFragment mFRg= (CallHistoryFragment) mFm.findFragmentByTag("CallHistoryFragment");
        if (mFRg==null){
            mFRg=new CallHistoryFragment();
        }

        switchFragment(mFRg,mFRg.getFragmentTag(),true,false);
    }

    @Override
    public void toCallerDetailFragment(int position) {
        CallerDetailFragment mFRg= (CallerDetailFragment) mFm.findFragmentByTag("CallerDetailFragment");
        if (mFRg==null){
            mFRg=new CallerDetailFragment();
        }

        Bundle mData=new Bundle();
        // The detail fragment receives the clicked row position in its arguments, under the shared
        // key.
        mData.putInt(IntentSendKeys.CALL_HISTORY_CLICK_POSITION,position);
        mFRg.setArguments(mData);
        switchFragment(mFRg,mFRg.getFragmentTag(),true,false);
    }

    @Override
    public CallHistoryBeans getCallHistoryResponse() {
        return mBeans;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Because the history fragment is itself on the back stack, back from the list pops it and
        // leaves the count at 0, so the activity finishes; back from the detail screen leaves 1
        // and stays.
        if (mFm.getBackStackEntryCount() == 0) {
            finish();
        }
    }

    public void setmBeans(CallHistoryBeans mBeans) {
        this.mBeans = mBeans;
    }
}
