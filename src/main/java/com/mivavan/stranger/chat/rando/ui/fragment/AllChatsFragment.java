/*
 * Lists the user's chats from a view model shared with the activity, and shows an instructions
 * text while that list is empty. onCreateView observes the chat heads for as long as the view
 * lives and builds a new adapter on every change. onPause records the first fully visible row, and
 * onResume scrolls back to it and clears the saved value.
 */
package com.mivavan.stranger.chat.rando.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivavan.stranger.chat.rando.R;
import com.mivavan.stranger.chat.rando.ui.adapters.AllChatAdapter;
import com.mivavan.stranger.chat.rando.viewmodel.AllChatsViewmodel;

import app.data.model.ChatHead;

import java.util.List;

public class AllChatsFragment extends Fragment {

    public AllChatsViewmodel allChatsViewmodel;
    public View v;
    public RecyclerView recyclerView;
    /**
     * Row index saved in onPause and used by onResume; it is put back to 0 after each restore so
     * an old value is not reused.
     */
    public int currentVisiblePosition = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_all_chats,container,false);

        // Scoped to the activity rather than this fragment, so the same view model instance is
        // returned while the activity lives, even when this fragment's view is recreated.
        allChatsViewmodel = ViewModelProviders.of(requireActivity()).get(AllChatsViewmodel.class);
        TextView instructionsTV = v.findViewById(R.id.empty_history_text_view);
        instructionsTV.setText(Html.fromHtml("<b>Important Instructions for this App :</b> <br><br> <i>How to find strangers here?</i><br><br>1. Click on top 2nd option (LATEST) to generate Latest users.<b>Ordered by LAST SEEN</b>\uD83D\uDE0D<br><b><br><i>Update your profile by tapping on ✏️ button on the top. </i><br><br></b><i>All your chats will be displayed on this screen.</i><b><br><br>Happy Chatting</b>"));
        // Lets the instruction text scroll inside its own TextView when it is taller than the
        // view.
        instructionsTV.setMovementMethod(new ScrollingMovementMethod());

        recyclerView = v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Tying the observer to getViewLifecycleOwner stops it when the view is destroyed, so a
        // recreated view does not collect a second observer on the same LiveData.
        allChatsViewmodel.getAllChatHeads().observe(getViewLifecycleOwner(), new Observer<List<ChatHead>>() {
            @Override
            public void onChanged(List<ChatHead> chatHeads) {

                // A non-empty list hides the instructions; an empty list shows them again, for
                // example after the last chat is removed.
                if (chatHeads.size()>0) {
                    instructionsTV.setVisibility(View.GONE);
                }
                else {
                    instructionsTV.setVisibility(View.VISIBLE);
                }

                // A new adapter is built on each emission, so the list is bound again from
                // scratch.
                AllChatAdapter adapter = new AllChatAdapter(chatHeads,getContext(),getFragmentManager(), getActivity());
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            }
        });

        return v;
    }


    @Override
    public void onPause() {
        super.onPause();
        //1 save your recycleViews current scroll position

        try {
            // Set to 0 first so that, if the cast or lookup throws, onResume scrolls to the top
            // row.
            currentVisiblePosition = 0;
            // Index of the first row that is wholly on screen; if row 3 is cut off at the top and
            // row 4 is fully shown, 4 is stored.
            currentVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //2 scroll to the last saved position
        try {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(currentVisiblePosition);
            // Cleared once used, so a later resume without a new pause scrolls to the top.
            currentVisiblePosition = 0;
        }catch (Exception e){

        }
    }
}
