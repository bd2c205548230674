/*
 * Supplies a pager with month views. Each page position maps to a month counted from the start of
 * the current month, with FIRST_MONTH as the current month. Fragments live in a four-slot array
 * indexed by position modulo SIZE, so positions four apart share one ShiftMonthView instance. A
 * slot is created on first use and reloaded with the new month afterwards. refresh asks every slot
 * created so far to reload.
 */
package com.syneno.my.jobs.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.syneno.my.jobs.utils.MyDate;
import com.syneno.my.jobs.utils.views.ShiftMonthView;

public class ShiftMonthViewPageAdapter extends FragmentStatePagerAdapter {

    public static int MAX_MONTHS = 100000;
    /**
     * The middle of the 100000-page range is the current month, which leaves 50000 months of
     * paging on each side.
     */
    public static int FIRST_MONTH = MAX_MONTHS / 2;
    private Context context;
    private static int SIZE = 4;
    ShiftMonthView[] frags = null;
    private FragmentManager fm = null;


    public ShiftMonthViewPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fm = fm;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The offset from FIRST_MONTH becomes a month delta: position 50002 gives two months after
        // the current month start, and position 49999 gives the previous month.
        MyDate nextDate = MyDate.getCurrentDate().getCurrentMonthStart().addMonths(position - FIRST_MONTH);


        if (frags == null) {
            frags = new ShiftMonthView[SIZE];
        }

        // A small pool of month views is reused across pages
        int nPos = position % SIZE;

        // An empty slot gets a new instance already loaded with the target month.
        if (frags[nPos] == null) {
            frags[nPos] = ShiftMonthView.getInstance(context, nextDate);
        } else {
            // A reused slot is first removed from the fragment manager, so the same instance can
            // be returned for its new position, and is then freed and loaded with the new month.
            try {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                fragmentTransaction.remove(frags[nPos]);
                fragmentTransaction.commit();
                frags[nPos].free();
                frags[nPos].loadMonth(context, nextDate);
                frags[nPos].isFree = false;
            } catch (Exception e) {
                // If the removal or reload throws, the slot is reloaded without the transaction.
                try {
                    frags[nPos].free();
                    frags[nPos].loadMonth(context, nextDate);
                    frags[nPos].isFree = false;
                } catch (Exception e1) {
                    // If that also fails, the slot is replaced with a fresh instance.
                    frags[nPos] = ShiftMonthView.getInstance(context, nextDate);
                }
            }
        }

        return frags[nPos];
    }

    @Override
    public int getCount() {
        return MAX_MONTHS;
    }

    /**
     * Does nothing before the first getItem call, because the array is created lazily there.
     */
    public void refresh() {
        if (frags != null) {

            for (ShiftMonthView smv : frags) {
                if (smv != null) {
                    smv.reload();
                }
            }

        }
    }


}
