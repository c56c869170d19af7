/*
 * Lists user summaries as rows, each showing a name, a status, an age and nationality line, and an
 * avatar loaded with Glide. Tapping the avatar opens a profile dialog fragment. Tapping the row
 * starts ChatActivity with the user's username, last-seen value and id as extras. onBindViewHolder
 * reads everything through summary.getUserId(). If anything fails while a row is bound, that row
 * is reset to blank text with no click handlers.
 */
package com.mivavan.stranger.chat.rando.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.mivavan.stranger.chat.rando.R;

import app.data.model.UserSummary;
import com.mivavan.stranger.chat.rando.ui.activity.ChatActivity;
import com.mivavan.stranger.chat.rando.ui.fragment.ShowProfileDialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class LatestUsersAdapter extends RecyclerView.Adapter<LatestUsersAdapter.ViewHolder> {

    /**
     * May be null, which getItemCount treats as an empty list.
     */
    public ArrayList<UserSummary> listdata;
    /**
     * Used by openShowProfile to show and replace the profile dialog.
     */
    public FragmentManager fragmentManager;
    public Context context;

    public LatestUsersAdapter(ArrayList<UserSummary> listdata, Context context, FragmentManager fragmentManager) {
        this.listdata = listdata;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(2131558435, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception while binding is swallowed, and a failing summary leaves the row with
        // empty texts that open nothing, not with what it showed before.
        try {
            final UserSummary summary = listdata.get(position);
            String date_text = "";
            // For example, age 25 and nationality "X" give "25 ⭐ X". A null age gives just "X",
            // and when both are null the line is empty.
            date_text += summary.getUserId().getAge() != null ? summary.getUserId().getAge() + " ⭐ " : "";
            date_text += summary.getUserId().getNationality() != null ? summary.getUserId().getNationality() : "";
            holder.chatDateText.setText(date_text);

            holder.chatNameText.setText(summary.getUserId().getUsername());
            holder.chatDescriptionText.setText(summary.getUserId().getStatus());

            // Handlers are set again on every bind so that a recycled row acts on its current
            // summary.
            holder.chatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShowProfile(fragmentManager, summary.getUserId().getId());
                }
            });

            // When there is no small picture, the branches differ only in the placeholder resource
            // passed, which is chosen by gender.
            if (summary.getUserId().getSmallDP() == null) {
                try {
                    if (summary.getUserId().getGender().equals("Female"))
                        setDifferentDPs("", 2131231282, holder, position);
                    else if (summary.getUserId().getGender().equals("Male"))
                        setDifferentDPs("", 2131231280, holder, position);
                    else
                        setDifferentDPs("", 2131231281, holder, position);
                } catch (Exception e) {
                    // A null gender throws on equals and lands here, getting the same placeholder
                    // as any other value. The comparison is case-sensitive, so "female" also falls
                    // through to this default.
                    setDifferentDPs("", 2131231281, holder, position);

                }
            } else
                setDifferentDPs(summary.getUserId().getSmallDP(), 2131231281, holder, position);

            holder.fullChatItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    // The extra keys are used exactly as spelled here, so changing the spelling
                    // changes the names the extras are sent under.
                    intent.putExtra("reciever_username", summary.getUserId().getUsername());
                    intent.putExtra("reciever_lastseen", summary.getUserId().getLastSeen());
                    intent.putExtra("reciever_id", summary.getUserId().getId());
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            holder.chatDateText.setText("");
            holder.chatNameText.setText("");
            holder.chatDescriptionText.setText("");
            holder.chatIcon.setOnClickListener(null);
            holder.fullChatItem.setOnClickListener(null);
        }

    }


    /**
     * Removes any fragment already tagged "dialog" in the same transaction before showing the new
     * one. show() commits the transaction, so the removal, the back-stack entry and the new dialog
     * all take effect together, and pressing back undoes them.
     */
    static void openShowProfile(FragmentManager fragmentManager, String userid) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ShowProfileDialogFragment showProfileDialogFragment = new ShowProfileDialogFragment(userid);
        showProfileDialogFragment.show(ft, "dialog");
    }

    private void setDifferentDPs(String from, int placeholder, ViewHolder holder, int position) {
        // DiskCacheStrategy.ALL tells Glide to keep both the original and the transformed data in
        // its disk cache.
        Glide.with(context).load(from)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder).into(holder.chatIcon);

    }

    @Override
    public int getItemCount() {
        if (listdata == null) {
            return 0;
        }
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView chatNameText;
        public TextView chatDescriptionText;
        public TextView chatDateText;
        public ImageView chatIcon;
        public RelativeLayout fullChatItem;

        /**
         * The views are looked up once per created row and then reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            this.chatNameText = itemView.findViewById(2131361967);
            this.chatDescriptionText = itemView.findViewById(2131361962);
            this.chatDateText = itemView.findViewById(2131361961);
            this.chatIcon = itemView.findViewById(R.id.icon);
            this.fullChatItem = itemView.findViewById(2131362079);

        }
    }

}
