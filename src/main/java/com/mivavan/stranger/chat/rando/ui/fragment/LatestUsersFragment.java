/*
 * Fetches recently active users from the server when the user taps the search button, and lists
 * them. onCreateView binds the views, reads a time label from SessionManager for a toast, builds
 * the UserApi, and wires the button. Each tap shows the progress bar and enqueues getLatestUsers.
 * The callback hides the progress bar and then either binds a new adapter or shows an error toast.
 * The instructions text is hidden only when a non-empty list arrives.
 */
package com.mivavan.stranger.chat.rando.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivavan.stranger.chat.rando.R;
import com.mivavan.stranger.chat.rando.ui.adapters.LatestUsersAdapter;

import app.SessionManager;
import app.data.ApiClient;
import app.data.UserApi;
import app.data.model.UserSummary;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestUsersFragment extends Fragment {

    /**
     * Text shown in the "Fetching" toast; it comes from SessionManager.
     */
    public String latestUsersTime;
    public View v;
    /**
     * Context captured in onAttach, used for the toasts inside the button and network callbacks.
     */
    public Context mContext;
    public FloatingActionButton latest_users_search_fab;
    public TextView instructionsTV;
    public ProgressBar progress_bar;

    public UserApi apiInterface;

    private void initViews() {

        latest_users_search_fab =v.findViewById(R.id.latest_users_search_fab);
        instructionsTV = v.findViewById(R.id.empty_history_text_view);
        progress_bar = v.findViewById(R.id.progress_bar);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.latest_users_layout,container,false);

        initViews();
        latestUsersTime = "1 hour";
        // requireNonNull throws at once if the fragment has no context at this point.
        SessionManager sessionManager = new SessionManager(Objects.requireNonNull(getContext()));
        latestUsersTime = sessionManager.getLatestUsersTime();

        instructionsTV.setText(Html.fromHtml("<b>Click on bottom-right \uD83D\uDD0D button to generate Latest Online Users</b>"));
        instructionsTV.setMovementMethod(new ScrollingMovementMethod());

        // Built once for each view creation; every tap on the button reuses this interface.
        apiInterface = ApiClient.createRetrofit(getContext()).create(UserApi.class);

        latest_users_search_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progress_bar.setVisibility(View.VISIBLE);
                // If the stored label were "1 hour", the toast reads "Fetching Latest Online Users
                // in past 1 hour".
                Toast.makeText(mContext,"Fetching Latest Online Users in past " + latestUsersTime,Toast.LENGTH_LONG).show();

                // A new Call is made for each tap, because a Retrofit Call can be enqueued only
                // once.
                Call<ArrayList<UserSummary>> latestUsersCall = apiInterface.getLatestUsers();
                latestUsersCall.enqueue(new Callback<ArrayList<UserSummary>>() {

                    @Override
                    public void onResponse(Call<ArrayList<UserSummary>> call, Response<ArrayList<UserSummary>> response) {

                        progress_bar.setVisibility(View.GONE);

                        // Retrofit returns a null body for a non-2xx response, so users can be
                        // null here.
                        ArrayList<UserSummary> users = response.body();

                        // A null or empty result leaves the instructions visible and shows no
                        // count toast.
                        if (users!=null && users.size()>0) {

                            instructionsTV.setVisibility(View.GONE);

                            // With 25 users this shows "Total - 25 Users".
                            Toast.makeText(mContext,"Total - " + users.size() + " Users",Toast.LENGTH_LONG).show();
                        }
                        RecyclerView recyclerView = v.findViewById(R.id.recyclerview);

                        // If building the adapter throws, the exception is printed and the list
                        // keeps its previous adapter.
                        try {

                            LatestUsersAdapter adapter = new LatestUsersAdapter(users, getContext(), getParentFragmentManager());
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            recyclerView.setAdapter(adapter);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<UserSummary>> call, Throwable t) {
                        // Called on network or conversion failure; the progress bar is hidden here
                        // too so it does not keep spinning.
                        progress_bar.setVisibility(View.GONE);
                        Toast.makeText(mContext, "Can't reach the server. Try again", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        return v;
    }

}
