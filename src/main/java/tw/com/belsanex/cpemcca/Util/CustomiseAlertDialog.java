package tw.com.belsanex.cpemcca.Util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import tw.com.belsanex.cpemcca.R;

/**
 * Message dialogs with a single OK button, shown over the given activity.
 */
public class CustomiseAlertDialog {

    private Activity activity;

    public CustomiseAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public void dialogTips(String message) {
        build(message).show();
    }

    /**
     * However the dialog is closed (OK, back key or a tap outside), the activity finishes.
     */
    public void dialogTipsFinishActivity(String message) {
        AlertDialog dialog = build(message);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.finish();
            }
        });
        dialog.show();
    }

    private AlertDialog build(String message) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_yes, null)
                .create();
    }
}
