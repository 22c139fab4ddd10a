/*
 * Drives a sign-up screen where a new user fills in a form, uploads a profile picture and is
 * registered through POST calls to the server's web API. On start it fetches the company list and
 * the pick-up points, and each pick-up selection fetches the matching drop points; all three
 * responses fill spinners through one shared callback keyed by a number. Text watchers check each
 * field as it is typed, and the register button runs the full check again before sending. An image
 * is uploaded as Base64 right after it is picked, and the server-side name it gets is required
 * before registration can be sent. One shared progress dialog is shown and hidden by the network
 * and image steps.
 */
package com.mellatix.shuttleservice.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.mellatix.shuttleservice.core.pojo.DropPointParams;
import com.mellatix.shuttleservice.core.pojo.GetCompanyListRequest;
import com.mellatix.shuttleservice.core.pojo.GetDropPointRequest;
import com.mellatix.shuttleservice.core.pojo.GetPickPointRequest;
import com.mellatix.shuttleservice.core.pojo.GetPickPointResponse;
import com.mellatix.shuttleservice.core.pojo.PickPointParams;
import com.mellatix.shuttleservice.core.pojo.RegParams;
import com.mellatix.shuttleservice.core.pojo.RegistrationRequest;
import com.mellatix.shuttleservice.core.pojo.RegistrationResponse;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.core.pojo.UploadImageParams;
import com.mellatix.shuttleservice.core.pojo.UploadImageRequest;
import com.mellatix.shuttleservice.ui.adapter.PickPointAdapter;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mellatix.shuttleservice.core.utils.FileUtils;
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
 * Acts as its own click listener for the three buttons and its own text watcher for nine input
 * fields, so onClick and onTextChanged tell sources apart by view id or by text.
 */
public class RegistrationFragment extends BaseFragment implements FragmentProvider, View.OnClickListener, TextWatcher {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to pick out the
     * storage permission answer.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private final String TAG = "RegistrationFragment";
    private Button buttonRegister;
    private Button buttonUploadImage;
    private Button buttonCancel;
    private ImageView uploadImgPreview;
    private CheckBox regTermsCond;
    private EditText regName;
    private EditText regPassword;
    private EditText regConfirmPass;
    private EditText regEmail;
    private EditText regConfirmEmail;
    private EditText regAlternativeEmail;
    private EditText regPhoneNo;
    private EditText regAddress;
    private EditText regEmpId;
    private EditText regPinCode;
    private Spinner regPickupPoint;
    private Spinner regDropPoint;
    private Spinner regCompany;
    private Spinner regTransportMode;
    private Spinner regGender;
    private ProgressBar progressBar;
    private TextInputLayout til_regEmail;
    private TextInputLayout til_regConfirmEmail;
    private TextInputLayout til_regPassword;
    private TextInputLayout til_regConfirmPass;
    private TextInputLayout til_regName;
    private TextInputLayout til_regPhoneNo;
    private TextView til_regAddress;
    private TextInputLayout til_regPinCode;
    private TextInputLayout til_regEmpId;

    private TextView tvTnC;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Path returned by ImageChooserManager.choose(); it is kept so reinitializeImageChooser can
     * hand it back to a rebuilt manager.
     */
    private String filePath;
    /**
     * Chooser type set by chooseImage and reused by reinitializeImageChooser, so a rebuilt manager
     * uses the same request type.
     */
    private int chooserType;
    private ImageChooserManager imageChooserManager;

    /**
     * The one dialog shared by every request and the image picker; hideProgressBar dismisses it
     * but keeps the reference, so showProgressBarWithoutHide can show the same dialog again.
     */
    private ProgressDialog progress;

    /**
     * Each adapter stays null until its request returns a non-empty list; registerUser reads the
     * selected item from these adapters, not from the spinners alone.
     */
    private PickPointAdapter companyAdapter;
    private PickPointAdapter pickUpPointAdapter;
    private PickPointAdapter dropPointAdapter;

    private String PATH_IMG = null;
    /**
     * Name the image was uploaded under; set only after a successful upload, and registerUser
     * refuses to send while it is still null.
     */
    private String imageName = null;

