/*
 * Receives constellation information and writes one prediction text, chosen by the widget's style,
 * into a gradient text view.
 */
package app.constellation2;

import android.text.TextUtils;

import com.telnerex.magicwidgets.edit.ui.GradientColorTextView;
import com.telnerex.magicwidgets.retrofit.response.constellation.ConstellationInfoResponse;

import app.model2.WidgetStyle;

public final class ConstellationTextBinder implements ConstellationRepository.ConstellationListener {

    public final GradientColorTextView textView;

    public final WidgetStyle category;

    public ConstellationTextBinder(GradientColorTextView textView, WidgetStyle category) {
        this.textView = textView;
        this.category = category;
    }

    @Override
    public final void onInfoReady(ConstellationInfoResponse.Info info) {
        // info is dereferenced directly, so the callback must be given a non-null info.
        ConstellationInfoResponse.Info.Prediction prediction = info.getPrediction();
        String value = null;
        if (prediction != null) {
            // Pick the prediction text that belongs to the widget's category
            switch (category.ordinal()) {
                case 103:
                    value = prediction.getHealth();
                    break;
                case 104:
                    value = prediction.getTravel();
                    break;
                case 105:
                    value = prediction.getEmotions();
                    break;
                case 106:
                    value = prediction.getProfession();
                    break;
                case 107:
                    value = prediction.getLife();
                    break;
                case 108:
                    value = prediction.getLuck();
                    break;
            }
        }
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        }
    }
}
