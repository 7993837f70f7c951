/*
 * Dialog button handler: mode 0 ends the whole process with System.exit(0), and any other mode
 * just cancels the dialog.
 */
package app.velrara.images;

import android.content.DialogInterface;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final int mode;

    public ExitDialogListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                System.exit(0);
                break;
            case 1:
            default:
                dialog.cancel();
                break;
        }

    }
}
