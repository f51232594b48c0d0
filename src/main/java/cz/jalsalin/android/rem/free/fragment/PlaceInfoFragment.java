/*
 * Fills a details screen for one place, showing its name, city, currency, item and sheet counts,
 * spending and last visit. It also shows tip statistics computed from the place's sheets.
 * onCreateView only looks up the text views. onResume loads the place by mPlaceId and writes every
 * value, so setPlaceId must be called before the fragment resumes. Prices follow the
 * show-currency-sign preference.
 */
package cz.jalsalin.android.rem.free.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;
import cz.jalsalin.android.rem.free.util.TipHandler;

import java.util.List;

public class PlaceInfoFragment extends SherlockFragment {

    private static final String TAG = PlaceInfoFragment.class.getName();

    private static final String PLACE_ID = "place_id";

    public interface OnShowPlaceStatisticsListener {
        public void onShowPlaceStatistics(long placeId);
    }

    private TextView mName;
    private TextView mCurrency;
    private TextView mSpending;

    private TextView mSheetCount;
    private TextView mItemCount;

    private TextView mCity;

    private TextView mLastVisit;

    private TextView mTipAveragePercentage;

    private TextView mTipAvegareAmount;

    private TextView mTipOverallAmount;

    /**
     * -1 is the value before setPlaceId is called; populateViews loads whatever id is stored here.
     */
    private long mPlaceId = -1;

    public void setPlaceId(long placeId) {
        mPlaceId = placeId;
    }

    private void populateViews() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The preference is read on each populate, so a change made on another screen applies when
        // this one resumes.
        boolean showSign = prefs.getBoolean(PrefConstants.SHOW_CURRENCY_SIGN, PrefConstants.DEFAULT_SHOW_CURRENCY_SIGN);

        // get place
        Place place = MyApplication.getInstance().getDataManager().getPlace(mPlaceId);

        List<Sheet> sheets = MyApplication.getInstance().getDataManager().getSheetsByPlace(place);
        double tipPercentageSum = 0;
        double tipAmountSum = 0;
        // Percentages are summed as they are. Each tip amount is first rounded for the place's
        // currency, so the overall total is built from rounded per-sheet values.
        for (Sheet sheet : sheets) {
            tipPercentageSum += sheet.getTipPercentage();
            tipAmountSum += CurrencyHandler.getRoundedValue(sheet.getTipAmount(), place.getCurrency());
        }
        // Averages divide the sums by the sheet count. For example, tips of 10% and 20% average to
        // 15%. With no sheets, 0.0 divided by zero yields NaN, and that NaN is what gets
        // formatted.
        String tipAverageAmount = CurrencyHandler.getFormattedPrice((tipAmountSum / sheets.size()), place.getCurrency(), showSign);
        String tipOverallAmount = CurrencyHandler.getFormattedPrice(tipAmountSum, place.getCurrency(), showSign);
        String tipAveragePercentage = TipHandler.getFormattedTip(tipPercentageSum / sheets.size());
        mTipAvegareAmount.setText(tipAverageAmount);
        mTipAveragePercentage.setText(tipAveragePercentage);
        mTipOverallAmount.setText(tipOverallAmount);

        mName.setText(place.getName());
        mCity.setText(place.getCity());

        // The currency is shown as its sign followed by its code in parentheses.
        mCurrency.setText(place.getCurrency().getSign() + " (" + place.getCurrency().getCode() + ")");
        // Appending "" makes an int into a String, so setText takes it as text rather than as a
        // string resource id.
        mItemCount.setText(place.getItems().size() + "");
        mSheetCount.setText(place.getSheetCount() + "");
        mSpending.setText(CurrencyHandler.getFormattedPrice(place.getSpending(), place.getCurrency(), showSign));

        // Places never visited show a fixed string instead of a date.
        if (place.isVisited()) {
            mLastVisit.setText(DateHandler.getFormattedDate(getActivity(), place.getLastVisit()));
        } else {
            mLastVisit.setText(R.string.placeInfo_lastVisit_never);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated without attaching; all lookups here must match ids in the place_info
        // layout.
        View view = inflater.inflate(R.layout.place_info, container, false);

        mName = (TextView) view.findViewById(R.id.place_info_name);
        mCity = (TextView) view.findViewById(R.id.place_info_city);
        mCurrency = (TextView) view.findViewById(R.id.place_info_currency);
        mItemCount = (TextView) view.findViewById(R.id.place_info_item_count);
        mSheetCount = (TextView) view.findViewById(R.id.place_info_sheet_count);
        mSpending = (TextView) view.findViewById(R.id.place_info_spending);
        mLastVisit = (TextView) view.findViewById(R.id.place_info_last_visit);
        mTipAvegareAmount = (TextView) view.findViewById(R.id.place_info_tipAverageAmount);
        mTipOverallAmount = (TextView) view.findViewById(R.id.place_info_tipOverall);
        mTipAveragePercentage = (TextView) view.findViewById(R.id.place_info_tipAveragePercentage);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Values are recomputed on every resume, so edits made on other screens are reflected.
        populateViews();
    }

}
