/*
 * Keeps the logged-in user's profile, session token and a salted password hash in one private
 * SharedPreferences file, reached through a single lazily created instance. initSessionManager
 * must run before any other instance method, because it opens the file and the one shared editor
 * that every write goes through; until then those calls throw NullPointerException.
 * createLoginSession fills the file from an EmployeeObj, the getters read single keys back with
 * null as the default, and logoutUser wipes every key. A password check recomputes the hash with
 * hashPWD(password) and compares the result with getPWD().
 */
package com.mellatix.shuttleservice.core.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.mellatix.shuttleservice.core.pojo.EmployeeObj;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SessionManager {
    private static SessionManager sessionManager;

    private String TAG = "SessionManager";

    /**
     * Created on the first call and reused afterwards, so the Context given to initSessionManager
     * is held for as long as the process lives.
     */
    public static SessionManager getInstance() {
        if (sessionManager == null) {
            sessionManager = new SessionManager();
        }
        return sessionManager;
    }

    // Shared Preferences
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    private Context _context;

    // Shared pref mode
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "talrono_session";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "is_login";
    public static final String KEY_SESSION_TOKEN = "session_token";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_COMPANY_ID = "companyid";
    public static final String KEY_PASSWORD = "password";
    private static final String KEY_PASSWORD_SALT = "password_salt";
    public static final String KEY_NAME = "name_";
    public static final String KEY_PHONE_NO = "phoneno";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PIN_CODE = "pincode";
    public static final String KEY_EMP_ID = "employeeid";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_PICK_UP_POINT = "pickuppoint";
    public static final String KEY_DROP_POINT = "droppoint";
    public static final String KEY_CURRENT_TRANSPORT = "currentmodeoftransport";
    public static final String KEY_IMG_URL = "imgurl";

    private SessionManager() {
    }

    public void initSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void createLoginSession(EmployeeObj employeeObj) {

        // isLoggedIn returns true from here until logoutUser clears the file.
        editor.putBoolean(IS_LOGIN, true);

        editor.putInt(KEY_USER_ID, employeeObj.getUserid());
        editor.putString(KEY_USER_NAME, employeeObj.getUsername());
        editor.putInt(KEY_COMPANY_ID, employeeObj.getCompanyid());
        // setPWD commits the shared editor itself, so the entries put above are written at this
        // point and the final commit writes the remaining ones.
        setPWD(employeeObj.getPassword());
        editor.putString(KEY_NAME, employeeObj.getName());
        editor.putString(KEY_PHONE_NO, employeeObj.getPhoneno());
        editor.putString(KEY_ADDRESS, employeeObj.getAddress());
        editor.putString(KEY_PIN_CODE, employeeObj.getPincode());
        editor.putString(KEY_EMP_ID, employeeObj.getEmployeeid());
        editor.putString(KEY_GENDER, employeeObj.getGender());
        editor.putString(KEY_PICK_UP_POINT, employeeObj.getPickuppoint());
        editor.putString(KEY_DROP_POINT, employeeObj.getDroppoint());
        editor.putString(KEY_CURRENT_TRANSPORT, employeeObj.getCurrentmodeoftransport());
        editor.putString(KEY_IMG_URL, employeeObj.getImgurl());

        editor.commit();
    }

    public String getToken() {
        return pref.getString(KEY_SESSION_TOKEN, null);
    }

    /**
     * Kept on its own key, so createLoginSession leaves an earlier token in place, while
     * logoutUser removes it.
     */
    public void setToken(String newToken) {
        Log.i(TAG, "token changed");
        editor.putString(KEY_SESSION_TOKEN, newToken);
        editor.commit();
    }

    public String getUserName() {
        return pref.getString(KEY_USER_NAME, null);
    }

    public String getAddress() {
        return pref.getString(KEY_ADDRESS, null);
    }
    /**
     * The stored password hash: the password itself is never kept.
     */
    public String getPWD() {
        return pref.getString(KEY_PASSWORD, null);
    }

    /**
     * Keeps a salted hash of the password (none for a null one), with a new salt.
     */
    public void setPWD(String password) {
        // A fresh 16-byte salt on every call means a hash made before this call no longer matches;
        // the salt is stored as Base64 without line breaks, 24 characters long.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
        editor.putString(KEY_PASSWORD_SALT, saltText);
        // For a null password, null is stored in place of the hash, so getPWD returns null; the
        // new salt is saved either way.
        editor.putString(KEY_PASSWORD, password != null ? hashPWD(password, saltText) : null);
        editor.commit();
    }

    /**
     * The password's hash with the stored salt, to compare with getPWD(); "" without a salt.
     */
    public String hashPWD(String password) {
        // Reads the salt written by the last setPWD; after logoutUser has cleared the file there
        // is none, so a stored password can no longer be checked.
        String saltText = pref.getString(KEY_PASSWORD_SALT, null);
        return saltText != null ? hashPWD(password, saltText) : "";
    }

    private static String hashPWD(String password, String saltText) {
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit output gives 32 bytes, which
            // unwrapped Base64 turns into a 44-character string; a null password throws
            // NullPointerException at toCharArray.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(),
                    Base64.decode(saltText, Base64.NO_WRAP), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception, raised when the algorithm is unavailable or the key
            // spec is rejected, in an unchecked one so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public String getPincode() {
        return pref.getString(KEY_PIN_CODE, null);
    }

    public String getContactNo() {
        return pref.getString(KEY_PHONE_NO, null);
    }

    public String getProfileUrl() {
        return pref.getString(KEY_IMG_URL, null);
    }
    public void setProfileUrl(String profileUrl) {
        Log.i(TAG, "profileUrl changed to: " + profileUrl);
        editor.putString(KEY_IMG_URL, profileUrl);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Removes every key in the file, including the token, salt and hash, not only the login
        // flag.
        editor.clear();
        editor.commit();
    }

}
