/*
 * Receives close taps and dye choices, where a null dye means the dye was deselected.
 */
package ui.colorpicker;

import android.os.Parcelable;
import android.view.View;

import com.dorvenor.hairfitapp.data.Dye;

public interface DyeSelectListener extends Parcelable {
    void onCloseClicked(View v);
    void onDyeSelected(Dye dye);
}
