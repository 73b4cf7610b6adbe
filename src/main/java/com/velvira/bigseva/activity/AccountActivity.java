/*
 * Lets a customer view and edit the profile and address held in SessionManager, optionally pick a
 * new picture from the gallery, and upload it all as one multipart request. onCreate fills the
 * form from the session. The picker stores the chosen Uri in selectedImage through
 * onActivityResult. The update button checks the fields before updateProfile builds and sends the
 * request. On a "true" status, the server's returned record overwrites the session and
 * MainActivity opens. A "type" extra of "no_data" makes the screen mandatory: no up arrow is
 * enabled, the back key is ignored, and the navigation icon offers to exit instead.
 */
package com.velvira.bigseva.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.CursorLoader;

import com.velvira.bigseva.MainActivity;
import com.velvira.bigseva.R;
import com.velvira.bigseva.http.ServerConnection;
import com.velvira.bigseva.interfaces.APIService;
import com.velvira.bigseva.model.Data;
import com.velvira.bigseva.model.LoginResponse;
import com.velvira.bigseva.session.SessionManager;
import com.velvira.bigseva.utils.Common;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AccountActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private EditText et_name, et_mobile, et_email, et_society, et_pincode, et_city, et_flat, et_landmark, et_area, et_wing_name;
    private Spinner sp_states;
    private Button btn_update;
    /**
     * Gallery Uri of a newly picked picture; it stays null until onActivityResult receives one,
     * and updateProfile attaches an image part only when it is set.
     */
    private Uri selectedImage;
    /**
     * Read once from the launching intent and compared with "no_data" in three places, so callers
     * must supply this extra.
     */
    private String type;
    private CircleImageView iv_profile;
    private TextView tv_edit_pic;
    /**
     * Source of the form's initial values and the store that a successful update rewrites.
     */
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Profile");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);
        type = getIntent().getStringExtra("type");
        if (!type.equals("no_data")) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The listener is set in both modes: a normal visit just finishes, while the no_data mode
        // goes through the exit confirmation dialog.
        toolbar.setNavigationOnClickListener(v -> {
            if (!type.equals("no_data")) {
                finish();
            } else {
                exitByBackKey();
            }
        });
        et_name = findViewById(R.id.et_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_email = findViewById(R.id.et_email);
        et_society = findViewById(R.id.et_society);
        et_flat = findViewById(R.id.et_flat);
        et_area = findViewById(R.id.et_area);
        et_landmark = findViewById(R.id.et_landmark);
        et_city = findViewById(R.id.et_city);
        et_pincode = findViewById(R.id.et_pincode);
        sp_states = findViewById(R.id.sp_states);
        btn_update = findViewById(R.id.btn_update);

        iv_profile = findViewById(R.id.iv_profile);
        tv_edit_pic = findViewById(R.id.tv_edit_pic);
        et_wing_name = findViewById(R.id.et_wing_name);

        session = new SessionManager(this);
        // A failure while reading the session or loading the picture is only logged; fields after
        // the failing call keep their layout values.
        try {
            et_name.setText(session.getString("name"));
            et_email.setText(session.getString("email"));
            et_mobile.setText(session.getString("mobile"));
            et_area.setText(session.getString("area"));
            et_flat.setText(session.getString("flat"));
            et_society.setText(session.getString("society"));
            et_landmark.setText(session.getString("landmark"));
            et_city.setText(session.getString("city"));
            et_pincode.setText(session.getString("pincode"));
            // Picks the entry of the states array that equals the saved state; indexOf gives -1
            // for a name not in the array, and Math.max turns that into 0, so the first entry is
            // chosen.
            sp_states.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.states)).indexOf(session.getString("state"))));
            // The stored image value is appended to the image base URL to form the picture
            // address.
            Common.displayProfileImage(this, iv_profile, ServerConnection.getImageUrl() + session.getString("image"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request code 100 ties the gallery result back to the check in onActivityResult.
        tv_edit_pic.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 100);
        });


        // The checks run in this order and stop at the first empty field, so one tap shows one
        // message; the mobile and wing fields and the state spinner are not checked.
        btn_update.setOnClickListener(v -> {
            if (et_name.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your name");
            } else if (et_email.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your email");
            } else if (et_pincode.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your area pincode");
            } else if (et_city.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your current city name");
            } else if (et_landmark.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter nearby landmark");
            } else if (et_society.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your society name");
            } else if (et_flat.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your flat no");
            } else if (et_area.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter your area name");
            } else {
                // updateProfile opens the progress dialog before it copies the picture, so an
                // IOException thrown there has to close the dialog here.
                try {
                    updateProfile();
                } catch (Exception e) {
                    e.printStackTrace();
                    Common.closeProgressDialog();
                    Common.showMessage(this, "Something went wrong, please try after some time");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored; selectedImage is replaced only by a
        // successful pick, so an earlier choice survives a cancel.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            selectedImage = data.getData();
            Bitmap bitmap;
            try {
                // The bitmap is only a preview; the upload reads the picture again later through
                // selectedImage.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                iv_profile.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a content Uri into a file path. It first asks the media store for the DATA column, and
     * otherwise copies the stream into the cache folder. It throws IOException if that copy cannot
     * be made.
     */
    private String getRealPathFromURI(Uri contentUri) throws IOException {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index =
                cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // A missing column (index -1) or an empty cursor gives null, which leads to the copy
        // below.
        String result = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        if (result == null) {
            // No file path for this picture (newer platforms): a copy in the cache folder is sent instead.
            File copy = new File(getCacheDir(), "profile_" + contentUri.getLastPathSegment());
            // try-with-resources closes both streams even when copying fails, and the exception
            // passes on to updateProfile.
            try (InputStream in = getContentResolver().openInputStream(contentUri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // Copies in chunks of 8192 bytes until read signals end of stream with -1.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            result = copy.getPath();
        }
        return result;
    }

    /**
     * Builds one form-data part for each text field, plus a profile_image part when a picture was
     * picked. It then sends them all in a single updateCustomer call. The dialog opened first is
     * closed by whichever callback runs.
     */
    private void updateProfile() throws IOException {
        Common.showProgressDialog(this);
        // The file is resolved before any field is read, so a failed copy throws before a request
        // is built.
        File file = null;
        if (selectedImage != null) {
            file = new File(getRealPathFromURI(selectedImage));
        }
        String str_name = et_name.getText().toString();
        String str_email = et_email.getText().toString();
        String str_flat = et_flat.getText().toString();
        String str_pincode = et_pincode.getText().toString();
        String str_area = et_area.getText().toString();
        String str_city = et_city.getText().toString();
        String str_landmark = et_landmark.getText().toString();
        String str_state = sp_states.getSelectedItem().toString();
        String str_society = et_society.getText().toString();


        // reg_id comes from the session id, not from the form, so the server record updated is
        // always the one of the signed-in user.
        RequestBody reg_id = RequestBody.create(MediaType.parse("multipart/form-data"), session.getString("id"));
        RequestBody customer_name = RequestBody.create(MediaType.parse("multipart/form-data"), str_name);
        RequestBody customer_email = RequestBody.create(MediaType.parse("multipart/form-data"), str_email);
        RequestBody customer_flat = RequestBody.create(MediaType.parse("multipart/form-data"), str_flat);
        RequestBody customer_pincode = RequestBody.create(MediaType.parse("multipart/form-data"), str_pincode);
        RequestBody customer_area = RequestBody.create(MediaType.parse("multipart/form-data"), str_area);
        // Stays null when no new picture was chosen and is passed to updateCustomer as null.
        MultipartBody.Part profile_image = null;
        if (file != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            profile_image = MultipartBody.Part.createFormData("profile_image", file.getName(), requestBody);
        }
        RequestBody customer_city = RequestBody.create(MediaType.parse("multipart/form-data"), str_city);
        RequestBody customer_landmark = RequestBody.create(MediaType.parse("multipart/form-data"), str_landmark);
        RequestBody customer_state = RequestBody.create(MediaType.parse("multipart/form-data"), str_state);
        RequestBody customer_society_name = RequestBody.create(MediaType.parse("multipart/form-data"), str_society);

        // Lenient parsing lets Gson accept JSON that strict mode would reject.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        APIService api = retrofit.create(APIService.class);
        // The arguments are positional, so their order must match the parameter list of
        // updateCustomer.
        Call<LoginResponse> call = api.updateCustomer(reg_id, customer_name, customer_email, customer_flat, customer_pincode, customer_area, profile_image, customer_city, customer_landmark, customer_state, customer_society_name);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Common.closeProgressDialog();
                // A non-2xx response only closes the dialog; no message is shown and the session
                // is untouched.
                if (response.isSuccessful()) {
                    LoginResponse resp = response.body();
                    // status is a string compared with "true". On success, each profile key is
                    // rewritten from the server's copy, including id and password. The auth and
                    // address flags are also set to true.
                    if (resp.getStatus().equals("true")) {
                        Data data = resp.getData();
                        session.addBoolean("auth", true);
                        session.addBoolean("address", true);
                        session.addString("id", data.getReg_id());
                        session.addString("name", data.getCustomer_name());
                        session.addString("email", data.getCustomer_email());
                        session.addString("mobile", data.getCustomer_mobile());
                        session.addString("password", data.getCustomer_password());
                        session.addString("image", data.getProfile_image());
                        session.addString("flat", data.getFlat_no());
                        session.addString("pincode", data.getPin_code());
                        session.addString("society", data.getCustomer_society_name());
                        session.addString("area", data.getArea());
                        session.addString("landmark", data.getLandmark());
                        session.addString("city", data.getCity());
                        session.addString("state", data.getAddress_state());
                        session.addString("wallet", data.getCustomer_wallet());
                        session.addString("cust_type", data.getCust_type());
                        // Reloads the picture from the new image name before leaving; MainActivity
                        // then opens and this screen finishes, so back does not return here.
                        Common.displayProfileImage(AccountActivity.this, iv_profile, ServerConnection.getImageUrl() + session.getString("image"));
                        Common.showMessage(AccountActivity.this, "Profile data updated successfully");
                        startActivity(new Intent(AccountActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Common.showMessage(AccountActivity.this, resp.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Common.closeProgressDialog();
                Common.showMessage(AccountActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * In the no_data mode the back key does nothing, so the screen cannot be left that way.
     */
    @Override
    public void onBackPressed() {
        if (!type.equals("no_data")) {
            super.onBackPressed();
        }
    }

    /**
     * Asks for confirmation; Yes finishes only this activity, and No just dismisses the dialog.
     */
    protected void exitByBackKey() {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit application?")
                .setPositiveButton("Yes", (dialog, which) -> finish())
                .setNegativeButton("No", (dialog, which) -> {

                }).show();


    }
}
