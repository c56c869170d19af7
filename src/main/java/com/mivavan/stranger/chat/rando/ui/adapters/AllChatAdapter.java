/*
 * Binds a list of ChatHead records to rows inflated from chat_list_item, reusing
 * LatestUsersAdapter.ViewHolder for the views. Each row shows the room name, the last message and
 * a relative time, and Glide loads the room picture over a default avatar. Tapping the icon opens
 * the profile dialog through LatestUsersAdapter.openShowProfile with the given fragment manager.
 * Tapping the row starts ChatActivity with the receiver's name and id. The list is kept as the
 * reference passed in, so changes to it show only after the adapter is notified.
 */
package com.mivavan.stranger.chat.rando.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivavan.stranger.chat.rando.R;
import com.mivavan.stranger.chat.rando.ui.activity.ChatActivity;

import java.util.List;

import app.data.model.ChatHead;

/**
 * Lists chat heads in the rows of LatestUsersAdapter. Tapping a row opens that chat, and tapping
 * the icon opens the user's profile dialog.
 */
public class AllChatAdapter extends RecyclerView.Adapter<LatestUsersAdapter.ViewHolder> {

    public List<ChatHead> listdata;
    public Context context;
    public FragmentManager fragmentManager;
    public Activity activity;

    public AllChatAdapter(List<ChatHead> listdata, Context context, FragmentManager fragmentManager, Activity activity) {
        this.listdata = listdata;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    @Override
    public LatestUsersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false);
        return new LatestUsersAdapter.ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final LatestUsersAdapter.ViewHolder holder, final int position) {
        // The record is captured as a final local, so both listeners use the chat head of this
        // bind even after the holder is recycled for another position.
        final ChatHead chatHead = listdata.get(position);
        holder.chatNameText.setText(chatHead.rN);
        holder.chatDescriptionText.setText(chatHead.lM);
        holder.chatDateText.setText(formatTime(chatHead.tt));

        // default_avatar shows while rP loads.
        Glide.with(context).load(chatHead.rP)
                .placeholder(R.drawable.default_avatar).into(holder.chatIcon);

        holder.chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatestUsersAdapter.openShowProfile(fragmentManager, chatHead.rId);
            }
        });

        holder.fullChatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChatActivity.class);
                // The extras are spelled "reciever_..." and must match what ChatActivity reads;
                // AppTestSupport.openChat sends the same keys.
                intent.putExtra("reciever_username", chatHead.rN);
                intent.putExtra("reciever_id", chatHead.rId);
                // The activity, not the context, starts the chat, so the intent needs no new-task
                // flag.
                activity.startActivity(intent);
            }
        });
    }

    /**
     * tt holds the time in milliseconds as text; anything else is shown as it is.
     */
    private String formatTime(String tt) {
        try {
            // tt is parsed as milliseconds since the epoch; for example, a value five minutes
            // before now gives text such as "5 minutes ago".
            return DateUtils.getRelativeTimeSpanString(Long.parseLong(tt)).toString();
        } catch (NumberFormatException e) {
            // Long.parseLong(null) also throws NumberFormatException, so a null tt lands here and
            // shows as empty text, while text such as "yesterday" shows unchanged.
            return tt == null ? "" : tt;
        }
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }
}
