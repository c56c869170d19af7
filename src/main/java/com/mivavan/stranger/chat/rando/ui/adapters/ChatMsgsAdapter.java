/*
 * Shows a chat conversation in a RecyclerView and lets the user preview or download received
 * images. getItemViewType picks one of four row types from the sender id and the message text,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Received images
 * without the literal marker show a fixed bitmap and get an ImageOptionsClickListener, whose
 * dialog calls downloadImageHelper. That method asks for storage permissions first. A
 * DownloadImageTask then fetches the bitmap off the main thread, and onPostExecute passes it to
 * saveImage, which writes a JPEG, requests a media scan and records the local path through
 * ChatRepository.
 */
package com.mivavan.stranger.chat.rando.ui.adapters;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.mivavan.stranger.chat.rando.R;

import app.data.model.ChatMessageEntity;
import com.bumptech.glide.Glide;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.stfalcon.imageviewer.StfalconImageViewer;
import app.ChatRepository;
import app.MessageConstants;
import app.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ChatMsgsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and read on every call, so a caller that changes this list must notify the
     * adapter itself. There is no null check, so the list must be non-null before the RecyclerView
     * asks for its size.
     */
    public List<ChatMessageEntity> listdata;
    /**
     * Used for Glide, toasts, SessionManager, permission checks and file saves.
     * ImageOptionsClickListener and ImageOptionsDialogListener reach it through this public field
     * to build dialogs and viewers.
     */
    public Context context;

    public ChatMsgsAdapter(List<ChatMessageEntity> listdata, Context context) {
        this.listdata = listdata;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    // 1/2: text messages, 11/22: image messages
    @Override
    public int getItemViewType(int position) {

        // A new SessionManager is built on each lookup. When rID equals the session's user id the
        // row is 2 or 22, and any other rID gives 1 or 11. For example, rID "u7" with session id
        // "u7" and mT "hi" gives 2. A null rID or mT throws.
        if (((listdata.get(position)).rID).equals(new SessionManager(context).getUserId())) {
            // A message is an image when mT contains "AnonyChat" or MessageConstants.IMAGE_TAG. For
            // image rows, mT itself is the image address.
            if (listdata.get(position).mT.contains("AnonyChat") || listdata.get(position).mT.contains(MessageConstants.IMAGE_TAG))
                return 22;
            else
                return 2;
        } else {
            // For example, mT "hello" gives 1, and an mT containing IMAGE_TAG gives 11.
            if (listdata.get(position).mT.contains("AnonyChat") || listdata.get(position).mT.contains(MessageConstants.IMAGE_TAG))
                return 11;
            else
                return 1;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView gives each holder the type that getItemViewType returned when the holder
        // was created, so each cast below matches the class that onCreateViewHolder built. A type
        // outside the four cases binds nothing.
        switch (holder.getItemViewType()) {
            case 1:
                ViewHolderUser1 viewHolderUser1 = (ViewHolderUser1) holder;
                ChatMessageEntity data = listdata.get(position);
                viewHolderUser1.message_tv.setText(data.mT);
                // tt must hold the epoch time as a decimal string. A null or non-numeric value
                // makes parseLong throw while the row is bound.
                viewHolderUser1.time_tv.setReferenceTime(Long.parseLong(data.tt));
                break;
            case 2:
                ViewHolderUser2 viewHolderUser2 = (ViewHolderUser2) holder;
                ChatMessageEntity data2 = listdata.get(position);
                viewHolderUser2.message_tv.setText(data2.mT);
                viewHolderUser2.time_tv.setReferenceTime(Long.parseLong(data2.tt));
                break;
            case 11:
                ViewHolderUser1Image viewHolderUser1Image = (ViewHolderUser1Image) holder;
                ChatMessageEntity data11 = listdata.get(position);
                // Only a received image whose mT contains the literal marker is loaded straight
                // from mT. An image that matched only IMAGE_TAG takes the else branch, and that
                // branch is the only path that leads to a download.
                if (data11.mT.contains("AnonyChat")) {
                    Glide.with(context)
                            .load(data11.mT)
                            .placeholder(2131231281)
                            .centerCrop()
                            .into(viewHolderUser1Image.image_message);
                    // The viewer takes an array, and this one has a single element, so the viewer
                    // shows just this image.
                    String[] images = {data11.mT};

                    // Setting a new listener on every bind replaces the one left on a recycled
                    // holder, so a reused row opens its current message's image.
                    viewHolderUser1Image.image_message.setOnClickListener(v -> {
                        StfalconImageViewer.Builder imageViewer = new StfalconImageViewer.Builder<String>(context, images, (imageView, image) -> Glide.with(context).load(image).into(imageView));
                        imageViewer.withBackgroundColor(Color.GRAY);
                        imageViewer.withTransitionFrom(viewHolderUser1Image.image_message);
                        imageViewer.show();
                    });
                } else {
                    // A fixed resource is shown instead of mT. The real image is fetched only when
                    // the user chooses preview or download.
                    Glide.with(context)
                            .asBitmap()
                            .load(2131230832)
                            .centerCrop()
                            .into(viewHolderUser1Image.image_message);
                    // The listener captures this message and this holder. The holder's
                    // progress_bar is the one that the download shows and hides.
                    viewHolderUser1Image.image_message.setOnClickListener(new ImageOptionsClickListener(this, data11, viewHolderUser1Image));
                }
                break;
            case 22:
                ViewHolderUser2Image viewHolderUser2Image = (ViewHolderUser2Image) holder;
                ChatMessageEntity data22 = listdata.get(position);
                // Image rows of type 22 always load mT directly and open the viewer on tap, with
                // no options dialog, whichever marker matched.
                Glide.with(context)
                        .load(data22.mT)

                        .placeholder(2131231281)
                        .centerCrop()
                        .into(viewHolderUser2Image.image_message);
                String[] images = {data22.mT};

                viewHolderUser2Image.image_message.setOnClickListener(v -> {
                    StfalconImageViewer.Builder imageViewer = new StfalconImageViewer.Builder<String>(context, images, (imageView, image) -> Glide.with(context).load(image).into(imageView));
                    imageViewer.withBackgroundColor(Color.GRAY);
                    imageViewer.withTransitionFrom(viewHolderUser2Image.image_message);
                    imageViewer.show();
                });
                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Any viewType other than 1, 2 or 11 falls through to the last branch and gets the type-22
        // layout.
        if (viewType == 1) {
            View itemView = layoutInflater.inflate(2131558439, parent, false);
            return new ViewHolderUser1(itemView);
        } else if (viewType == 2) {
            View itemView = layoutInflater.inflate(2131558441, parent, false);
            return new ViewHolderUser2(itemView);
        } else if (viewType == 11) {
            View itemView = layoutInflater.inflate(2131558440, parent, false);
            return new ViewHolderUser1Image(itemView);
        } else {
            View itemView = layoutInflater.inflate(2131558442, parent, false);
            return new ViewHolderUser2Image(itemView);
        }
    }



    public static class ViewHolderUser1Image extends RecyclerView.ViewHolder {
        public RelativeTimeTextView time_tv;
        public ImageView image_message;

        public ProgressBar progress_bar;

        public ViewHolderUser1Image(View itemView) {
            super(itemView);
            time_tv = itemView.findViewById(2131362396);
            image_message = itemView.findViewById(2131362109);

            // The download flow receives this bar through ImageOptionsClickListener.holder.
            progress_bar = itemView.findViewById(R.id.progress_bar);

        }
    }


    public static class ViewHolderUser2Image extends RecyclerView.ViewHolder {
        public RelativeTimeTextView time_tv;
        public ImageView image_message;
        public ProgressBar progress_bar;

        public ViewHolderUser2Image(View itemView) {
            super(itemView);
            time_tv = itemView.findViewById(2131362396);
            image_message = itemView.findViewById(2131362109);

            progress_bar = itemView.findViewById(R.id.progress_bar);

        }
    }

    public static class ViewHolderUser1 extends RecyclerView.ViewHolder {
        public RelativeTimeTextView time_tv;
        public TextView message_tv;

        public ViewHolderUser1(View itemView) {
            super(itemView);
            time_tv = itemView.findViewById(2131362396);
            message_tv = itemView.findViewById(2131362395);
        }
    }

    public static class ViewHolderUser2 extends RecyclerView.ViewHolder {
        public RelativeTimeTextView time_tv;
        public TextView message_tv;
        public ImageView user_reply_status_iv;

        public ViewHolderUser2(View itemView) {
            super(itemView);
            time_tv = itemView.findViewById(2131362396);
            message_tv = itemView.findViewById(2131362395);

        }
    }

    /**
     * The download starts only from onPermissionGranted(). onPermissionDenied() receives the permission list and just shows a toast,
     * so nothing is fetched in that case.
     */
    final void downloadImageHelper(ChatMessageEntity message, ProgressBar progressBar) {
        // check() returns at once, and one of the two callbacks runs later with the user's answer.
        // Code placed after check() therefore cannot assume the download has started.
        TedPermission.create()
                .setPermissionListener(new PermissionListener() {

                    @Override
                    public void onPermissionGranted() {
                        Toast.makeText(context, "Downloading. Please Wait...", Toast.LENGTH_SHORT).show();
                        // The bar is shown before the task starts, and onPostExecute hides it
                        // again whether or not the download worked.
                        progressBar.setVisibility(View.VISIBLE);
                        // Each grant builds a new task, because an AsyncTask instance can run only
                        // once. mT is passed as the address to fetch.
                        new DownloadImageTask(progressBar).execute(message.mT);


                    }

                    @Override
                    public void onPermissionDenied(List<String> permissions) {
                        Toast.makeText(context, "Permission Denied\n", Toast.LENGTH_SHORT).show();

                    }
                }).setDeniedMessage("If you reject permission,you can not use this service" + "\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * It is an inner class so that it can reach the adapter's context and saveImage.
     * doInBackground runs on a worker thread and onPostExecute runs on the main thread. failed is
     * written on the worker thread and read afterwards in onPostExecute.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, DownloadImageTask.DownloadResult> {
        public String tag = "DownloadImage";
        public ProgressBar progressBar;
        public boolean failed = false;

        public DownloadImageTask(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public DownloadResult doInBackground(String... urls) {
            // Only the first argument is used, which matches the single address passed by
            // downloadImageHelper.
            return new DownloadResult(urls[0], downloadBitmap(urls[0]));
        }

        public final Bitmap downloadBitmap(String url) {
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);

                // A bad URL, or a network or stream error, sets failed and leaves bm null.
                // decodeStream returns null for data it cannot decode without throwing, which
                // onPostExecute reports as a failure too.
                InputStream is = aURL.openStream();
                bm = BitmapFactory.decodeStream(is);

                is.close();
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
            }

            return bm;
        }

        @Override
        public void onPostExecute(DownloadResult result) {
            // The save is attempted before the failure check. A null bitmap makes saveImage's
            // write fail, so in that case the user sees only the failure toast below.
            saveImage(result.bitmap, result.url);
            if (failed || result.bitmap == null)
                Toast.makeText(context, "Image Not Downloaded. Ask sender to send it again", Toast.LENGTH_SHORT).show();
            // The bar is hidden in every outcome, success or failure.
            progressBar.setVisibility(View.GONE);

        }

        /**
         * Pairs the source address with the bitmap, so that saveImage can record which message the
         * saved file came from.
         */
        public class DownloadResult {
            public String url;
            public Bitmap bitmap;

            public DownloadResult(String url, Bitmap bitmap) {
                this.url = url;
                this.bitmap = bitmap;
            }
        }
    }

    private void saveImage(Bitmap finalBitmap, String url) {
        // Files go into a fixed subfolder of the shared public Pictures directory.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AnonyChat");

        if (!myDir.exists()) {
            // The result of mkdirs is not checked. If the folder still does not exist, the
            // FileOutputStream constructor throws and the outer catch logs the error.
            myDir.mkdirs();
        }

        // The name is built from the current millisecond count. For example, a count of 1000 gives
        // IMG_1000.jpg.
        String fname = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);

        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 100 is the highest JPEG quality setting.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (Exception e) {
                // A failed write, as with no bitmap, leaves no empty file behind.
                file.delete();
                // Rethrowing sends control to the outer catch, so the success toast, the gallery
                // scan and the path record are all skipped after a failed write.
                throw e;
            }
            Toast.makeText(context, "Image saved in Gallery", Toast.LENGTH_SHORT).show();
            galleryAddPic(file);
            // The mapping from the message address to the local path is stored only after the file
            // has been written successfully.
            new ChatRepository(context).saveImagePath(url, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void galleryAddPic(File file) {

        // Asks the media scanner to index the new file so that gallery apps can list it. The null
        // MIME type array lets the scanner infer the type from the .jpg extension.
        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }
}
