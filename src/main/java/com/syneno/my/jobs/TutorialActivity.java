/*
 * Runs a paged introduction of five feature pages, plus a sixth license page with accept and
 * cancel buttons, in one of two modes chosen by the static type field. The pages are views already
 * present in the activity layout. The inner adapter only hands them to the ViewPager by id, and
 * never removes them. A row of circles below marks the current page: setBackgrounds paints the
 * first one, and the page listener moves the highlight. Accepting is recorded through EULA and
 * opens the main screen, while cancelling is recorded and closes this one.
 */
package com.syneno.my.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syneno.my.jobs.billings.BillingsHelper;
import com.syneno.my.jobs.billings.PurchasedCheckResponder;
import com.syneno.my.jobs.utils.DesignUtils;
import com.syneno.my.jobs.utils.EULA;
import com.syneno.my.jobs.utils.MyColors;
import com.syneno.my.jobs.utils.MyView;
import com.syneno.my.jobs.utils.Strings;
import com.syneno.my.jobs.utils.StringsNames;
import com.syneno.my.jobs.utils.Utils;
import com.syneno.my.jobs.utils.views.DesignedButton;
import com.google.analytics.tracking.android.EasyTracker;

public class TutorialActivity extends Activity implements MyView {

    /**
     * Mode values for type. type is read in onCreate, createView, getCount and onBackPressed, so
     * it must hold the wanted mode before the activity is created.
     */
    public static int TYPE_EULA = 0;
    public static int TYPE_INFO = 1;

    public static int type = TYPE_EULA;

    private ViewPager pager;

    private TextView tBeautifulWidgets;
    private TextView tCleanDesign;
    private TextView tSwipeLeft;
    private TextView tDetailedReports;
    private TextView tSmartAndIntuitive;

    private TextView tMainTitle;
    private TextView tWidgetsTitle;
    private TextView tClientsTitle;
    private TextView tReportsTitle;
    private TextView tJobsTitle;

    private TextView tEulaTitle;
    private TextView bAccept;
    private TextView bCancel;
    private TextView tEULATxt;
    private ScrollView tEulaScroll;

    private TextView tWidgetsBottom;
    private TextView tClientsBottom;
    private TextView tReportsBottom;

    private TextView circle1, circle2, circle3, circle4, circle5, circle6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // createView must run first: setBackgrounds walks the circles array it builds, and the
        // other steps use the views it looks up.
        createView();
        setBackgrounds();
        setOnClicks();
        setStrings();

