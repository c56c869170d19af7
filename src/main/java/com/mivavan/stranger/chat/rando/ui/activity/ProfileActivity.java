/*
 * Shows and edits the signed-in user's profile. onCreate watches the locally stored PersonalData
 * for the session user and copies its fields into the text views and into profileMap. The age,
 * gender, nationality and status dialogs change only the views and profileMap. Nothing reaches the
 * server until saveProfileChanges sends the whole map and, on a 200, writes it back to the local
 * store. uploadDP gets storage permission and opens the image picker, then onActivityResult
 * compresses, re-saves and uploads the chosen picture. deleteAccount asks for confirmation through
 * DeleteAccountListener, whose callback ends in logout.
 */
package com.mivavan.stranger.chat.rando.ui.activity;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.mivavan.stranger.chat.rando.R;
import com.mivavan.stranger.chat.rando.network.Database;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;
import app.ChatRepository;
import app.SessionManager;
import app.data.ApiClient;
import app.data.PersonalDataDao;
import app.data.UserApi;
import app.data.model.PersonalData;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Request code that uploadDP passes to startActivityForResult; onActivityResult acts only on a
     * result carrying this code.
     */
    public static final int PICK_IMAGE = 1;
    public TextView gender_tv,age_tv,status_tv,nat_tv,username_tv;
    public ChatRepository repository;
    public PersonalDataDao personalDataDao;
    public CheckBox notif_checkbox;
    /**
     * The age picker's value: set to the value the picker starts at when the dialog opens, then
     * by its change listener to each value the wheel is turned to.
     */
    public int selectedValueFromPicker;
    /**
     * Pending profile edits keyed by the names the server receives: status, nationality, age,
     * gender and isNotifOn. onCreate fills it from the local record, each setter dialog overwrites
     * one key, and saveProfileChanges sends it whole, so a key may still hold null when the record
     * had no value.
     */
    public Map<String,String> profileMap;
    public  ProgressBar progress_bar;

    /**
     * Must run after setContentView, because findViewById searches the layout that call inflated;
     * onCreate keeps that order.
     */
    private void initViews()
    {
        status_tv = findViewById(R.id.status_tv);
        gender_tv = findViewById(R.id.gender_tv);
        age_tv = findViewById(R.id.age_tv);
        nat_tv = findViewById(R.id.nat_tv);
        username_tv = findViewById(R.id.username_tv);
        notif_checkbox = findViewById(R.id.notif_checkbox);
        progress_bar = findViewById(R.id.progress_bar);
    }

    /**
     * Writes the bitmap as a JPEG into Pictures/AnonyChat under a name such as IMG_<millis>.jpg
     * and returns that file's absolute path. It returns "" when the write throws.
     */
    private String saveImage(Bitmap finalBitmap) {

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root, "AnonyChat");
        // Creates the folder when it is missing
        if (!myDir.exists()) {
            myDir.mkdirs();
        }


        String fname = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        // try-with-resources closes the stream before the catch block runs, so the delete there
        // works on a closed file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the JPEG at its highest quality; the size cut comes from the
            // Compressor step in onActivityResult.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        }
        catch (Exception e) {
            // A failed write leaves no empty or partial file in the gallery folder.
            file.delete();
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The UserApi is built before the dialog opens so DeleteAccountListener can hold it. The No
     * button has a null listener, so it only closes the dialog. The view is carried through the
     * listener to logout.
     */
    public void deleteAccount(View view) {
        UserApi userApi = ApiClient.createRetrofit(this).create(UserApi.class);

        new AlertDialog.Builder(this)
                .setTitle("Delete account")
                .setMessage("Are you sure you want to Permanently delete your account ? \n NOTE - You will not be able to recover your account again.")
                .setPositiveButton(android.R.string.yes, new DeleteAccountListener(this,userApi,view))
                .setNegativeButton(android.R.string.no,null )
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();


    }


    @SuppressWarnings("deprecation")
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }




    /**
     * Signs out by clearing all of the app's data, which also removes the session and local
     * database. Exceptions are only printed.
     */
    public void logout(View view) {

        // Signing out is done by wiping all of the app's data
        try {
            // KITKAT is API 19, the first level that has clearApplicationUserData. Older devices
            // instead run the pm clear shell command on this app's own package name.
            if(Build.VERSION_CODES.KITKAT<=Build.VERSION.SDK_INT){
                ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();

            }else{
                String packageName=getApplicationContext().getPackageName();
                Runtime runtime=Runtime.getRuntime();
                runtime.exec("pm clear "+packageName);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled pick, or a result with another request code, falls through with no action.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {

            if (intent != null && intent.getData() != null) {

                final Uri uri = intent.getData();

                try {


                    File imageFile = new File(getPath(uri));

                    // Compressor writes a smaller copy into Pictures. That copy is decoded back to
                    // a bitmap so saveImage can store it as a JPEG in Pictures/AnonyChat, and the
                    // saved file is the one that is uploaded.
                    Compressor compressor = new Compressor(this);
                    compressor.setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
                    Bitmap compressedImageBitmap = BitmapFactory.decodeFile(compressor.compressToFile(imageFile).getAbsolutePath());
                    final String sendImagePath = saveImage(compressedImageBitmap);


                    final File file = new File(sendImagePath);
                    // The image goes in a form field named "dp", typed image/jpeg and named after
                    // the saved file.
                    MultipartBody.Part body = MultipartBody.Part.createFormData("dp", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));

                    UserApi userApi = ApiClient.createRetrofit(this).create(UserApi.class);

                    Toast.makeText(this, "Uploading. Please Wait ...",Toast.LENGTH_SHORT).show();
                    // The progress bar stays visible until one of the two callbacks hides it.
                    progress_bar.setVisibility(View.VISIBLE);

                    userApi.uploadProfilePicture(body).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            progress_bar.setVisibility(View.GONE);

                            if (response.code() == 200) {

                                Toast.makeText(ProfileActivity.this, "Profile Picture Updated", Toast.LENGTH_SHORT).show();
                                // The preview is reloaded from the picked uri rather than from the
                                // server. DiskCacheStrategy.NONE stops Glide from writing this
                                // image to its disk cache.
                                RequestBuilder<Drawable> glideRequest = Glide.with(getApplicationContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE);

                                glideRequest.placeholder(R.drawable.default_profile_pic).into((ImageView)findViewById(R.id.big_profile_iv));
                                // Stores the picked file's path, not the compressed copy's,
                                // against the session user id.
                                repository.updateProfilePicture(new SessionManager(getApplicationContext()).getUserId(),getPath(uri));

                            }

                            else {

                                // Any result other than 200 shows the text of response.errorBody() as a
                                // toast.
                                try {
                                    Toast.makeText(ProfileActivity.this, response.errorBody().string(), Toast.LENGTH_SHORT).show();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            progress_bar.setVisibility(View.GONE);
                            Toast.makeText(ProfileActivity.this, "Can't set profile picture. Try again", Toast.LENGTH_SHORT).show();
                            t.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    // Any failure while reading, compressing, saving or building the request is
                    // only printed, and no upload is started.
                    e.printStackTrace();
                }


            } else {
                // A result without data, or without a data Uri, gets this toast instead.
                Toast.makeText(this, "Can't set profile picture. Error from Phone", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        initViews();
        setSupportActionBar(findViewById(R.id.profile_toolbar));
        getSupportActionBar().setTitle("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        repository = new ChatRepository(getApplication());

        profileMap = new HashMap<>();
        username_tv.setText(new SessionManager(this).getUsername());

        personalDataDao = Database.getInstance(this).personalDataDao();
        // LiveData calls onChanged with each new value of the record while this activity is at
        // least started, so the views and map follow changes made to the stored row.
        personalDataDao.getPersonalData(new SessionManager(this).getUserId()).observe(this, new Observer<PersonalData>() {
            @Override
            public void onChanged(PersonalData personalData) {
                // With no stored row for this user, the views keep their layout text and the map
                // stays empty. saveProfileChanges would then send only isNotifOn.
                if(personalData != null)
                {
                    // A null field is still put in the map with a null value, so after the first
                    // record the map always holds all four keys.
                    if(personalData.st!=null){
                        status_tv.setText(personalData.st);
                        profileMap.put("status",personalData.st);
                    }
                    else {
                        profileMap.put("status", null);
                    }
                    if(personalData.nat!=null){
                        nat_tv.setText(personalData.nat);
                        profileMap.put("nationality",personalData.nat);
                    }
                    else {
                        profileMap.put("nationality", null);
                    }
                    if(personalData.age!=null){
                        age_tv.setText(personalData.age);
                        profileMap.put("age",personalData.age);
                    }
                    else {
                        profileMap.put("age", null);
                    }
                    if(personalData.gen!=null){
                        gender_tv.setText(personalData.gen);
                        profileMap.put("gender",personalData.gen);
                    }
                    else {
                        profileMap.put("gender", null);
                    }
                    // Only the exact string "false" unchecks the box. Any other value, such as
                    // "true", counts as on and leaves the checkbox in its layout state.
                    if(personalData.isNotifOn.equals("false")){
                        notif_checkbox.setChecked(false);
                        profileMap.put("isNotifOn","false");

                    }
                    else {
                        profileMap.put("isNotifOn","true");

                    }
                    // ppu is the stored picture address; the default picture shows as a
                    // placeholder while it loads.
                    Glide.with(ProfileActivity.this).load(personalData.ppu).placeholder(R.drawable.default_profile_pic).into((ImageView)findViewById(R.id.big_profile_iv));

                }
            }
        });



    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The checkbox state is read only here, because toggling it changes nothing else. On a 200 the
     * map is saved locally as a new PersonalData, so the local copy matches what the server
     * accepted. On other codes or failures the edits stay only in the views and the map.
     */
    public void saveProfileChanges(View view) {
        if(notif_checkbox.isChecked()){
            profileMap.put("isNotifOn","true");

        }
        else
        {
            profileMap.put("isNotifOn","false");

        }
        UserApi userApi = ApiClient.createRetrofit(this).create(UserApi.class);
        userApi.updateUser(profileMap).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.code()==200)
                {
                    Toast.makeText(ProfileActivity.this, "Profile Updated", Toast.LENGTH_SHORT).show();
                    // Constructor order is user id, gender, nationality, status, age, isNotifOn;
                    // no picture value is passed here.
                    PersonalData personalData = new PersonalData(new SessionManager(ProfileActivity.this).getUserId(),profileMap.get("gender"),profileMap.get("nationality"),profileMap.get("status"),profileMap.get("age"),profileMap.get("isNotifOn"));
                    repository.insertPersonalData(personalData);
                }
                else {
                    Toast.makeText(ProfileActivity.this, "Profile not updated. Try again", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(ProfileActivity.this, "Profile not updated. Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The picker covers 16 to 99 and does not wrap, so the wheel stops at both ends. The value is
     * read after setMinValue, which raises a lower value up to the minimum. If the user taps OK
     * without turning the wheel, 16 is stored, whatever age was shown before.
     */
    public void setAge(View view) {
        View age_view = getLayoutInflater().inflate(R.layout.numberpicker_dialog,null);
        AlertDialog ageDialog = new AlertDialog.Builder(this).create();
        ageDialog.setTitle("Select Your Age");
        NumberPicker numberPicker = age_view.findViewById(R.id.number_picker);
        numberPicker.setMaxValue(99);
        numberPicker.setMinValue(16);
        numberPicker.setWrapSelectorWheel(false);
        selectedValueFromPicker = numberPicker.getValue();
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                selectedValueFromPicker = newVal;

            }
        });

        ageDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The map gets the chosen age as a string, e.g. "27", the same form the local
                // record uses.
                age_tv.setText(String.valueOf(selectedValueFromPicker));
                profileMap.put("age",String.valueOf(selectedValueFromPicker));

            }
        });
        ageDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves both the age view and the map unchanged.
                ageDialog.dismiss();
            }
        });

        ageDialog.setView(age_view);
        ageDialog.show();
    }

    /**
     * setCancelable(false) means only OK or Cancel can close the dialog. When no radio button is
     * checked, getCheckedRadioButtonId returns -1, so OK takes the else branch and stores
     * "Female".
     */
    public void setGender(View view) {
        View gender_view = getLayoutInflater().inflate(R.layout.dialog_gender,null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("I am a");
        dialog.setCancelable(false);
        final RadioGroup genderGroup  = gender_view.findViewById(R.id.radioSex);


        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                if(genderGroup.getCheckedRadioButtonId() == R.id.male_radio)
                {
                    gender_tv.setText("Male");
                    profileMap.put("gender","Male");
                }else {
                    gender_tv.setText("Female");
                    profileMap.put("gender","Female");

                }
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                dialog.dismiss();
            }
        });
        dialog.setView(gender_view);

        dialog.show();
    }

    /**
     * The value from country.getName() is shown and stored under "nationality". It is sent only by
     * saveProfileChanges.
     */
    public void setNationality(View view) {
        CountryPicker.Builder countryPicker = new CountryPicker.Builder();
        countryPicker.with(this);
        countryPicker.listener(new OnCountryPickerListener() {
            @Override
            public void onSelectCountry(Country country) {
                nat_tv.setText(country.getName());
                profileMap.put("nationality",country.getName());

            }
        });
        countryPicker.build().showDialog(this);
    }

    /**
     * The edit box starts with the status now shown. OK stores whatever text it holds, including
     * an empty string, and Cancel keeps the old value.
     */
    public void setStatus(View view) {
        View v = getLayoutInflater().inflate(R.layout.dialog_edittext_status,null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Write you status");
        dialog.setCancelable(false);
        final EditText statusEdit = v.findViewById(R.id.status_edittext);
        statusEdit.setText(status_tv.getText().toString());
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                String status = statusEdit.getText().toString();
                status_tv.setText(status);
                profileMap.put("status",status);

            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                dialog.dismiss();
            }
        });
        dialog.setView(v);
        dialog.show();

    }

    /**
     * The intent is built before the permission check so the grant callback can launch it. Both
     * storage permissions are requested because onActivityResult reads the picked file and
     * saveImage writes into Pictures. If either is denied, the picker never opens and only a toast
     * is shown.
     */
    public void uploadDP(View view) {


        final Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        TedPermission.Builder permissionRequest = TedPermission.create();
        permissionRequest.setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Toast.makeText(ProfileActivity.this, "Permission Granted", Toast.LENGTH_SHORT).show();
                startActivityForResult(intent, PICK_IMAGE);

            }
            @Override
            public void onPermissionDenied(List<String> list) {
                Toast.makeText(ProfileActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();

            }
        });
        permissionRequest.setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");
        permissionRequest.setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        permissionRequest.check();
    }
}
