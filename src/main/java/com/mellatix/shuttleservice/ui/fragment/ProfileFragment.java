/*
 * Profile screen that lets the signed-in user replace their profile picture and change their
 * password, each by posting a JSON body to the same server endpoint through the Volley queue.
 * Tapping the picture checks storage permissions and then opens an image picker. Its result comes
 * back through onActivityResult to a listener that stores the local path in PATH_IMG and shows it
 * as a preview. The change button uploads that file as Base64, and a non-empty file name from the
 * server is turned into a URL and sent in a second request; only when that request succeeds does
 * the session's profile URL change. The apply button validates the three password fields and posts
 * the new password, and all three network flows share the single progress dialog field.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;
import com.mellatix.shuttleservice.core.pojo.RegParams;
import com.mellatix.shuttleservice.core.pojo.RegistrationRequest;
import com.mellatix.shuttleservice.core.pojo.RegistrationResponse;
import com.mellatix.shuttleservice.core.pojo.UpdateImgParams;
import com.mellatix.shuttleservice.core.pojo.UpdateImgRequest;
import com.mellatix.shuttleservice.core.pojo.UploadImageParams;
import com.mellatix.shuttleservice.core.pojo.UploadImageRequest;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.VolleyErrorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * One instance acts as the click listener for the picture and both buttons and as the text watcher
 * for all three password fields, so the callbacks below tell the sources apart by view id or by
 * the changed text.
 */
public class ProfileFragment extends BaseFragment implements FragmentProvider, View.OnClickListener,TextWatcher {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on this code
     * and hands any other code to the superclass.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private final String TAG = "ProfileFragment";
    private ImageView profileImg;
    private EditText oldPwd, newPwd, confirmPwd;
    private TextInputLayout tiloldPwd, tilnewPwd, tilconfirmPwd;
    private Button btnChange, btnApply;
    private TextView customerId;
    private ProgressDialog progress;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * User name read from the session once in onCreate and shown in the customer label; the
     * password and image requests read the session again instead of this field.
     */
    private String customer_id;
    /**
     * Chooser type remembered so reinitializeImageChooser can rebuild a manager of the same kind
     * when the manager field is null at result time.
     */
    private int chooserType;
    private ImageChooserManager imageChooserManager;
    /**
     * Value returned by choose(), kept so a rebuilt manager can be reinitialized with it.
     */
    private String filePath;
    /**
     * Local path of the last accepted picture; it stays null until a jpg, jpeg or png is chosen,
     * and the change button will not upload while it is null.
     */
    private String PATH_IMG = null;
    /**
     * Profile URL the session held when the view was created; the preview is set back to it when
     * the upload or the URL update is rejected.
     */
    private String previousUrl = null;

