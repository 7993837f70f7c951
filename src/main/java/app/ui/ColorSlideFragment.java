package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.selderio.VelraRa.R;

/** A slide with a title, a picture placeholder and a description on a solid colour. */
public class ColorSlideFragment extends fragment.HostedFragment implements SlideBackgroundColorHolder {
    public final int titleId;
    public final int descriptionId;
    public int defaultBackgroundColor;
    /** The coloured root of the slide, recoloured by PagerPageChangeListener while scrolling. */
    public View mainLayout;

    public ColorSlideFragment(int title, int description, int color) {
        titleId = title;
        descriptionId = description;
        defaultBackgroundColor = color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        mainLayout = inflater.inflate(R.layout.color_slide, container, false);
        ((TextView) mainLayout.findViewById(R.id.slideTitle)).setText(titleId);
        ((TextView) mainLayout.findViewById(R.id.slideDescription)).setText(descriptionId);
        mainLayout.setBackgroundColor(defaultBackgroundColor);
        return mainLayout;
    }
}
