/*
 * View helpers that set a background, detach a view from its parent, and read the default
 * display's width or height in pixels. The background and screen-size methods choose between the
 * older and newer Android calls by API level.
 */
package com.syneno.my.jobs.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class Utils {

    
    /**
     * `setBackground` exists only from Jelly Bean on, so older devices use the deprecated setter;
     * the annotation keeps lint from flagging the newer call.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundDrawable(View view, Drawable back) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
            view.setBackgroundDrawable(back);
        } else {
            view.setBackground(back);
        }
    }
    
    /**
     * Removes a {@link View} from its parent.
     * @param v The view to remove.
     */
    public static void free(View v) {
    	// An unattached view has a null parent and is left as is; the cast assumes any parent is a
    	// `ViewGroup`.
    	ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) parent.removeView(v);
    }
    
    /**
     * On Honeycomb MR2 and later it prefers `getSize`, falling back to the deprecated `getWidth`
     * if that throws; on older versions the order is reversed.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenWidth(Context context){
    	
    	Point size = new Point();	
    	int Measuredwidth;
    	WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
    		try{
    			w.getDefaultDisplay().getSize(size);
    			Measuredwidth = size.x;
    		} catch (Exception e){
    			Display d = w.getDefaultDisplay(); 
    			Measuredwidth = d.getWidth() ;
    		}
    	} else{
    		try{
    			Display d = w.getDefaultDisplay(); 
    			Measuredwidth = d.getWidth() ;
    		} catch (Exception e){
    			w.getDefaultDisplay().getSize(size);
    			Measuredwidth = size.x;
    		}
    	}    	
    	return Measuredwidth;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenHeight(Context context){
    	Point size = new Point();	
    	int Measuredheight;
    	WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	
    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
    		try{
    			w.getDefaultDisplay().getSize(size);
    			Measuredheight = size.y;
    		} catch (Exception e){
    			Display d = w.getDefaultDisplay();
    			Measuredheight = d.getHeight(); 
    		}
    	} else{
    		try{
    			Display d = w.getDefaultDisplay(); 
    			Measuredheight = d.getHeight(); 
    		} catch (Exception e){
    			w.getDefaultDisplay().getSize(size);
    			Measuredheight = size.y;
    		}
    	}
    	
    	return Measuredheight;
    }
}
