/*
 * An EditText that consumes every key-down event it receives: onKeyDown returns true without
 * calling the superclass.
 */
package com.jalvalia.zs.uc;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class TpEditText extends EditText{

	public TpEditText(Context context) {		
        super(context);  
	}  
    
   @Override  
    public boolean onKeyDown( int keyCode, KeyEvent event)
   {  
       return true;  
   }  
  
    
}