        TutorialPagerAdapter adapter = new TutorialPagerAdapter();

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // A limit of 6 covers every page in either mode, so the pager keeps all of them attached,
        // which fits the adapter's empty destroyItem.
        pager.setOffscreenPageLimit(6);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int position) {
                if (roundedDef == null)
                    roundedDef = DesignUtils.getRoundedColoredDrawable(self(), MyColors.Blue0.ordinal());

                if (roundedIn == null)
                    roundedIn = DesignUtils.getRoundedColoredDrawable(self(), MyColors.Blue3.ordinal());

                // highlight only the indicator of the selected page
                for (TextView c : circles) {
                    // Every circle is reset to the plain drawable first, so the previously
                    // highlighted one is cleared without tracking which it was.
                    Utils.setBackgroundDrawable(c, roundedDef);
                }

                // position is at most 5, which matches the six circles, so the index stays in range
                // in both modes.
                Utils.setBackgroundDrawable(circles[position], roundedIn);
            }
        });

        if (type == TYPE_EULA) {
            BillingsHelper.checkIfPurchasedAndResponse(self(), new PurchasedCheckResponder() {

                @Override
                public void onResult(boolean purchased) {
                }
            });
        }
    }

    private Drawable roundedIn;

    private Drawable roundedDef;

    private TextView[] circles;

    /**
     * Serves pages from the activity's own layout instead of inflating them, so each position maps
     * to the same view instance every time.
     */
    class TutorialPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // the info mode has no EULA page
            if (type == TYPE_EULA) {
                // Any type value other than the two modes falls back to the six pages of EULA
                // mode.
                return 6;
            } else if (type == TYPE_INFO) {
                return 5;
            }
            return 6;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == ((View) object);
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            // getCount keeps position within 0 to 5, so one of the cases always matches.
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.tutorialPageMain;
                    break;

                case 1:
                    resId = R.id.tutorialPageWidgets;
                    break;

                case 2:
                    resId = R.id.tutorialPageJobs;
                    break;

                case 3:
                    resId = R.id.tutorialPageShiftsClients;
                    break;

                case 4:
                    resId = R.id.tutorialPageReports;
                    break;

                case 5:
                    resId = R.id.tutorialPageEula;
                    break;
            }

            // The view is found in the activity's hierarchy and returned without being added to
            // collection, since it is already laid out.
            return self().findViewById(resId);

        }

        /**
         * Empty so the page views stay in the layout. PagerAdapter's default destroyItem throws
         * UnsupportedOperationException, so this override has to remain.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tutorial, menu);
        return true;
    }

    @Override
    public void createView() {
        tBeautifulWidgets = (TextView) findViewById(R.id.tutorialPageMainBeutifulWidgetsTxt);
        tCleanDesign = (TextView) findViewById(R.id.tutorialPageMainCleanDesignTxt);
        tDetailedReports = (TextView) findViewById(R.id.tutorialPageMainDetailedReportsTxt);
        tSmartAndIntuitive = (TextView) findViewById(R.id.tutorialPageMainSmartAndIntuitiveTxt);
        tSwipeLeft = (TextView) findViewById(R.id.tutorialPageMainSwipeToLeftTxt);

        tMainTitle = (TextView) findViewById(R.id.tutorialPageMainTitle);
        tReportsTitle = (TextView) findViewById(R.id.tutorialPageReportsTitle);
        tClientsTitle = (TextView) findViewById(R.id.tutorialPageShiftsClientsTitle);
        tJobsTitle = (TextView) findViewById(R.id.tutorialPageJobsTitle);
        tWidgetsTitle = (TextView) findViewById(R.id.tutorialPageWidgetsTitle);

        bAccept = (TextView) findViewById(R.id.tutorialEULAAccept);
        bCancel = (TextView) findViewById(R.id.tutorialEULACancel);
        tEULATxt = (TextView) findViewById(R.id.tutorialEULATxt);
        tEulaTitle = (TextView) findViewById(R.id.tutorialEULATitle);

        tEulaScroll = (ScrollView) findViewById(R.id.tutorialEULAScroll);

        circle1 = (TextView) findViewById(R.id.tutorialBottomCircle1);
        circle2 = (TextView) findViewById(R.id.tutorialBottomCircle2);
        circle3 = (TextView) findViewById(R.id.tutorialBottomCircle3);
        circle4 = (TextView) findViewById(R.id.tutorialBottomCircle4);
        circle5 = (TextView) findViewById(R.id.tutorialBottomCircle5);
        circle6 = (TextView) findViewById(R.id.tutorialBottomCircle6);

        if (type == TYPE_INFO) {
            // Info mode has five pages, so the sixth circle is hidden. It stays in the array, so
            // the listener's indexing is unchanged.
            circle6.setVisibility(View.GONE);
        }

        circles = new TextView[]{circle1, circle2, circle3, circle4, circle5, circle6};
    }

    @Override
    public void setBackgrounds() {

        // Cancel is drawn in red and accept in green, with stroke flags set, and the R.color ids
        // go straight to DesignedButton.
        DesignedButton.setStyledDrawable(bCancel, R.color.IndianRed, 0, DesignedButton.STROKE | DesignedButton.STROKE_COLOR | DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);
        DesignedButton.setStyledDrawable(bAccept, R.color.Green, 0, DesignedButton.STROKE | DesignedButton.STROKE_COLOR | DesignedButton.CLICKABLE | DesignedButton.NO_GRADIENT, DesignedButton.ORIENTATION_TOP_BOTTOM);

        // Corner radius and stroke are given as 10 dp and converted to pixels by the screen
        // density, for example 20 px at density 2.0, or 15 at 1.5 after the int cast.
        float d = getResources().getDisplayMetrics().density;
        int white = MyColors.getColor(this, MyColors.White.ordinal());
        GradientDrawable rectDef = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{white, white});
        rectDef.setCornerRadius(10 * d);
        rectDef.setStroke((int) (10 * d), MyColors.getColor(this, MyColors.Blue0.ordinal()));
        Utils.setBackgroundDrawable(tEulaScroll, rectDef);

        roundedDef = DesignUtils.getRoundedColoredDrawable(this, MyColors.Blue0.ordinal());
        roundedIn = DesignUtils.getRoundedColoredDrawable(this, MyColors.Blue3.ordinal());

        for (TextView c : circles) {
            Utils.setBackgroundDrawable(c, roundedDef);
        }

        // The pager starts on page 0 and the page listener is not yet attached, so the first
        // circle has to be highlighted here.
        Utils.setBackgroundDrawable(circles[0], roundedIn);

    }

    @Override
    public void setOnClicks() {
        bAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acceptance is recorded before the screen closes and the main screen opens.
                // startActivity still works after finish, because finish only schedules the close.
                EULA.Accept(self());
                finish();
                self().startActivity(new Intent(v.getContext(), MainActivity.class));
            }
        });

        bCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the refusal and closes this screen without opening another.
                EULA.Cancel(self());
                finish();
            }
        });
    }

    @Override
    public void setStrings() {
        tBeautifulWidgets.setText(Strings.get(this, StringsNames.Beautiful_Widgets));
        tCleanDesign.setText(Strings.get(this, StringsNames.Clean_Design));
        tDetailedReports.setText(Strings.get(this, StringsNames.Detailed_Reports));
        tSmartAndIntuitive.setText(Strings.get(this, StringsNames.Smart_and_Intuitive));

        tWidgetsTitle.setText(Strings.get(this, StringsNames.Beautiful_Widgets));
        tJobsTitle.setText(Strings.get(this, StringsNames.Manage_your_Jobs));
        tClientsTitle.setText(Strings.get(this, StringsNames.Shifts) + " & " + Strings.get(this, StringsNames.Clients));
        tReportsTitle.setText(Strings.get(this, StringsNames.Detailed_Reports));

        // The license title and the button texts are set only when the license title view exists
        // in the layout.
        if (tEulaTitle != null) {
            tEulaTitle.setText(Strings.get(this, StringsNames.End_User_License_Agreement));
            bAccept.setText(Strings.get(this, StringsNames.Accept));
            bCancel.setText(Strings.get(this, StringsNames.Cancel));
        }
    }

    @Override
    public void onBackPressed() {
        // Both known modes use the default back behaviour. For any other type value the press is
        // ignored.
        if (type == TYPE_EULA) {
            super.onBackPressed();
        } else if (type == TYPE_INFO) {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning false keeps the inflated options menu from being shown.
        return false;
    }

    /**
     * Gives the anonymous listeners and the inner adapter a handle on the outer activity, to pass
     * where a Context or Activity is needed.
     */
    public Activity self() {
        return TutorialActivity.this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so analytics records each visible span of the
        // screen.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EasyTracker.getInstance().activityStop(this);
    }

}
