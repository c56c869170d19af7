/*
 * Shows one user's profile in a dialog: a picture and several text fields, fetched by profile id.
 * onCreateView binds the views, reads the id from the arguments, and starts two separate Retrofit
 * requests. One fetches a large picture URL that Glide loads into dp_iv; the other fetches user
 * info that fills the text views. The picture URL is handed to the tap handler through a
 * one-element array, and a tap opens a full-screen viewer. The progress bar reflects only the
 * picture request.
 */
package com.mivavan.stranger.chat.rando.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mivavan.stranger.chat.rando.R;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.loader.ImageLoader;

import app.data.ApiClient;
import app.data.UserApi;
import app.data.model.ImageUrl;
import app.data.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ShowProfileDialogFragment extends DialogFragment {

    /**
     * Inflated root kept so initViews and the callbacks can find views in it.
     */
    public View v;
    public ImageView dp_iv;
    public ProgressBar progress_bar;
    public TextView username_tv, status_tv, gender_tv, age_tv, nationality_tv;

    /**
     * The framework uses the no-argument constructor when it recreates the fragment. profileId is
     * then read back from the arguments that the other constructor set.
     */
    public ShowProfileDialogFragment() {}

    private void initViews() {
        username_tv = v.findViewById(R.id.username_tv);
        status_tv = v.findViewById(R.id.status_tv);
        age_tv = v.findViewById(R.id.age_tv);
        nationality_tv = v.findViewById(R.id.nationality_tv);
        gender_tv = v.findViewById(R.id.gender_tv);
        dp_iv = v.findViewById(R.id.dp_iv);
        progress_bar = v.findViewById(R.id.progress_bar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.show_profile_dialog, container, false);

        initViews();
        // Reading the id back from the arguments overwrites the field, which after a recreation
        // through the no-argument constructor would otherwise be unset.
        profileId = requireArguments().getString("profileId");
        // Shows the default person icon at once, before the picture request answers.
        Glide.with(getContext()).load(R.drawable.ic_person_white_black).into((ImageView) v.findViewById(R.id.dp_iv));
        Retrofit retrofit = ApiClient.createRetrofit(getContext());
        UserApi apiInterface = retrofit.create(UserApi.class);
        // A one-element array so the anonymous callback can store the URL and the click handler
        // can read it later; until the response arrives it holds only a placeholder.
        String[] urls = {""};
        Call<ImageUrl> pictureCall = apiInterface.getProfilePicture("large", profileId);
        pictureCall.enqueue(new Callback<ImageUrl>() {

            @Override
            public void onResponse(Call<ImageUrl> call, Response<ImageUrl> response) {
                // For a 400 with no body or no url, the spinner is hidden and nothing more is
                // done.
                if (response.code() == 400) {
                    if (response.body() == null || response.body().url == null) {
                        progress_bar.setVisibility(View.GONE);
                        return;
                    }
                }

                // A null body from any other status ends the request the same way.
                if (response.body() == null) {
                    progress_bar.setVisibility(View.GONE);
                    return;
                }

                urls[0] = response.body().url;

                // Stops if the fragment is no longer attached, since Glide.with needs a live
                // activity; in that case the progress bar is not touched.
                if (getActivity() == null)
                    return;

                RequestBuilder<Drawable> thumbnailRequest =
                        Glide.with(getActivity())
                                .load(response.body().url);

                // Both listener methods hide the spinner and return false, so Glide still sets the
                // loaded image or error state on the target itself.
                thumbnailRequest.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        progress_bar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        progress_bar.setVisibility(View.GONE);
                        return false;
                    }
                });

                // The person icon stays shown while the remote picture loads.
                thumbnailRequest = thumbnailRequest.placeholder(R.drawable.ic_person_white_black);

                thumbnailRequest.into((ImageView) v.findViewById(R.id.dp_iv));
            }

            @Override
            public void onFailure(Call<ImageUrl> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
            }
        });

        // The click reads urls when it happens, so it uses the fetched URL only if the picture
        // response has already arrived.
        dp_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StfalconImageViewer.Builder imageViewer = new StfalconImageViewer.Builder<>(getContext(), urls, new ImageLoader<String>() {
                    @Override
                    public void loadImage(ImageView imageView, String url) {

                        Glide.with(getContext()).load(url).into(imageView);
                    }
                });
                imageViewer.withBackgroundColor(Color.GRAY);

                // The viewer opens with an animation that starts from the small profile picture.
                imageViewer.withTransitionFrom(dp_iv);
                imageViewer.show();
            }
        });

        // The server looks the user up by the "_id" field carrying this profile id.
        Map<String, String> params = new HashMap<>();
        params.put("_id", profileId);
        Call<UserInfo> call = apiInterface.getUserById(params);
        call.enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                // Only a 200 fills the fields; any other status leaves the layout's default texts
                // in place.
                if (response.code() == 200) {
                    UserInfo userInfo = response.body();
                    // A missing username leaves the name view as it is, while the other fields
                    // fall back to "not set" texts.
                    if (userInfo.getUsername() != null)
                        username_tv.setText(userInfo.getUsername());

                    if (userInfo.getStatus() != null)
                        status_tv.setText(userInfo.getStatus());
                    else
                        status_tv.setText("Status not set");

                    if (userInfo.getAge() != null)
                        age_tv.setText(String.valueOf(userInfo.getAge()));
                    else
                        age_tv.setText("Age not set");

                    if (userInfo.getNationality() != null)
                        nationality_tv.setText(userInfo.getNationality());
                    else
                        nationality_tv.setText("Country not selected");

                    if (userInfo.getGender() != null)
                        gender_tv.setText(userInfo.getGender());
                    else
                        gender_tv.setText("Gender not selected");
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                // A failed user-info request is only printed; the dialog stays open with its
                // default texts.
                t.printStackTrace();
            }
        });
        return v;
    }


    /**
     * Set by the one-argument constructor and kept in the arguments, which outlive a recreation.
     * Both requests in onCreateView depend on it.
     */
    public String profileId;

    /**
     * Stores the id both in the field and under the "profileId" key that onCreateView reads, so
     * both places must use the same key.
     */
    public ShowProfileDialogFragment(String profileId) {
        this.profileId = profileId;
        Bundle arguments = new Bundle();
        arguments.putString("profileId", profileId);
        setArguments(arguments);
    }
}
