/*
 * Date picker callback that calls setGotoArtistHidden(false) on the image-view activity, stores
 * the picked year, month and day in its calendar, then calls showArtistForDate(-1).
 */
package app.velrara.images;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import net.selderio.VelraRa.ImageViewActivity;

public final class DatePickListener implements DatePickerDialog.OnDateSetListener {
    public final ImageViewActivity activity;

    public DatePickListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(final DatePicker view, final int year, final int month,
                          final int day) {
        activity.setGotoArtistHidden(false);
        activity.calendar.set(year, month, day);
        // The calendar is set before this call, so the date shown is the one just picked.
        activity.showArtistForDate(-1);
    }


}