    public ProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loader comes from the shared Volley helper, and the options show the app logo while
        // loading, for an empty URI and on failure, with memory and disk caching and EXIF
        // orientation applied.
        imageLoader = MyVolley.getInstance(getActivity()).getImageLoader();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_app_logo)
                .showImageForEmptyUri(R.drawable.img_app_logo)
                .showImageOnFail(R.drawable.img_app_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        setToolbarTitle(R.string.action_profile);
        // Read in onCreate, before the view exists, so onViewCreated can put it straight into the
        // label.
        customer_id = SessionManager.getInstance().getUserName();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        btnChange = (Button) view.findViewById(R.id.btnChange);
        btnApply = (Button) view.findViewById(R.id.btnApply);
        tilconfirmPwd = (TextInputLayout) view.findViewById(R.id.til_confirmPwd);
        confirmPwd = (EditText) view.findViewById(R.id.confirmPwd);
        tilnewPwd = (TextInputLayout) view.findViewById(R.id.til_newPwd);
        newPwd = (EditText) view.findViewById(R.id.newPwd);
        tiloldPwd = (TextInputLayout) view.findViewById(R.id.til_oldPwd);
        oldPwd = (EditText) view.findViewById(R.id.oldPwd);
        customerId = (TextView) view.findViewById(R.id.customerId);
        profileImg = (ImageView) view.findViewById(R.id.profileImg);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The customer_name string is a format pattern into which the user name is inserted.
        customerId.setText(String.format(getString(R.string.customer_name), customer_id));

        // Shows the stored picture right away; if the session has no URL the display options fall
        // back to the logo.
        previousUrl = SessionManager.getInstance().getProfileUrl();
        setImage(previousUrl);

        profileImg.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        oldPwd.addTextChangedListener(this);
        newPwd.addTextChangedListener(this);
        confirmPwd.addTextChangedListener(this);
    }

    // [START on click]
    @Override
    public void onClick(View v) {
        // Each tappable view is handled by its id; views with any other id do nothing.
        switch (v.getId()) {
            case R.id.profileImg:
                checkForRunTimePermissions();
                break;
            case R.id.btnChange:
                // The upload starts only after a picture has been chosen; uploadImage checks the
                // same condition again before building the request.
                if (PATH_IMG != null) {
                    uploadImage();
                } else {
                    Snackbar.make(oldPwd, "Please select image first", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnApply:
                // The password request is sent only when every check in validateFormData passes,
                // so a failed check leaves the error shown and sends nothing.
                if (validateFormData())
                    changePwd();
                break;
            default:
                break;
        }
    }
    // [END on click]

    // [START form validation]
    private Boolean validateFormData() {
        // The three length checks all run even after one fails, so each field shows its own error
        // at once. The confirm field must then match the new password, and only after that is the
        // old password hashed and compared with the stored one.
        boolean isValidate = true;

        // The pattern accepts any text of five or more characters, so "abcd" fails and "abcde"
        // passes.
        if (!validateInputText(tiloldPwd, "^.{5,}$", getString(R.string.err_password))) {
            isValidate = false;
        }

        if (!validateInputText(tilnewPwd, "^.{5,}$", getString(R.string.err_password))) {
            isValidate = false;
        }

        if (!validateInputText(tilconfirmPwd, "^.{5,}$", getString(R.string.err_password))) {
            isValidate = false;
        } else if (!validateInputText(tilconfirmPwd, Pattern.quote(newPwd.getText().toString().trim()), getString(R.string.err_password_not_match))) {
            isValidate = false;
        } else if (!SessionManager.getInstance().hashPWD(oldPwd.getText().toString()).equals(SessionManager.getInstance().getPWD())) {
            Constants.showMessageDialog(getActivity(), "Old password did not match");
            isValidate = false;
        }

        return isValidate;
    }
    // [END form validation]

    // [START change password]
    private void changePwd() {
        // Reuses the shared dialog or creates it; both the success and the error listener dismiss
        // it.
        showProgressBarWithoutHide();

        RegistrationRequest updateUserRequest = new RegistrationRequest();
        updateUserRequest.setInterface("RestAPI");
        updateUserRequest.setMethod("updateUser");

        // Only the user name and the new password carry values; the other profile fields of the
        // same parameter type are sent as empty strings.
        RegParams params = new RegParams();
        params.setUsr(SessionManager.getInstance().getUserName());
        params.setPwd(newPwd.getText().toString());
        params.setCompanyId("");
        params.setName("");
        params.setPhoneNo("");
        params.setAddress("");
        params.setPinCode("");
        params.setGender("");
        updateUserRequest.setParameters(params);

        // converting objects to json string.
        Gson gson = new Gson();
        String jsonData = gson.toJson(updateUserRequest, RegistrationRequest.class);
        Log.i(TAG, "Method: updateUser");

        // Posts the JSON to the API endpoint and parses the reply into RegistrationResponse. The
        // listeners run later, after the user may have left the screen, so they check getActivity
        // and isAdded before showing anything.
        GsonRequest<RegistrationResponse> request = new GsonRequest<RegistrationResponse>(
                Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonData,
                RegistrationResponse.class, null,
                new Response.Listener<RegistrationResponse>() {
                    @Override
                    public void onResponse(RegistrationResponse response) {
                        Log.i(TAG, "updateUserRequest Response : " + response.getValue());
                        hideProgressBar();
                        if (response.getSuccessful()) {
                            // The session takes the new password only when the server reports
                            // success, so the next old-password check in validateFormData compares
                            // against it.
                            SessionManager.getInstance().setPWD(newPwd.getText().toString());
                        }
                        Activity activity = getActivity();
                        if (activity != null && isAdded() && !response.getSuccessful()) {
                            Snackbar.make(tiloldPwd, "Password change failed due to " + response.getValue(), Snackbar.LENGTH_LONG).show();
                        } else if (activity != null && isAdded()) {
                            Snackbar.make(tiloldPwd, "Your password change successfully!!", Snackbar.LENGTH_LONG).show();

                            // After the success message the host activity is finished two seconds
                            // later; any exception from that call, such as when getActivity has
                            // become null by then, is caught and ignored.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                getActivity().finish();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    , 2000L);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error text is logged, mapped to a readable message by
                        // VolleyErrorHelper, and shown only while the fragment is still attached.
                        Log.e(TAG, "GetTripByUserRequest Response:" + error.getMessage());

                        String errorMsg = VolleyErrorHelper.getMessage(error, getActivity());
                        Log.i(TAG, "Response:" + errorMsg);

                        Activity activity = getActivity();
                        if (activity != null && isAdded()) {
                            Snackbar.make(tiloldPwd, errorMsg,
                                    Snackbar.LENGTH_LONG).show();
                        }
                        hideProgressBar();
                    }
                }
        );
        request.setShouldCache(false);
        // A 60-second timeout with zero retries, so the POST is sent once and a slow server is not
        // sent a duplicate update.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to volley request queue
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }
    // [END change password]

    // [START Run time permission]
    private void checkForRunTimePermissions() {
        Log.i(TAG, "checkForRunTimePermissions");

        // Names of missing permissions are gathered here, while permissionsList collects the
        // permission strings that are actually requested.
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read External SD Card");
        if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write External SD Card");
        // Any missing storage permission is requested in one dialog; when both are already
        // granted, the picker opens at once without a round trip.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
        } else
            chooseImage();
    }

    /**
     * Adds the permission to the list when it is not granted and returns false only when, in that
     * case, no rationale should be shown. A granted permission adds nothing and returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                Log.i(TAG, "Permission Granted");
                // Both permissions start as granted, so one that was not requested, and is
                // therefore absent from the results, does not block the picker. Each returned
                // result then overwrites its entry. For example, if only WRITE was requested and
                // granted, READ keeps its default and chooseImage runs.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE
                if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    chooseImage();
                } else {
                    // Permission Denied
                    Toast.makeText(getActivity(), "Some Permission is Denied",
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Closes the case for our request code so the default branch is not reached.
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    // [END Run time permission]

    //[START image chooser]
    private void chooseImage() {
        // Stores the type before building the manager so a later rebuild uses the same type.
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, ".mex_temp", false);
        imageChooserManager.clearOldFiles();
        imageChooserManager.setImageChooserListener(new ImageChooserListener() {
            @Override
            public void onImageChosen(final ChosenImage chosenImage) {
                // The chosen-image callback touches the dialog and the image view, so its work is
                // posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressBar();
                        if (chosenImage != null) {
                            Log.i(TAG, "Image Path:" + chosenImage.getFilePathOriginal());
                            final String ext = chosenImage.getExtension();

                            // Extensions are compared exactly in lower case, so only jpg, jpeg and
                            // png are accepted and any other extension is passed to onError.
                            if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")) {
                                PATH_IMG = chosenImage.getFilePathOriginal();

                                if (PATH_IMG != null)
                                    setImage("file://" + PATH_IMG);
                            } else {
                                imageChooserManager.onError("not valid file");
                            }
                        } else {
                            imageChooserManager.onError("Failed to choose image");
                            Log.e(TAG, "Failed to choose image");
                        }
                    }
                });
            }

            @Override
            public void onImagesChosen(ChosenImages images) {
            }

            @Override
            public void onError(final String reason) {
                // Dismisses the dialog first, then shows the reason as a long toast on the UI
                // thread.
                hideProgressBar();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // The dialog is shown before choose() so it covers the wait for the picker; the listener
        // or onActivityResult dismisses it. The path choose() returns is kept for
        // reinitialization.
        try {
            showProgressBar();
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
            imageChooserManager.onError("Failed to choose image");
        }
    }

    /**
     * Rebuilds the manager with the remembered type and path when a picker result arrives while
     * the field is null. Its listener has empty callbacks, so a result handled this way does not
     * set PATH_IMG or change the preview.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType, ".mex_temp", false);
        imageChooserManager.setImageChooserListener(new ImageChooserListener() {
            @Override
            public void onImageChosen(final ChosenImage chosenImage) {
            }

            @Override
            public void onImagesChosen(ChosenImages images) {
            }

            @Override
            public void onError(final String reason) {
            }
        });
        imageChooserManager.reinitialize(filePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful pick or capture results go to the manager, which calls back
        // onImageChosen; a cancelled pick or any other request code just dismisses the dialog
        // shown by chooseImage.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE || requestCode == ChooserType.REQUEST_PICK_PICTURE)) {
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            imageChooserManager.submit(requestCode, data);
        } else {
            hideProgressBar();
        }
    }
    //[END image chooser]

    //[START upload image]
    private void uploadImage() {
        // The dialog is shown before the null check, so the null branch dismisses it again.
        showProgressBarWithoutHide();
        if (PATH_IMG == null) {
            hideProgressBar();
            Snackbar.make(oldPwd, "Please select image first",
                    Snackbar.LENGTH_SHORT).show();
        } else {
            File file = new File(PATH_IMG.replace("file://", ""));
            if (file == null) {
                hideProgressBar();
                Snackbar.make(oldPwd, "Image upload failed",
                        Snackbar.LENGTH_SHORT).show();
            } else {
                UploadImageRequest uploadImageRequest = new UploadImageRequest();
                uploadImageRequest.setMethod("uploadImage");
                uploadImageRequest.setInterface("RestAPI");

                UploadImageParams params = new UploadImageParams();
                // The name is the current time in milliseconds followed by a random number from 0
                // to 9999, with no padding: millis 123456 and random 42 give "12345642".
                String imageName = "" + System.currentTimeMillis() + generateUniqueNo();
                params.setImageName(imageName);
                Log.i(TAG, "imageName: " + imageName);

                // A file that cannot be decoded as a bitmap gives an empty string, which is still
                // placed in the request.
                String encodedImage = convrtImageToBase64(file);
                params.setImageData(encodedImage);
                Log.i(TAG, "imageData: " + encodedImage);
                uploadImageRequest.setParameters(params);

                // converting objects to json string.
                Gson gson = new Gson();
                String jsonData = gson.toJson(uploadImageRequest, UploadImageRequest.class);
                Log.i(TAG, "Method: uploadImage" + "\n" +
                        "Request: " + "\n" + jsonData);

                GsonRequest<RegistrationResponse> request = new GsonRequest<RegistrationResponse>(
                        Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonData,
                        RegistrationResponse.class, null,
                        new Response.Listener<RegistrationResponse>() {
                            @Override
                            public void onResponse(RegistrationResponse response) {
                                Log.i(TAG, "uploadImageRequest Response : " + response.getSuccessful());
                                Log.i(TAG, "uploadImageRequest value:" + response.getValue());
                                hideProgressBar();
                                Activity activity = getActivity();
                                if (activity != null && isAdded()) {
                                    // A non-empty value is taken as the stored file name and
                                    // joined under /imgupl/ into the URL for the second request.
                                    // An empty value restores the previous picture and shows the
                                    // failure message.
                                    if (response.getValue().length() > 0) {
                                        changeImage(Constants.SERVER_URL + "/imgupl/" + response.getValue());
                                    } else {
                                        setImage(previousUrl);
                                        Snackbar.make(oldPwd, R.string.err_fail_image,
                                                Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The message is resolved and shown only while attached, and the
                                // dialog is dismissed in either case.
                                Log.e(TAG, "uploadImageRequest Response:" + error.getMessage());

                                Activity activity = getActivity();
                                if (activity != null && isAdded()) {
                                    String errorMsg = VolleyErrorHelper.getMessage(error, activity);
                                    Snackbar.make(oldPwd, errorMsg,
                                            Snackbar.LENGTH_LONG).show();
                                }
                                hideProgressBar();
                            }
                        }
                );
                // Not cached and sent once with a 60-second timeout, so a large Base64 body is not
                // uploaded twice.
                request.setShouldCache(false);
                request.setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Adding request to volley request queue
                MyVolley.getInstance(getActivity()).addToRequestQueue(request);
            }
        }
    }

    private String convrtImageToBase64(File srcFile) {
        // Decodes the file and re-encodes it as JPEG at quality 100, so a png upload arrives as
        // JPEG bytes. Base64.DEFAULT inserts line breaks into the output. Returns an empty string
        // when decoding fails.
        Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
        if (bitmap == null)
            return "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();
        return Base64.encodeToString(bitmapdata, Base64.DEFAULT);
    }

    private int generateUniqueNo() {
        // nextInt(10000) returns a value from 0 to 9999 inclusive.
        Random rand = new Random();
        return rand.nextInt(10000);
    }
    //[END upload image]

    //[START change user profile image]
    private void changeImage(final String imageUrl) {
        // Second step after a successful upload: it tells the server which URL now belongs to this
        // user. Until this request succeeds the session still holds the old URL.
        showProgressBarWithoutHide();

        UpdateImgRequest updateImgRequest = new UpdateImgRequest();
        updateImgRequest.setMethod("updateimageurl");
        updateImgRequest.setInterface("RestAPI");

        UpdateImgParams params = new UpdateImgParams();
        params.setUsr(SessionManager.getInstance().getUserName());
        params.setImageurl(imageUrl);
        updateImgRequest.setParameters(params);

        // converting objects to json string.
        Gson gson = new Gson();
        // Serialized with the explicit request class so Gson writes every field of
        // UpdateImgRequest.
        String jsonData = gson.toJson(updateImgRequest, UpdateImgRequest.class);
        Log.i(TAG, "Method: updateimageurl" + "\n" +
                "Request: " + "\n" + jsonData);

        GsonRequest<RegistrationResponse> request = new GsonRequest<RegistrationResponse>(
                Request.Method.POST, Constants.SERVER_URL + "/api/webAPI.ashx", jsonData,
                RegistrationResponse.class, null,
                new Response.Listener<RegistrationResponse>() {
                    @Override
                    public void onResponse(RegistrationResponse response) {
                        Log.i(TAG, "updateImgRequest Response value:" + response.getValue());
                        hideProgressBar();
                        Activity activity = getActivity();
                        if (activity != null && isAdded()) {
                            // Success is signalled only by the exact string "true"; then the
                            // preview and the session URL both change, otherwise the preview goes
                            // back to previousUrl and a failure message is shown.
                            if (response.getValue().equals("true")) {
                                setImage(imageUrl);
                                SessionManager.getInstance().setProfileUrl(imageUrl);
                            } else {
                                setImage(previousUrl);
                                Snackbar.make(oldPwd, R.string.err_fail_image, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures leave the session URL unchanged and only report the
                        // error while the fragment is attached.
                        Log.e(TAG, "updateImgRequest Response:" + error.getMessage());

                        Activity activity = getActivity();
                        if (activity != null && isAdded()) {
                            String errorMsg = VolleyErrorHelper.getMessage(error, activity);
                            Snackbar.make(oldPwd, errorMsg,
                                    Snackbar.LENGTH_LONG).show();
                        }
                        hideProgressBar();
                    }
                }
        );
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to volley request queue
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }
    //[END change user profile image]

    //[START set image inti view]
    private void setImage(final String imageurl) {
        // Loads the URL into profileImg and toggles a progressBar view found through the activity:
        // it becomes visible when loading starts and is hidden on completion, failure or
        // cancellation.
        imageLoader.displayImage(imageurl, profileImg, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                getActivity().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                getActivity().findViewById(R.id.progressBar).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                getActivity().findViewById(R.id.progressBar).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                getActivity().findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
        });
    }
    //[END set image inti view]

    //[START TextInputLayout form validation]
    private boolean validateInputText(TextInputLayout textInputLayout, String template,
                                      String errMSG) {
        // String.matches needs the whole text to match the template, not just a part of it.
        boolean isValid = false;
        if (!textInputLayout.getEditText().getText().toString().matches(template)) {
            // On failure only the error text is set; on success the error is cleared and the error
            // area disabled, so the field returns to its plain look.
            textInputLayout.setError(errMSG);
        } else {
            textInputLayout.setError(null);
            textInputLayout.setErrorEnabled(false);
            isValid = true;
        }
        return isValid;
    }
    //[END TextInputLayout form validation]

    //[START Progress Bar]
    private void showProgressBar() {
        // Dismisses any current dialog and always creates a fresh one, while
        // showProgressBarWithoutHide reuses the existing dialog and only shows it again.
        hideProgressBar();
        progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(R.string.please_wait));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
    }

    private void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    private void showProgressBarWithoutHide() {
        // Both helpers build the same non-cancelable spinner, so the user cannot dismiss it while
        // a request is pending.
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        } else {
            if (!progress.isShowing()) {
                progress.show();
            }
        }
    }
    //[END Progress Bar]

    @Override
    public BaseFragment createFragment(Bundle bundle) {
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Finds the field that changed by comparing the hash of the changed text with the hash of
        // each field's current text, then runs the same length check validateFormData uses for
        // that field.
        if (s.hashCode() == oldPwd.getText().hashCode()) {
            Log.i(TAG, "oldPwd");

            validateInputText(tiloldPwd, "^.{5,}$", getString(R.string.err_password));
        }

         // This is a separate if, not else-if, so each field is checked on its own for every
         // change.
         if (s.hashCode() == newPwd.getText().hashCode()) {
            Log.i(TAG, "newPwd");
            validateInputText(tilnewPwd, "^.{5,}$", getString(R.string.err_password));
        }

        if (s.hashCode() == confirmPwd.getText().hashCode()) {
            Log.i(TAG, "confirmPwd");

            // The confirm checks stop at the first failing rule, so the mismatch error appears
            // only once the length rule passes; unlike validateFormData, the old password is not
            // checked here.
            if (!validateInputText(tilconfirmPwd, "^.{5,}$", getString(R.string.err_password))) {

            } else if (!validateInputText(tilconfirmPwd, Pattern.quote(newPwd.getText().toString().trim()), getString(R.string.err_password_not_match))) {

            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
