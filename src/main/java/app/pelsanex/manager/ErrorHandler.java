/*
 * Turns server error codes into localized strings, and shows a short toast for a failed request.
 * The toast text depends on whether the device has a connected network. ConfigManager and
 * HairColorManager call showError from their error callbacks.
 */
package app.pelsanex.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.dorvenor.hairfitapp.R;

public class ErrorHandler {

    private static ErrorHandler instance;

    public static ErrorHandler getInstance(){
        if(instance == null){
            instance = new ErrorHandler();
        }
        return instance;
    }

    /**
     * The code is matched exactly and case-sensitively. An unknown code returns null, and a null
     * code throws because equals is called on it.
     */
    public String getErrorMessage( Context context, String error ){
        String errorMessage = null;

        if( error.equals("FAIL") ){
            errorMessage = context.getResources().getString(R.string.fail_error_message);
        }
        else if( error.equals("DUPLICATE") ){
            errorMessage = context.getResources().getString(R.string.fail_duplicate_message);
        }
        else if( error.equals("DUPLICATE_NICKNAME") ){
            errorMessage = context.getResources().getString(R.string.fail_duplicate_nickname_message);
        }
        else if( error.equals("INVALID_USER") ){
            errorMessage = context.getResources().getString(R.string.fail_invalid_user_message);
        }
        else if( error.equals("INVALID_PARAM") ){
            errorMessage = context.getResources().getString(R.string.fail_invalid_param_message);
        }
        else if( error.equals("INVALID_TOKEN") ){
            errorMessage = context.getResources().getString(R.string.fail_invalid_token_message);
        }
        else if( error.equals("INVALID_PHONE") ){
            errorMessage = context.getResources().getString(R.string.fail_invalid_phone_message);
        }
        else if( error.equals("INVALID_NICKNAME") ){
            errorMessage = context.getResources().getString(R.string.fail_invalid_nickname_message);
        }
        else if( error.equals("MISSMATCH") ){
            errorMessage = context.getResources().getString(R.string.fail_invalid_password_message);
        }
        else if( error.equals("NOT_FOUND") ){
            errorMessage = context.getResources().getString(R.string.fail_not_found_message);
        }
        else if ( error.equals("DORMANT_USER") ) {
            errorMessage = context.getResources().getString(R.string.dormant_message);
        }

        return errorMessage;
    }


    /**
     * 에러 메시지를 출력한다.
     */
    public void showError(final Context context, final String tag, final Throwable throwable)
    {
        // With no context nothing can be shown, so the method returns quietly.
        if ( context == null) return;

        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network counts as disconnected and gets the network message. The throwable is
        // logged only when connected.
        boolean isConnected = netInfo != null && netInfo.isConnected();

        if( isConnected ){
            Toast.makeText(context, context.getResources().getString(R.string.fail_error_message), Toast.LENGTH_SHORT).show();
            Log.e(tag, "on error !!", throwable);
        }
        else{
            Toast.makeText(context, context.getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
        }
    }
}
