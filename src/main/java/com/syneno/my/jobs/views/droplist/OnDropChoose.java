/*
 * Callback that receives the zero-based index of the row tapped in DropDownList.
 */
package com.syneno.my.jobs.views.droplist;

public abstract class OnDropChoose {

    public abstract void onChoose(int position);

}