    public RegistrationFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.action_registration);

        imageLoader = MyVolley.getInstance(getActivity()).getImageLoader();

        // Shows the app logo while loading, for an empty URI and on failure; results are cached in
        // memory and on disk, and EXIF data is honoured so rotated photos show upright.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_app_logo) // resource or drawable
                .showImageForEmptyUri(R.drawable.img_app_logo) // resource or drawable
                .showImageOnFail(R.drawable.img_app_logo) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view below is looked up once here and kept in fields, which the listeners,
        // validation and requests use later.
        View view = inflater.inflate(R.layout.fragment_registration, container, false);

        buttonRegister = (Button) view.findViewById(R.id.buttonRegister);
        buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
        regTermsCond = (CheckBox) view.findViewById(R.id.regTermsCond);
        buttonUploadImage = (Button) view.findViewById(R.id.buttonUploadImage);
        regTransportMode = (Spinner) view.findViewById(R.id.regTransportMode);
        regDropPoint = (Spinner) view.findViewById(R.id.regDropPoint);
        regPickupPoint = (Spinner) view.findViewById(R.id.regPickupPoint);
        regGender = (Spinner) view.findViewById(R.id.regGender);

        regEmpId = (EditText) view.findViewById(R.id.regEmpId);
        regPhoneNo = (EditText) view.findViewById(R.id.regPhoneNo);
        regPinCode = (EditText) view.findViewById(R.id.regPinCode);
        regAddress = (EditText) view.findViewById(R.id.regAddress);
        regName = (EditText) view.findViewById(R.id.regName);
        regConfirmPass = (EditText) view.findViewById(R.id.regConfirmPass);
        regPassword = (EditText) view.findViewById(R.id.regPassword);
        regAlternativeEmail = (EditText) view.findViewById(R.id.regAlternativeEmail);
        regConfirmEmail = (EditText) view.findViewById(R.id.regConfirmEmail);
        regEmail = (EditText) view.findViewById(R.id.regEmail);
        regCompany = (Spinner) view.findViewById(R.id.regCompany);

        til_regEmail = (TextInputLayout) view.findViewById(R.id.til_regEmail);
        til_regConfirmEmail = (TextInputLayout) view.findViewById(R.id.til_regConfirmEmail);
        til_regPassword = (TextInputLayout) view.findViewById(R.id.til_regPassword);
        til_regConfirmPass = (TextInputLayout) view.findViewById(R.id.til_regConfirmPass);

        til_regName = (TextInputLayout) view.findViewById(R.id.til_regName);
        // This one is a plain TextView, not a TextInputLayout, so onTextChanged shows address
        // errors by setting its text and visibility rather than through validateInputText.
        til_regAddress = (TextView) view.findViewById(R.id.til_regAddress);
        til_regPinCode = (TextInputLayout) view.findViewById(R.id.til_regPinCode);
        til_regPhoneNo = (TextInputLayout) view.findViewById(R.id.til_regPhoneNo);
        til_regEmpId = (TextInputLayout) view.findViewById(R.id.til_regEmpId);

        tvTnC = (TextView) view.findViewById(R.id.tvTnC);
        // Adds the underline flag to the existing paint flags so the terms label looks like a
        // link.
        tvTnC.setPaintFlags(tvTnC.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Opens a dialog with a custom large title and a WebView that loads the terms page bundled
        // in the app's assets; the Close button only dismisses it.
        tvTnC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                    TextView title = new TextView(getActivity());
                    title.setText("Terms & Conditions");
                    title.setPadding(20, 40, 20, 40);
                    title.setTextSize(30F);
                    alert.setCustomTitle(title);

                    WebView wv = new WebView(getActivity());
                    wv.loadUrl("file:///android_asset/tc_mex_v1_0.html");

                    alert.setView(wv);
                    alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                } catch (Exception ex) {
                    // Any exception while building the dialog is caught here, so a failure only
                    // means no dialog appears.
                    ex.getMessage();
                }
            }
        });

        uploadImgPreview = (ImageView) view.findViewById(R.id.uploadImgPreview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        return view;

    }

    /**
     * Fires the company and pick-up requests at once; both share the progress dialog, and only the
     * pick-up request hides it on success, so the dialog stays up until that list arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getCompanyList();
        getPickUpPoints();

        // Each pick-up selection sends the selected item's value as the drop code, so the
        // drop-point spinner always follows the current pick-up point.
        regPickupPoint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "get item at position: " + parent.getItemAtPosition(position).toString());
                // Guards against a selection event arriving while no pick-up data is loaded; with
                // an empty adapter no drop-point request is made.
                if (pickUpPointAdapter != null && pickUpPointAdapter.getCount() > 0) {
                    getDropPoints(pickUpPointAdapter.getItem(position).getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Gray text marks the box as ticked and red as unticked; validateFormData also turns it
        // red when registration is tried without it.
        regTermsCond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    regTermsCond.setTextColor(Color.GRAY);
                } else {
                    regTermsCond.setTextColor(Color.RED);
                }
            }
        });


        // Each field shares this watcher; onTextChanged decides which field changed and applies
        // only that field's rule.
        regEmail.addTextChangedListener(this);
        regConfirmEmail.addTextChangedListener(this);
        regPassword.addTextChangedListener(this);
        regConfirmPass.addTextChangedListener(this);
        regName.addTextChangedListener(this);
        regAddress.addTextChangedListener(this);
        regPinCode.addTextChangedListener(this);
        regPhoneNo.addTextChangedListener(this);
        regEmpId.addTextChangedListener(this);

        // onClick routes these three by view id.
        buttonUploadImage.setOnClickListener(this);
        buttonRegister.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);

    }

    /**
     * Builds the getcompanies call with no parameters, so the JSON carries a null parameters
     * value, and sends it through the shared request helper.
     */
    private void getCompanyList() {

        showProgressBarWithoutHide();

        GetCompanyListRequest companyListRequest = new GetCompanyListRequest();
        companyListRequest.setInterface("RestAPI");
        companyListRequest.setMethod("getcompanies");
        companyListRequest.setParameters(null);

        Gson gson = new Gson();
        String jsonData = gson.toJson(companyListRequest, GetCompanyListRequest.class);
        Log.i(TAG, "Method: getcompanies\nRequest: \n" + jsonData);

        // Key 1 makes feedAdapter put the result into the company spinner; false leaves the dialog
        // up because the pick-up request started at the same time hides it.
        getValueRequest(jsonData, 1, false);

    }

    /**
     * Same call shape as the company list, but with parameters holding an API key and the username
     * set for new sign-ups.
     */
    private void getPickUpPoints() {

        showProgressBarWithoutHide();

        GetPickPointRequest getPickPointRequest = new GetPickPointRequest();
        getPickPointRequest.setInterface("RestAPI");
        getPickPointRequest.setMethod("getPickupPoints_mll");

        PickPointParams params = new PickPointParams();
        params.setApiKey("YOUR_API_KEY");
        params.setUsername("newreg");
        getPickPointRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(getPickPointRequest, GetPickPointRequest.class);
        Log.i(TAG, "Method: getPickupPoints_mll\nRequest: \n" + jsonData);

        // Key 2 routes the result to the pick-up spinner and hides the dialog once it arrives.
        getValueRequest(jsonData, 2, true);

    }

    /**
     * The value of the chosen pick-up item goes in as the drop code; the result feeds the
     * drop-point spinner.
     */
    private void getDropPoints(String dropCode) {

        showProgressBarWithoutHide();

        GetDropPointRequest getDropPointRequest = new GetDropPointRequest();
        getDropPointRequest.setInterface("RestAPI");
        getDropPointRequest.setMethod("getDropPoints_mll");

        DropPointParams params = new DropPointParams();
        params.setApiKey("YOUR_API_KEY");
        params.setUsername("newreg");
        params.setDropCode(dropCode);
        getDropPointRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(getDropPointRequest, GetDropPointRequest.class);
        Log.i(TAG, "Method: getDropPoints_mll\nRequest: \n" + jsonData);

        // Key 3 routes the result to the drop-point spinner.
        getValueRequest(jsonData, 3, true);

    }

    /**
     * Shared sender for the three list calls: goTo picks the spinner in feedAdapter and
     * hideProgress decides whether a successful reply closes the dialog. All replies are parsed as
     * GetPickPointResponse, whose value is a list of ResponseSample items.
     */
    private void getValueRequest(String jsonData, final int goTo, final boolean hideProgress) {

        // POST to the API endpoint with the JSON as the body and no extra headers; the listeners
        // below handle the reply and any failure.
        GsonRequest<GetPickPointResponse> request = new GsonRequest<>(Request.Method.POST,
                Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData, GetPickPointResponse.class,
                null,
                new Response.Listener<GetPickPointResponse>() {
                    @Override
                    public void onResponse(GetPickPointResponse response) {
                        Log.i(TAG, "getDropPoints Response : " + response.getSuccessful());
                        Log.i(TAG, "getDropPoints list size:" + (response.getValue() != null ? response.getValue().size() : 0));

                        // The dialog is hidden before the list is checked, so an empty reply still
                        // closes it when hideProgress is true.
                        if (hideProgress)  hideProgressBar();

                        ArrayList<ResponseSample> valueList = response.getValue();
                        Activity activity = getActivity();

                        // The fragment may have been detached while the request was in flight, so
                        // views are touched only while it is still added; a null or empty list
                        // leaves the spinner's current adapter as it was.
                        if (activity != null && isAdded() && valueList != null && valueList.size() > 0) {

                            feedAdapter(goTo, valueList);

                        }
                    }
                }, new Response.ErrorListener() {
            // Any failure shows a message and hides the dialog whatever hideProgress was, so one
            // failed call also hides the dialog another call is still waiting on.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getDropPoints Response:" + error.getMessage());

                Activity activity = getActivity();

                if (activity != null && isAdded()) {
                    String errorMsg = VolleyErrorHelper.getMessage(error, activity);
                    Log.i(TAG, "Response:" + errorMsg);
                    Snackbar.make(regEmail, errorMsg, Snackbar.LENGTH_LONG).show();
                }
                // Sits outside the attached check so the dialog is dismissed even when the
                // fragment is gone.
                hideProgressBar();
            }
        });
        // Adding request to volley request queue
        request.setShouldCache(false);

        // A 60000 ms timeout with zero retries means a slow POST is never sent twice; with no
        // retries the backoff multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // MyVolley gives a single shared queue; the request runs in the background and its
        // listeners run later.
        MyVolley.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Builds a new adapter on each call rather than updating the old one; for example key 2 with a
     * three-item list replaces the pick-up spinner's adapter with those three items. A key other
     * than 1 to 3 does nothing.
     */
    private void feedAdapter(int goTo, ArrayList<ResponseSample> valueList) {
        switch (goTo) {
            case 1:
                companyAdapter = new PickPointAdapter(getActivity(), valueList);
                regCompany.setAdapter(companyAdapter);
                break;
            case 2:
                pickUpPointAdapter = new PickPointAdapter(getActivity(), valueList);
                regPickupPoint.setAdapter(pickUpPointAdapter);
                break;
            case 3:
                dropPointAdapter = new PickPointAdapter(getActivity(), valueList);
                regDropPoint.setAdapter(dropPointAdapter);
                break;
        }
    }

    /**
     * Dispatches on view id for the three buttons registered in onViewCreated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonUploadImage:

                // Picking an image goes through the storage permission check first; chooseImage
                // runs either at once or after the permission answer.
                checkForRunTimePermissions();

                break;

            case R.id.buttonCancel:
                // Leaves the screen by finishing the whole host activity.
                getActivity().finish();
                break;

            case R.id.buttonRegister:

                // Sending happens only when every rule passes; registerUser then adds its own
                // checks for the company and the uploaded image.
                if (validateFormData()) {
                    Log.i(TAG, "Form validate");
                    registerUser();
                }

                break;
        }
    }

    /**
     * Runs every rule without stopping at the first failure, so all invalid fields show their
     * error at once; the result is true only if all pass.
     */
    private Boolean validateFormData() {
        boolean isValidate = true;

        if (!validateInputText(til_regEmail, "[a-zA-Z0-9_\\.\\+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-\\.]+", getString(R.string.err_company_email))) {
            isValidate = false;
        }

        if (!validateInputText(til_regConfirmEmail, Pattern.quote(regEmail.getText().toString().trim()), getString(R.string.err_confirm_email))) {
            isValidate = false;
        }

        // Five or more characters of any kind; "abcd" fails and "abcde" passes.
        if (!validateInputText(til_regPassword, "^.{5,}$", getString(R.string.err_password))) {
            isValidate = false;
        }

        // The match check runs only when the length check passes, so the field shows one error at
        // a time, with the length message first.
        if (!validateInputText(til_regConfirmPass, "^.{5,}$", getString(R.string.err_password))) {
            isValidate = false;
        } else if (!validateInputText(til_regConfirmPass, Pattern.quote(regPassword.getText().toString().trim()), getString(R.string.err_password_not_match))) {
            isValidate = false;
        }

        // The lookahead needs at least one non-space character, so an all-blank name fails; this
        // is looser than the five-character rule applied while typing.
        if (!validateInputText(til_regName, "^(?=\\s*\\S).*$", getString(R.string.err_name))) {
            isValidate = false;
        }

        // Only checks that the field is not blank here; the stricter phone pattern is applied in
        // onTextChanged.
        if (!validateInputText(til_regPhoneNo, "^(?=\\s*\\S).*$", getString(R.string.err_phone_no))) {
            isValidate = false;
        }

        // The checkbox has no error text, so red text is the only hint that the terms must be
        // accepted.
        if (!regTermsCond.isChecked()) {
            regTermsCond.setTextColor(Color.RED);
            isValidate = false;
        }

        return isValidate;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Compares the changed text's hash code with each field's current text to choose the rule to
     * run; rules for the other fields are not touched, so an earlier error stays until that field
     * changes.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Same email pattern as validateFormData, applied on each keystroke.
        if (s.hashCode() == regEmail.getText().hashCode()) {
            Log.i(TAG, "validating");
            validateInputText(til_regEmail, "[a-zA-Z0-9_\\.\\+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-\\.]+", getString(R.string.err_company_email));
        }

        if (s.hashCode() == regConfirmEmail.getText().hashCode()) {
            validateInputText(til_regConfirmEmail, Pattern.quote(regEmail.getText().toString().trim()), getString(R.string.err_confirm_email));
        }

        if (s.hashCode() == regPassword.getText().hashCode()) {
            validateInputText(til_regPassword, "^.{5,}$", getString(R.string.err_password));
        }

        if (s.hashCode() == regConfirmPass.getText().hashCode()) {
            validateInputText(til_regConfirmPass, Pattern.quote(regPassword.getText().toString().trim()), getString(R.string.err_password_not_match));
        }

        if (s.hashCode() == regName.getText().hashCode()) {
            // Unlike the submit check, the live rule wants at least five characters; "Ann" shows
            // the minimum-length error.
            validateInputText(til_regName, "^.{5,}$", "Name " + getString(R.string.err_min_length));
        }

        // Address errors go to a separate label: empty text shows the missing-address message, and
        // a trimmed length of five or fewer shows the minimum-length message.
        if (s.hashCode() == regAddress.getText().hashCode()) {
            if (regAddress.getText().toString().isEmpty()) {
                til_regAddress.setVisibility(View.VISIBLE);
                til_regAddress.setText(getString(R.string.err_add));
            } else if (regAddress.getText().toString().trim().length() <= 5) {
                til_regAddress.setVisibility(View.VISIBLE);
                til_regAddress.setText("Address " + getString(R.string.err_min_length));
            } else {

                til_regAddress.setVisibility(View.GONE);
            }
        }

        if (s.hashCode() == regPinCode.getText().hashCode()) {
            // Exactly six digits; "56001" and "560 001" both fail.
            validateInputText(til_regPinCode, "^[0-9]{6}$", getString(R.string.err_valid_pincode));
        }

        if (s.hashCode() == regPhoneNo.getText().hashCode()) {
            // Ten digits starting with 7, 8 or 9, with an optional prefix: 91 after a plus sign or
            // up to two zeros, optionally followed by a hyphen, or a single leading 0. For example
            // "9876543210", "+91-9876543210" and "09876543210" pass, while "6876543210" fails.
            validateInputText(til_regPhoneNo, "^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[789]\\d{9}$", getString(R.string.err_phone_no));
        }

        if (s.hashCode() == regEmpId.getText().hashCode()) {
            validateInputText(til_regEmpId, "^.{5,}$", "Employee Id " + getString(R.string.err_min_length));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * String.matches needs the whole text to match the template, not just part of it. On a match
     * the error is cleared and the error area disabled; otherwise the message is shown and false
     * returned.
     */
    private boolean validateInputText(final TextInputLayout textInputLayout, String template, String errMSG) {
        boolean valid = false;

        if (!textInputLayout.getEditText().getText().toString().matches(template)) {
            textInputLayout.setError(errMSG);
        } else {
            textInputLayout.setError(null);
            // Turning the error off also removes the space it took up under the field.
            textInputLayout.setErrorEnabled(false);
            valid = true;
        }
        return valid;
    }


    /**
     * Gathers storage permissions not yet granted; if any are missing they are requested and the
     * answer arrives in onRequestPermissionsResult, otherwise the picker opens at once.
     */
    private void checkForRunTimePermissions() {
        Log.i(TAG, "checkForRunTimePermissions");

        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        // addPermission fills permissionsList as a side effect; its return value only feeds the
        // list of readable names.
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read External SD Card");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write External SD Card");

        // Returning here means chooseImage runs only from the permission callback when a request
        // was needed.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            return;
        } else {
            chooseImage();
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only for a missing
     * permission whose rationale should not be shown; granted permissions and missing ones with a
     * rationale both return true.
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

    /**
     * Only the storage request is handled here; other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                Log.i(TAG, "Permission Granted");
                // Both permissions start as granted so a permission left out of the result arrays
                // counts as granted; the loop then overwrites each with the real result.
                Map<String, Integer> perms = new HashMap<String, Integer>();

                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // The picker opens only if both read and write end up granted; a denial of either
                // shows a short toast instead.
                if ((perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    chooseImage();
                } else {
                    Toast.makeText(getActivity(), "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Select image from gallery
     */
    private void chooseImage() {
        // chooserType is saved so reinitializeImageChooser can rebuild a manager of the same kind;
        // the last argument turns off the manager's thumbnail option.
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        imageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, ".mex_temp", false);
        // Clears the manager's earlier temporary files before a new pick.
        imageChooserManager.clearOldFiles();
        imageChooserManager.setImageChooserListener(new ImageChooserListener() {
            @Override
            public void onImageChosen(final ChosenImage chosenImage) {
                // UI work is moved onto the main thread, since the view updates, upload and toast
                // below must run there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chosenImage != null) {
                            Log.i(TAG, "Image Path:" + chosenImage.getFilePathOriginal());

                            String ext = chosenImage.getExtension();

                            // Only jpg, jpeg and png pass, compared case-sensitively, so an
                            // extension given as "JPG" goes to the error path.
                            if (!ext.equals("jpg") && !ext.equals("jpeg") && !ext.equals("png")) {
                                imageChooserManager.onError("not valid file");
                            } else {
                                // The original file path is kept for the upload, and a non-null
                                // path starts the upload at once.
                                PATH_IMG = chosenImage.getFilePathOriginal();

                                if (PATH_IMG != null) {
                                    uploadImage();
                                }
                            }

                        } else {
                            imageChooserManager.onError("Failed to choose image");
                            Log.e(TAG, "Failed to choose image");
                        }
                    }
                });
            }

            @Override
            public void onImagesChosen(final ChosenImages chosenImages) {

            }

            // Closes the dialog opened before choose() and shows the reason as a long toast on the
            // main thread.
            @Override
            public void onError(final String reason) {
                hideProgressBar();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        try {
            // The dialog goes up before the picker opens and stays until an error, a cancelled
            // result in onActivityResult, or the end of the upload.
            showProgressBar();
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
            imageChooserManager.onError("Failed to choose image");
        }
    }

    /**
     * ReInitialize image Chooser
     */
    private void reinitializeImageChooser() {
        // Builds a new manager from the saved chooserType and filePath; its listener ignores every
        // callback, so a result passed through it starts no upload.
        imageChooserManager = new ImageChooserManager(this, chooserType, ".mex_temp", false);
        imageChooserManager.setImageChooserListener(new ImageChooserListener() {
            @Override
            public void onImageChosen(ChosenImage image) {

            }

            @Override
            public void onImagesChosen(ChosenImages images) {

            }

            @Override
            public void onError(String s) {

            }
        });
        imageChooserManager.reinitialize(filePath);
    }

    /**
     * set image to the image view
     */
    private void setImage() {
        // Adds the URI scheme the image loader needs for a local file; the preview is then loaded
        // from that URI.
        PATH_IMG = "file://" + PATH_IMG;
        // The activity's progress bar is shown when loading starts and hidden on success, failure
        // or cancel.
        imageLoader.displayImage(PATH_IMG, uploadImgPreview, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                getActivity().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                getActivity().findViewById(R.id.progressBar).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                getActivity().findViewById(R.id.progressBar).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                getActivity().findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
        });


    }

    /**
     * Passes a successful pick or capture result on to the image chooser.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code only hides the dialog. If the manager is gone
        // by now, it is rebuilt before the result is submitted.
        if (resultCode == Activity.RESULT_OK && (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE || requestCode == ChooserType.REQUEST_PICK_PICTURE)) {
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            imageChooserManager.submit(requestCode, data);
        } else {
            hideProgressBar();
        }
    }

    /**
     * Decodes the file into a bitmap and encodes it again before Base64; a file that cannot be
     * decoded yields an empty string, which is still sent as the image data.
     */
    private String convrtImageToBase64(File srcFile) {

        Bitmap bm = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
        if (bm == null)
            return "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Re-encodes as JPEG at quality 100 whatever the source format, so a PNG is also sent as
        // JPEG bytes.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // Base64.DEFAULT adds a line break every 76 characters, and those breaks are part of the
        // string placed in the JSON.
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns a number from 0 to 9999 from a new Random each call.
     */
    private int generateUniqueNo() {
        Random random = new Random();
        // Generates random integers 0 to 9999
        return random.nextInt(10000);
    }

    /**
     * Sends the picked image as Base64 under a generated name. Only after the server answers with
     * a non-empty value is the name stored and the preview shown, so registerUser can tell whether
     * an upload succeeded.
     */
    private void uploadImage() {

        showProgressBarWithoutHide();

        File file = null;
        if (PATH_IMG != null) {
            // Strips the scheme prefix so a path already changed by setImage still points at the
            // file on disk.
            file = new File(PATH_IMG.replace("file://", ""));
            if (file == null) {
                hideProgressBar();
                Snackbar.make(regEmail, "Image upload failed", Snackbar.LENGTH_SHORT).show();
                return;
            }
        }

        UploadImageRequest uploadImageRequest = new UploadImageRequest();
        uploadImageRequest.setMethod("uploadImage");
        uploadImageRequest.setInterface("RestAPI");

        UploadImageParams params = new UploadImageParams();
        // Current time in milliseconds with the random number appended as text; for example 123456
        // and 78 give "12345678". It is final so the response listener can store it in the field.
        final String imageName = "" + System.currentTimeMillis() + generateUniqueNo();
        params.setImageName(imageName);
        Log.i(TAG, "imageName: " + imageName);

        // The full Base64 data is written to the log on the next lines along with the request
        // JSON.
        String encodedImage = convrtImageToBase64(file);
        params.setImageData(encodedImage);
        Log.i(TAG, "imageData: " + encodedImage);

        uploadImageRequest.setParameters(params);

        Gson gson = new Gson();
        String jsonData = gson.toJson(uploadImageRequest, UploadImageRequest.class);
        Log.i(TAG, "Method: uploadImage\nRequest: \n" + jsonData);


        // Same endpoint, timeout and zero-retry policy as the list calls; the reply is read as a
        // RegistrationResponse whose value is a string.
        GsonRequest<RegistrationResponse> request = new GsonRequest<>(Request.Method.POST,
                Constants.SERVER_URL + "/api/webAPI.ashx",
                jsonData, RegistrationResponse.class,
                null,
                new Response.Listener<RegistrationResponse>() {
                    @Override
                    public void onResponse(RegistrationResponse response) {
                        Log.i(TAG, "uploadImageRequest Response : " + response.getSuccessful());
                        Log.i(TAG, "uploadImageRequest value:" + response.getValue());

                        hideProgressBar();

                        Activity activity = getActivity();

                        if (activity != null && isAdded()) {

                            // Any non-empty value counts as success; only then is the field
                            // imageName set and the preview loaded, so a failed upload leaves any
                            // earlier name in place.
                            if (response.getValue() != null && response.getValue().length() > 0) {
                                RegistrationFragment.this.imageName = imageName;
                                setImage();
                            } else {
                                Snackbar.make(regEmail, response.getValue(), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "uploadImageRequest Response:" + error.getMessage());

                Activity activity = getActivity();

                if (activity != null && isAdded()) {
                    String errorMsg = VolleyErrorHelper.getMessage(error, activity);
                    Log.i(TAG, "Response:" + errorMsg);
                    Snackbar.make(regEmail, errorMsg, Snackbar.LENGTH_LONG).show();
                }
                hideProgressBar();
            }
        });
        // Adding request to volley request queue
        request.setShouldCache(false);

        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyVolley.getInstance(getActivity()).addToRequestQueue(request);

    }

    /**
     * The dialog is shown first; each early exit below hides it again. Sending needs a loaded
     * company list and an uploaded image, in that order of checks.
     */
    private void registerUser() {

        showProgressBarWithoutHide();

        RegParams params = new RegParams();

        // Without company data no company id can be read, so the user is asked to select a company
        // instead.
        if (companyAdapter != null && companyAdapter.getCount() != 0) {
            if (imageName == null) {
                Snackbar.make(regEmail, "Please upload image first!!", Snackbar.LENGTH_LONG).show();
                hideProgressBar();
            } else {
                RegistrationRequest registrationRequest = new RegistrationRequest();
                registrationRequest.setInterface("RestAPI");
                registrationRequest.setMethod("register");

                params.setUsr(regEmail.getText().toString());
                params.setPwd(regPassword.getText().toString());
                params.setName(regName.getText().toString());
                params.setAddress(regAddress.getText().toString());
                params.setPinCode(regPinCode.getText().toString());
                params.setPhoneNo(regPhoneNo.getText().toString());
                params.setEmployeeId(regEmpId.getText().toString());
                params.setGender(regGender.getSelectedItem().toString());
                params.setCompanyId(companyAdapter.getItem(regCompany.getSelectedItemPosition()).getValue());
                // Pick-up and drop points fall back to an empty string when their lists never
                // loaded; the company id has no fallback because the outer check already needs
                // companies.
                params.setStartPoint(pickUpPointAdapter != null && pickUpPointAdapter.getCount() > 0 ? pickUpPointAdapter.getItem(regPickupPoint.getSelectedItemPosition()).getValue() : "");
                params.setEndpoint(dropPointAdapter != null && dropPointAdapter.getCount() > 0 ? dropPointAdapter.getItem(regDropPoint.getSelectedItemPosition()).getValue() : "");
                // Sends the server-side name from the successful upload, not the local file path.
                params.setImageName(imageName);
                params.setCurrentTransport(regTransportMode.getSelectedItem().toString());

                registrationRequest.setParameters(params);

                Gson gson = new Gson();
                String jsonData = gson.toJson(registrationRequest, RegistrationRequest.class);
                // The request body holds the password, so it is not logged
                Log.i(TAG, "Method: register");

                GsonRequest<RegistrationResponse> request = new GsonRequest<>(Request.Method.POST,
                        Constants.SERVER_URL + "/api/webAPI.ashx",
                        jsonData, RegistrationResponse.class,
                        null,
                        new Response.Listener<RegistrationResponse>() {
                            @Override
                            public void onResponse(RegistrationResponse response) {
                                Log.i(TAG, "registerUser Response : " + response.getSuccessful());
                                Log.i(TAG, "registerUser value:" + response.getValue());

                                hideProgressBar();

                                Activity activity = getActivity();

                                if (activity != null && isAdded()) {

                                    // Only the exact value "OK" counts as success; any other value
                                    // is shown after "Registration failed due to".
                                    if ("OK".equals(response.getValue())) {
                                        Snackbar.make(regEmail, "Registered successfully", Snackbar.LENGTH_SHORT).show();
                                        // Waits 2000 ms so the success message is seen before the
                                        // activity is finished.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getActivity().finish();
                                            }
                                        }, 2000);
                                        // Removes the picked image at PATH_IMG once registration
                                        // succeeds, while the activity is still waiting to close.
                                        if (PATH_IMG != null)
                                            FileUtils.deleteFileFromPath(PATH_IMG); // remove temp file
                                    } else {
                                        Snackbar.make(regEmail, "Registration failed due to " + response.getValue(), Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "registerUser Response:" + error.getMessage());

                        Activity activity = getActivity();

                        if (activity != null && isAdded()) {
                            String errorMsg = VolleyErrorHelper.getMessage(error, activity);
                            Log.i(TAG, "Response:" + errorMsg);
                            Snackbar.make(regEmail, errorMsg, Snackbar.LENGTH_LONG).show();
                        }
                        hideProgressBar();
                    }
                });
                // Adding request to volley request queue
                request.setShouldCache(false);

                request.setRetryPolicy(new DefaultRetryPolicy(60000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                MyVolley.getInstance(getActivity()).addToRequestQueue(request);
            }
        } else {
            Snackbar.make(regEmail, "Select company name", Snackbar.LENGTH_LONG).show();
            hideProgressBar();
        }

    }

    @Override
    public BaseFragment createFragment(Bundle bundle) {
        return null;
    }

    /**
     * Dismisses any current dialog and replaces it with a new one, so the picker step always
     * starts with a fresh dialog that cannot be cancelled by the user.
     */
    private void showProgressBar() {
        hideProgressBar();
        progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(R.string.please_wait));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Dismissing keeps the object in the field, so later calls to showProgressBarWithoutHide show
     * this same dialog again.
     */
    private void hideProgressBar() {
        if (progress != null)
            progress.dismiss();
    }

    /**
     * Creates the dialog only on first use; afterwards it just shows it again if hidden, so
     * overlapping requests share one dialog and never stack.
     */
    private void showProgressBarWithoutHide() {
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        } else if (!progress.isShowing()) {
            progress.show();
        }
    }
}
