/*
 * Shows the chats of the users marked as favourites, using the same adapter as the main chat list.
 * It observes the favourites from a ChatRepository. On each change it looks up the chat head for
 * every favourite id, leaves out ids with no chat head, and binds a fresh adapter.
 */
package com.mivavan.stranger.chat.rando.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivavan.stranger.chat.rando.R;
import com.mivavan.stranger.chat.rando.ui.adapters.AllChatAdapter;

import app.ChatRepository;
import app.data.model.ChatHead;
import app.data.model.FavouriteUser;

import java.util.ArrayList;
import java.util.List;

public class FavouritesFragment extends Fragment {

    public View v;
    public ChatRepository repository;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.favourites_activity,container,false);

        // Each new view gets its own repository built on the application object.
        repository = new ChatRepository(getActivity().getApplication());

        RecyclerView recyclerView = v.findViewById(R.id.recyclerview);
        repository.getFavourites().observe(getViewLifecycleOwner(), new Observer<List<FavouriteUser>>() {

            @Override
            public void onChanged(List<FavouriteUser> favouriteUsers) {

                List<ChatHead> chatHeads = new ArrayList<>();
                // The lookup runs inside the observer callback, which LiveData calls on the main
                // thread, once for each favourite.
                for(FavouriteUser favourite: favouriteUsers) {

                    ChatHead chatHead = repository.getChatHead(favourite.id);
                    // Favourites with no stored chat are skipped, so three favourites with one
                    // chat between them give a one-row list.
                    if (chatHead != null)
                        chatHeads.add(chatHead);
                }

                // There is no empty-state text here; an empty result just binds an empty adapter.
                AllChatAdapter adapter = new AllChatAdapter(chatHeads,getContext(), getFragmentManager(), getActivity());
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);
            }
        });

        return v;
    }
}
